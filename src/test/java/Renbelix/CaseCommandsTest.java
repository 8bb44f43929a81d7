package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaseCommandsTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        fill("Gold", 1, new ItemStack(Material.DIAMOND, 3));
    }

    @Test
    void deleteRemovesAnUnplacedCase() {
        assertTrue(run(alex, "case delete Gold").contains("Die Config wurde gelöscht"));
        assertFalse(caseFile("Gold").exists());
        assertTrue(run(alex, "case delete Gold").contains("Diese Kiste existiert nicht"));
    }

    @Test
    void reloadFindsACaseNamedWithAmpersand() {
        run(alex, "case create &6Gold CHEST");
        assertTrue(run(alex, "case reloadConfig &6Gold").contains("erfolgreich neu geladen"));
        assertTrue(run(alex, "case reloadConfig config.yml").contains("erfolgreich neu geladen"));
        assertTrue(run(alex, "case reloadConfig Silber").contains("Fehler beim Laden der Config"));
    }

    @Test
    void giveRewardPaysTheRewardOfPageOne() {
        String said = run(alex, "case giveReward Alex Gold 0 COMMON");
        assertTrue(said.contains("Dein Gewinn"));
        assertEquals(Material.DIAMOND, alex.getInventory().getItem(0).getType());
        assertEquals(3, alex.getInventory().getItem(0).getAmount());
    }

    @Test
    void giveRewardWithoutRewardsOrMatchIsRefused() {
        assertTrue(run(alex, "case giveReward Alex Gold 7 COMMON").contains("Keine passenden Rewards"));
        run(alex, "case create Leer CHEST");
        assertTrue(run(alex, "case giveReward Alex Leer 0 COMMON").contains("Keine Rewards"));
    }

    @Test
    void resetPullcountSetsTheCountsOfPageOneToZero() {
        edit("Gold", "Page.1.0.pullCount", 4);
        assertTrue(run(alex, "case resetPullcount Gold confirm").contains("zurückgesetzt"));
        assertEquals(0, config("Gold").getInt("Page.1.0.pullCount", -1));
    }
}
