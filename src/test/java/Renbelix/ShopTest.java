/*
 * Tests of the shop overview that the kisten command opens once case Gold exists. Gems are kept in
 * plugin.dbm under Main.tableName and the player's UUID. A right click on an entry buys it, and a
 * left click opens its preview.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.gui.overViewGUI;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends PluginTest {

    @BeforeEach
    void openShop() {
        run(alex, "case create Gold CHEST");
        run(alex, "kisten");
    }

    private int gems() {
        return plugin.dbm.getInt(Main.tableName, alex.getUniqueId(), "gems", 0);
    }

    @Test
    void shopShowsTheEntriesAndSellsForGems() {
        assertEquals(overViewGUI.invName, title(alex));
        assertEquals("§6Gold Kiste", top(alex).getItem(10).getItemMeta().getDisplayName());
        assertEquals(Material.CHEST, top(alex).getItem(14).getType());
        assertFalse(top(alex).getItem(16).getItemMeta().hasLore());

        // 150 gems minus the price leave 50, so the entry in slot 10 costs 100. The stored case
        // appears in user data only after one tick.
        plugin.dbm.setInt(Main.tableName, alex.getUniqueId(), "gems", 150);
        assertTrue(click(alex, 10, ClickType.RIGHT).contains("gekauft"));
        assertEquals(50, gems());
        server.tick(1);
        assertEquals(1, ConfigManager.getInstance().getUserDataConfig(alex).getInt("case.Gold.amount"));

        alex.click(10, ClickType.LEFT);
        assertEquals("Gold-1", title(alex));
    }

    @Test
    void tooFewGemsOrAnUnavailableEntryIsRefused() {
        plugin.dbm.setInt(Main.tableName, alex.getUniqueId(), "gems", 99);
        // 99 is one gem short of the price, and the refusal leaves the balance untouched. Slots 16
        // and 11 hold entries that the test expects to be refused.
        assertTrue(click(alex, 10, ClickType.RIGHT).contains("nicht genug Gems"));
        assertEquals(99, gems());
        assertTrue(click(alex, 16, ClickType.RIGHT).contains("nicht verfügbar"));
        assertTrue(click(alex, 11, ClickType.LEFT).contains("nicht verfügbar"));
    }

    @Test
    void ownInventoryClicksAndEntriesWithoutACommandTakeNoGems() {
        plugin.dbm.setInt(Main.tableName, alex.getUniqueId(), "gems", 300);
        alex.getInventory().setItem(10, new ItemStack(Material.STONE));
        // Raw slot 28 is meant to fall in the player's own inventory, on the stone, so the click
        // must take no gems.
        click(alex, 28, ClickType.RIGHT);
        assertEquals(300, gems());
        plugin.getConfig().set("kistenGUI.2.command", null);
        assertTrue(click(alex, 12, ClickType.RIGHT).contains("Fehler"));
        assertEquals(300, gems());
    }
}
