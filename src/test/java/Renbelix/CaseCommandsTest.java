/*
 * Tests the /case subcommands, run by alex against case Gold, whose page 1 holds one stack of
 * three diamonds. Each check reads the text returned by run, the stored case file, the userdata or
 * the inventories. Covered are give, open, setEnable, openstyle, tab completion, delete,
 * reloadConfig, giveReward and resetPullcount. The refusals covered are unknown cases, offline or
 * unknown players, full inventories, battle mode without cases and disabled cases.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaseCommandsTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        // The only reward is this diamond stack, so any win or reward paid from Gold must be three
        // diamonds.
        fill("Gold", 1, new ItemStack(Material.DIAMOND, 3));
    }

    @Test
    void bareCaseCommandNamesTheEditor() {
        assertTrue(run(alex, "case").contains("Nutze /case editor"));
    }

    @Test
    void giveKeyFillsAnOnlinePlayersInventory() {
        run(alex, "case give Alex key Gold 3");
        assertEquals(3, alex.getInventory().getItem(0).getAmount());
        assertTrue(alex.getInventory().getItem(0).isSimilar(config("Gold").getItemStack("key.item")));
        // carl never joined, so a key, which must go into an online inventory, is refused.
        assertTrue(run(alex, "case give Carl key Gold 1").contains("ist offline"));
        assertTrue(run(alex, "case give Alex key Silber 1").contains("wurde nicht gefunden"));
    }

    @Test
    void giveCaseRaisesTheStoredAmountAlsoOffline() {
        run(alex, "case give Alex case Gold 2");
        // The two gives add up to 3, so an amount is added to the stored value and does not
        // replace it.
        run(alex, "case give Alex case Gold 1");
        assertEquals(3, userdata(alex).getInt("case.Gold.amount"));

        Player bob = server.join("Bob");
        // bob joined once, so his user file exists, and the console give still updates it while he
        // is offline.
        bob.setOnline(false);
        server.dispatchCommand(server.getConsoleSender(), "case give Bob case Gold 2");
        assertEquals(2, userdata(bob).getInt("case.Gold.amount"));
        // carl has no user file at all, so the give is refused and no file is created.
        assertTrue(run(alex, "case give Carl case Gold 1").contains("konnte nicht erstellt werden"));
    }

    @Test
    void openRunsTheOpeningForAnotherPlayerAndPaysThemOneWin() {
        Player bob = server.join("Bob");
        String said = run(alex, "case open Bob Gold");
        assertTrue(said.contains("[Bob] §b§lRenbeLix §7» §7§bEs wurde eine Kiste für dich geöffnet"));
        assertTrue(said.contains("Bob §bhat die Kiste erfolgreich geöffnet"));
        assertEquals("Gold-Öffnung", title(bob));
        // After 400 ticks only bob, the player it was opened for, has a win and the diamonds; the
        // sender alex gets neither.
        server.tick(400);
        assertEquals(1, wins(bob));
        assertEquals(0, wins(alex));
        assertEquals(Material.DIAMOND, bob.getInventory().getItem(0).getType());
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void openIsRefusedForAMissingCaseAFullInventoryAndInBattleModeWithoutCases() {
        assertTrue(run(alex, "case open Alex Silber").contains("Diese Kiste gibt es nicht"));
        // In battle mode an opening needs a stored case amount. With one case the opening uses it
        // up, and the amount drops to 0.
        setUserdata(alex, "CaseBattle", true);
        assertTrue(run(alex, "case open Alex Gold").contains("nicht genug Kisten im Battle Modus"));
        setUserdata(alex, "case.Gold.amount", 1);
        run(alex, "case open Alex Gold");
        assertEquals(0, userdata(alex).getInt("case.Gold.amount"));

        // The running opening is closed first, then all 36 main inventory slots are filled, so no
        // slot is free for a win.
        alex.closeInventory();
        for (int i = 0; i < 36; i++) alex.getInventory().setItem(i, new ItemStack(Material.STONE));
        assertTrue(run(alex, "case open Alex Gold").contains("kein Inventar Platz"));
    }

    @Test
    void setEnableStoresTheFlagAndADisabledCaseIsNotOpened() {
        assertTrue(run(alex, "case setEnable Gold false").contains("deaktiviert"));
        // The flag is written into the case file, and while it is false an open is refused.
        assertFalse(config("Gold").getBoolean("enabled"));
        assertTrue(run(alex, "case open Alex Gold").contains("Diese Kiste ist deaktiviert"));
        run(alex, "case setEnable Gold true");
        assertTrue(config("Gold").getBoolean("enabled"));
    }

    @Test
    void openstyleStoresAKnownStyleOnly() {
        run(alex, "case openstyle lootbox");
        assertEquals("lootbox", userdata(alex).getString("caseOpenStyle"));
        // An unknown style is rejected and the style stored before it stays.
        assertTrue(run(alex, "case openstyle fancy").contains("existiert nicht"));
        assertEquals("lootbox", userdata(alex).getString("caseOpenStyle"));
    }

    @Test
    void tabCompletesEachArgument() {
        run(alex, "case create &6Silber STONE");
        assertTrue(server.tabComplete(alex, "case ").containsAll(List.of("create", "editor", "giveReward")));
        assertEquals(Set.of("editor", "edit"), Set.copyOf(server.tabComplete(alex, "case edi")));
        // Names come back as typed, with &, though stored with §. They keep the file order, so
        // Gold comes before §6Silber.
        assertEquals(List.of("Gold", "&6Silber"), server.tabComplete(alex, "case delete "));
        assertTrue(server.tabComplete(alex, "case reloadConfig ").contains("config.yml"));
        // Create offers CHEST but not DIAMOND, so only part of the materials is suggested.
        assertTrue(server.tabComplete(alex, "case create X ").contains("CHEST"));
        assertFalse(server.tabComplete(alex, "case create X ").contains("DIAMOND"));
        assertEquals(List.of("Alex"), server.tabComplete(alex, "case give A"));
        assertEquals(List.of("key", "case"), server.tabComplete(alex, "case give Alex "));
        assertEquals(List.of("spinning", "lootbox", "default", "roulet", "luckyblock"), server.tabComplete(alex, "case openstyle "));
        assertEquals(List.of("true", "false"), server.tabComplete(alex, "case setEnable Gold "));
        // The argument after player and case is expected to offer exactly 92 suggestions.
        assertEquals(92, server.tabComplete(alex, "case giveReward Alex Gold ").size());
        // The last argument takes rarity names, and the prefix M narrows them to MEGAJACKPOT.
        assertEquals(List.of("MEGAJACKPOT"), server.tabComplete(alex, "case giveReward Alex Gold 9 M"));
    }

    @Test
    void deleteRemovesAnUnplacedCase() {
        assertTrue(run(alex, "case delete Gold").contains("Die Config wurde gelöscht"));
        assertFalse(caseFile("Gold").exists());
        // The file is gone after the first delete, so a second delete reports the case as missing.
        assertTrue(run(alex, "case delete Gold").contains("Diese Kiste existiert nicht"));
    }

    @Test
    void reloadFindsACaseNamedWithAmpersand() throws Exception {
        run(alex, "case create &6Gold CHEST");
        // &6Gold finds the stored §6Gold, and config.yml is accepted as a name too.
        assertTrue(run(alex, "case reloadConfig &6Gold").contains("erfolgreich neu geladen"));
        assertTrue(run(alex, "case reloadConfig config.yml").contains("erfolgreich neu geladen"));
        assertTrue(run(alex, "case reloadConfig Silber").contains("Fehler beim Laden der Config"));
        // An unclosed flow sequence makes the YAML invalid, and the load error gets the same
        // message as the missing Silber.
        Files.writeString(caseFile("Gold").toPath(), "name: [Gold");
        assertTrue(run(alex, "case reloadConfig Gold").contains("Fehler beim Laden der Config"));
    }

    @Test
    void giveRewardPaysTheRewardOfPageOne() {
        String said = run(alex, "case giveReward Alex Gold 0 COMMON");
        assertTrue(said.contains("Dein Gewinn"));
        // Type DIAMOND and amount 3 show that the stored stack is paid out unchanged.
        assertEquals(Material.DIAMOND, alex.getInventory().getItem(0).getType());
        assertEquals(3, alex.getInventory().getItem(0).getAmount());
    }

    @Test
    void giveRewardWithoutRewardsOrMatchIsRefused() {
        // With 7 no stored reward matches. The new case Leer has no rewards at all and gets a
        // different message.
        assertTrue(run(alex, "case giveReward Alex Gold 7 COMMON").contains("Keine passenden Rewards"));
        run(alex, "case create Leer CHEST");
        assertTrue(run(alex, "case giveReward Alex Leer 0 COMMON").contains("Keine Rewards"));
    }

    @Test
    void resetPullcountSetsTheCountsOfPageOneToZero() {
        edit("Gold", "Page.1.0.pullCount", 4);
        assertTrue(run(alex, "case resetPullcount Gold confirm").contains("zurückgesetzt"));
        // The -1 default makes the check fail if the key were removed instead of set to 0.
        assertEquals(0, config("Gold").getInt("Page.1.0.pullCount", -1));
    }
}
