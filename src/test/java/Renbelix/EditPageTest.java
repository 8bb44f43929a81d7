/*
 * Tests the page editor of a case. case edit opens a page titled <name>-Edit-<page>, and items
 * placed in its slots are saved as Page.<page>.<slot> entries with default settings. Slots 45, 49
 * and 53 act as back, save and next. A right click on an item opens an item editor that changes
 * that entry's rarity, flags and values typed in chat, and the test ticks once after each chat
 * before reading the file.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.gui.CUSTOMITEMS;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditPageTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
    }

    @Test
    void editOpensThePageAndRaisesPagesUpToFifteen() {
        // Editing page 3 raises pages to 3. Page 16 is over the limit of 15, so pages stays 3.
        run(alex, "case edit Gold 3");
        assertEquals("Gold-Edit-3", title(alex));
        assertEquals(3, config("Gold").getInt("pages"));
        alex.closeInventory();
        assertTrue(run(alex, "case edit Gold 16").contains("Das Limit ist bei 15 Seiten"));
        assertEquals(3, config("Gold").getInt("pages"));
    }

    @Test
    void fillingAPageSavesItsSlotsWithDefaults() {
        run(alex, "case edit Gold 1");
        // Slot 44 holds an item too, which shows the last content slot is saved along with slot 0.
        top(alex).setItem(0, new ItemStack(Material.DIAMOND, 3));
        top(alex).setItem(44, new ItemStack(Material.EMERALD));
        assertTrue(click(alex, 49, ClickType.LEFT).contains("gespeichert"));
        FileConfiguration config = config("Gold");
        assertEquals(new ItemStack(Material.DIAMOND, 3), config.getItemStack("Page.1.0.item"));
        assertEquals("COMMON", config.getString("Page.1.44.rarity"));
        // A new entry gets chance 40.0, getItem true, article die and pullLimit 0, and the -1
        // default proves that the 0 is really stored. brodcast is the path as stored.
        assertEquals(40.0, config.getDouble("Page.1.0.chance"));
        assertTrue(config.getBoolean("Page.1.0.getItem"));
        assertEquals("die", config.getString("Page.1.0.brodcast.article"));
        assertEquals(0, config.getInt("Page.1.0.pullLimit", -1));

        // Closing the page saves it as well: the emptied slot 44 loses its whole entry, item and
        // rarity, while slot 0 is kept.
        top(alex).setItem(44, null);
        alex.closeInventory();
        assertFalse(config("Gold").contains("Page.1.44.item"));
        assertFalse(config("Gold").contains("Page.1.44.rarity"));
        assertTrue(config("Gold").contains("Page.1.0.item"));
    }

    @Test
    void nextAndBackTurnPagesAndSaveThePageLeft() {
        run(alex, "case edit Gold 1");
        top(alex).setItem(0, new ItemStack(Material.DIAMOND));
        // Next at slot 53 saves page 1 first, then opens page 2 and raises pages to 2.
        alex.click(53, ClickType.LEFT);
        assertEquals("Gold-Edit-2", title(alex));
        assertEquals(2, config("Gold").getInt("pages"));
        assertTrue(config("Gold").contains("Page.1.0.item"));
        assertEquals(CUSTOMITEMS.BACK_PAPER, top(alex).getItem(45));

        top(alex).setItem(3, new ItemStack(Material.EMERALD));
        // Back from page 2 saves the emerald on page 2. A second back on page 1 stays on page 1.
        alex.click(45, ClickType.LEFT);
        assertEquals("Gold-Edit-1", title(alex));
        assertEquals(Material.EMERALD, config("Gold").getItemStack("Page.2.3.item").getType());
        alex.click(45, ClickType.LEFT);
        assertEquals("Gold-Edit-1", title(alex));
    }

    @Test
    void itemEditorChangesTheEntry() {
        fill("Gold", 1, new ItemStack(Material.DIAMOND));
        run(alex, "case edit Gold 1");
        // A right click on the saved item opens the item editor for entry Page.1.0.
        alex.click(0, ClickType.RIGHT);
        assertEquals("§cItem Editor", title(alex));

        // A left click on slot 28 moves COMMON one step to UNCOMMON, and the rarity item's lore is
        // redrawn with an arrow on its second line. Two shift-left clicks then end at MEGAJACKPOT.
        alex.click(28, ClickType.LEFT);
        assertEquals("UNCOMMON", config("Gold").getString("Page.1.0.rarity"));
        assertTrue(top(alex).getItem(28).getItemMeta().getLore().get(1).startsWith("➜"));
        alex.click(28, ClickType.SHIFT_LEFT);
        alex.click(28, ClickType.SHIFT_LEFT);
        assertEquals("MEGAJACKPOT", config("Gold").getString("Page.1.0.rarity"));
        // Slot 30 turns the broadcast on and slot 32 turns getItem off, since both start from
        // their defaults.
        alex.click(30, ClickType.LEFT);
        alex.click(32, ClickType.LEFT);
        assertTrue(config("Gold").getBoolean("Page.1.0.brodcast.enabled"));
        assertFalse(config("Gold").getBoolean("Page.1.0.getItem"));

        // Slot 34 takes the next chat message as the win command, and %player% is stored
        // literally.
        alex.click(34, ClickType.LEFT);
        alex.chat("give %player% diamond");
        server.tick(1);
        assertEquals("give %player% diamond", config("Gold").getString("Page.1.0.winCommand"));
        alex.click(38, ClickType.LEFT);
        alex.chat("einen");
        server.tick(1);
        assertEquals("einen", config("Gold").getString("Page.1.0.brodcast.article"));
        // A non-number for the pull limit is refused with a message, leaves the stored 0 and keeps
        // the item editor open.
        alex.click(40, ClickType.LEFT);
        int before = out.size();
        alex.chat("viele");
        server.tick(1);
        assertEquals(0, config("Gold").getInt("Page.1.0.pullLimit", -1));
        assertEquals("§cItem Editor", title(alex));
        assertTrue(out.subList(before, out.size()).contains("[Alex] §cBitte gib eine Zahl ein!"));
        // The item editor is reopened and 5 entered: it is stored and also shown in the name of
        // slot 40.
        run(alex, "case edit Gold 1");
        alex.click(0, ClickType.RIGHT);
        alex.click(40, ClickType.LEFT);
        alex.chat("5");
        server.tick(1);
        assertEquals(5, config("Gold").getInt("Page.1.0.pullLimit"));
        assertEquals("§b§lPullLimit: 5", top(alex).getItem(40).getItemMeta().getDisplayName());

        // Slot 45 of the item editor returns to the page the item belongs to.
        alex.click(45, ClickType.LEFT);
        assertEquals("Gold-Edit-1", title(alex));
    }
}
