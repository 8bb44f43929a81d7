/*
 * Tests of a case's preview view, opened straight through EditManager.loadInventory at page 1.
 * Case Gold gets a diamond on page 1 and an emerald on page 2, and a second player without
 * operator rights joins. Tests click the open button in slot 49 and the page buttons in slots 45
 * and 53. They then check the title (case name, hyphen, page), the player's items, the case count
 * in user data and the printed messages.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.gui.CUSTOMITEMS;
import Renbelix.gui.overViewGUI;
import Renbelix.manager.EditManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PreviewTest extends PluginTest {
    Player bob;

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        fill("Gold", 1, new ItemStack(Material.DIAMOND));
        fill("Gold", 2, new ItemStack(Material.EMERALD));
        bob = server.join("Bob");
    }

    private void preview(Player player) {
        player.openInventory(EditManager.getInstance().loadInventory("Gold", 1, player, false));
    }

    @Test
    void openButtonUsesAKeyFirstAndStartsTheOpening() {
        // Both a key and two stored cases are on hand. The key, in the player's first slot, is
        // used up and the count stays at 2, so a key is spent before a stored case.
        run(alex, "case give Bob key Gold 1");
        setUserdata(bob, "case.Gold.amount", 2);
        preview(bob);
        bob.click(49, ClickType.LEFT);
        assertEquals("Gold-Öffnung", title(bob));
        assertNull(bob.getInventory().getItem(0));
        assertEquals(2, userdata(bob).getInt("case.Gold.amount"));
    }

    @Test
    void openButtonUsesAStoredCaseWithoutKeyAndRefusesWithNeither() {
        setUserdata(bob, "case.Gold.amount", 1);
        preview(bob);
        bob.click(49, ClickType.LEFT);
        assertEquals("Gold-Öffnung", title(bob));
        assertEquals(0, userdata(bob).getInt("case.Gold.amount"));

        // The opening gets 400 ticks before its view is closed. With no case or key left, the
        // click only prints a refusal and the preview stays open.
        server.tick(400);
        bob.closeInventory();
        preview(bob);
        assertTrue(click(bob, 49, ClickType.LEFT).contains("keine Kisten oder Keys mehr"));
        assertEquals("Gold-1", title(bob));
    }

    @Test
    void openButtonWithAFullInventoryKeepsTheStoredCase() {
        setUserdata(bob, "case.Gold.amount", 2);
        // Slots 0 to 35 cover the player's whole storage. The full-inventory refusal must come
        // before a stored case is spent.
        for (int i = 0; i < 36; i++) bob.getInventory().setItem(i, new ItemStack(Material.STONE));
        preview(bob);
        assertTrue(click(bob, 49, ClickType.LEFT).contains("Dein Inventar ist voll"));
        assertEquals(2, userdata(bob).getInt("case.Gold.amount"));
    }

    @Test
    void previewSortsByRarityAndShowsEachItemOnce() {
        // Page 1 is rewritten with the diamond in slot 0 and the emerald in slot 3, and only the
        // emerald is made EPIC. The preview must pack both from slot 0, emerald first, and leave
        // slot 3 empty.
        fill("Gold", 1, new ItemStack(Material.DIAMOND), null, null, new ItemStack(Material.EMERALD));
        edit("Gold", "Page.1.3.rarity", "EPIC");
        preview(bob);
        assertEquals(Material.EMERALD, top(bob).getItem(0).getType());
        assertEquals(Material.DIAMOND, top(bob).getItem(1).getType());
        assertNull(top(bob).getItem(3));
    }

    @Test
    void openButtonRunsTheLuckyblockStyleWithoutAnErrorOrView() {
        run(alex, "case openstyle luckyblock");
        setUserdata(alex, "case.Gold.amount", 1);
        preview(alex);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is captured and restored in finally, so a throwing click cannot leave it
        // redirected for later tests.
        System.setErr(new PrintStream(printed));
        try {
            alex.click(49, ClickType.LEFT);
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
        assertNull(top(alex));
        server.tick(400);
        assertEquals(1, wins(alex));
    }

    @Test
    void previewPagesThroughAndGoesBackToTheShop() {
        preview(bob);
        bob.click(53, ClickType.LEFT);
        assertEquals("Gold-2", title(bob));
        assertEquals(Material.EMERALD, top(bob).getItem(0).getType());
        bob.click(45, ClickType.LEFT);
        assertEquals("Gold-1", title(bob));
        assertEquals(CUSTOMITEMS.CLOSE_INVENTORY, top(bob).getItem(45));
        // On page 1, slot 45 holds the close item and leads back to the shop overview instead of
        // to a previous page.
        bob.click(45, ClickType.LEFT);
        assertEquals(overViewGUI.invName, title(bob));
    }

    @Test
    void caseNamesWithAHyphenKeepTheirPages() {
        // A hyphen in the case name checks that paging to A-B-2 still finds A-B's own page 2.
        run(alex, "case create A-B CHEST");
        fill("A-B", 2, new ItemStack(Material.EMERALD));
        bob.openInventory(EditManager.getInstance().loadInventory("A-B", 1, bob, false));
        bob.click(53, ClickType.LEFT);
        assertEquals("A-B-2", title(bob));
        assertEquals(Material.EMERALD, top(bob).getItem(0).getType());
    }
}
