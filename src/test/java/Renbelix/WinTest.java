/*
 * Case Gold gets a diamond in slot 0 and a nether star in slot 1 of page 1, and a second player
 * joins to receive broadcasts. Each test runs case giveReward with player, case, slot and rarity.
 * It then checks messages, the inventory, pull counts or battle tallies.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The win logic of giveWin, reached through /case giveReward. */
class WinTest extends PluginTest {
    Player bob;

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        fill("Gold", 1, new ItemStack(Material.DIAMOND), new ItemStack(Material.NETHER_STAR));
        bob = server.join("Bob");
    }

    @Test
    void withoutGetItemTheWinIsToldButNoItemGiven() {
        edit("Gold", "Page.1.0.getItem", false);
        run(alex, "case giveReward Alex Gold 0 COMMON");
        assertEquals(1, wins(alex));
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void broadcastReachesEveryPlayerAndTheWinCommandRunsAsConsole() {
        // The win command has %player% replaced by the winner's name and is run by the console.
        edit("Gold", "Page.1.0.brodcast.enabled", true, "Page.1.0.winCommand", "give %player% diamond");
        String said = run(alex, "case giveReward Alex Gold 0 COMMON");
        assertTrue(said.contains("[Bob] §b§lRenbeLix §7» §7§3§lAlex §bhat die §rDiamond"));
        assertTrue(said.contains("[console] /give Alex diamond"));
    }

    @Test
    void pullCountIsKeptOnlyForLimitedItems() {
        edit("Gold", "Page.1.0.pullLimit", 2);
        run(alex, "case giveReward Alex Gold 0 COMMON");
        run(alex, "case giveReward Alex Gold 1 COMMON");
        // Only the slot with a pull limit counts pulls: slot 0 reaches 1 and slot 1 stays at 0.
        assertEquals(1, config("Gold").getInt("Page.1.0.pullCount"));
        assertEquals(0, config("Gold").getInt("Page.1.1.pullCount"));
    }

    @Test
    void battleModeRecordsTopRaritiesAndPaysOnlyJackpots() {
        setUserdata(alex, "CaseBattle", true);
        // In battle mode an LE win is tallied, not given. MEGAJACKPOT is tallied as MJ with 5,
        // sets CaseBattleCount to 5.0 and is given. An EPIC win tallies nothing, yet all three
        // wins are announced.
        edit("Gold", "Page.1.0.rarity", "LE", "Page.1.1.rarity", "MEGAJACKPOT");
        run(alex, "case giveReward Alex Gold 0 COMMON");
        assertEquals(1, userdata(alex).getInt("CaseBattleItems.LE"));
        assertNull(alex.getInventory().getItem(0));

        run(alex, "case giveReward Alex Gold 1 COMMON");
        assertEquals(5, userdata(alex).getInt("CaseBattleItems.MJ"));
        assertEquals(5.0, userdata(alex).getDouble("CaseBattleCount"));
        assertEquals(Material.NETHER_STAR, alex.getInventory().getItem(0).getType());

        edit("Gold", "Page.1.0.rarity", "EPIC");
        run(alex, "case giveReward Alex Gold 0 COMMON");
        assertEquals(0, userdata(alex).getInt("CaseBattleItems.EP"));
        assertEquals(3, wins(alex));
    }
}
