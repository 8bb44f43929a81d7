/*
 * Tests the editor menus with one case, Gold. case editor opens the main menu, from which slot 11
 * leads to the case list, slot 13 to the key editor and slot 15 to the edit list, which needs its
 * own permission. Both lists come from CaseOverViewGUI.getOverViewGUI with different titles.
 * Clicking Gold opens Gold-1 from the case list and Gold-Edit-1 from the edit list.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.gui.edit.CaseEditGUI;
import Renbelix.gui.key.CaseKeyEditorGUI;
import Renbelix.gui.mainGUI.MainGUI;
import Renbelix.gui.overview.CaseOverViewGUI;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditorMenuTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
    }

    @Test
    void editorOpensTheMainMenu() {
        run(alex, "case editor");
        assertEquals(MainGUI.name, title(alex));
        assertEquals(Material.CHEST, top(alex).getItem(11).getType());
        assertEquals(Material.TRIPWIRE_HOOK, top(alex).getItem(13).getType());
        assertEquals(Material.GOLD_INGOT, top(alex).getItem(15).getType());
    }

    @Test
    void menuLeadsToTheCaseListTheKeyEditorAndTheEditList() {
        run(alex, "case editor");
        alex.click(11, ClickType.LEFT);
        assertEquals(CaseOverViewGUI.name, title(alex));
        assertEquals("Gold", top(alex).getItem(0).getItemMeta().getDisplayName());
        alex.click(0, ClickType.LEFT);
        assertEquals("Gold-1", title(alex));

        // The list is opened directly, and its slot 45 back item returns to the main menu.
        alex.openInventory(CaseOverViewGUI.getOverViewGUI(CaseOverViewGUI.name));
        alex.click(45, ClickType.LEFT);
        assertEquals(MainGUI.name, title(alex));

        alex.click(13, ClickType.LEFT);
        assertEquals(CaseKeyEditorGUI.name, title(alex));

        run(alex, "case editor");
        alex.click(15, ClickType.LEFT);
        assertEquals(CaseEditGUI.name, title(alex));
        alex.click(0, ClickType.LEFT);
        assertEquals("Gold-Edit-1", title(alex));

        alex.openInventory(CaseOverViewGUI.getOverViewGUI(CaseEditGUI.name));
        alex.click(45, ClickType.LEFT);
        assertEquals(MainGUI.name, title(alex));
    }

    @Test
    void itemsOfTheOwnInventoryOpenNoCase() {
        // Slots 54 and 55 lie in alex's own inventory below the 54-slot list. Neither a stone
        // named Gold nor an unnamed stone may be taken for a case, so each list stays open.
        ItemStack named = new ItemStack(Material.STONE);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Gold");
        named.setItemMeta(meta);
        alex.getInventory().setItem(9, named);
        alex.getInventory().setItem(10, new ItemStack(Material.STONE));
        for (String list : List.of(CaseOverViewGUI.name, CaseEditGUI.name)) {
            alex.openInventory(CaseOverViewGUI.getOverViewGUI(list));
            alex.click(54, ClickType.LEFT);
            alex.click(55, ClickType.LEFT);
            assertEquals(list, title(alex));
        }
    }

    @Test
    void goldIngotNeedsTheEditPermission() {
        // bob may open the editor with case.editor but lacks the edit permission, so slot 15 is
        // refused and the main menu stays.
        Player bob = server.join("Bob");
        bob.addPermission("case.editor");
        run(bob, "case editor");
        assertTrue(click(bob, 15, ClickType.LEFT).contains("keine Rechte Kisten zu bearbeiten"));
        assertEquals(MainGUI.name, title(bob));
    }
}
