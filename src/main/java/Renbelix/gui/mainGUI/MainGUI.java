/*
 * Builds the case editor's main menu, a shared three-row inventory whose title is also the string
 * MainGUIListener matches to recognize clicks. getInventory fills every slot on each call. It
 * frames the menu with a paper filler that hides its tooltip and puts three named buttons in the
 * middle row. It then returns the same static inventory, so every player who opens it sees that
 * one instance.
 */
package Renbelix.gui.mainGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainGUI {
    /**
     * The color codes are part of the title, so listeners comparing against this string must match
     * it exactly.
     */
    public static String name = "§4§lCase Editor";

    public static Inventory editorInventory = Bukkit.createInventory(null, 27, name);

    public MainGUI() {
        instance = this;
    }
    public Inventory getInventory() {
        ItemStack paperitem = new ItemStack(Material.PAPER);
        ItemMeta paperitemmeta = paperitem.getItemMeta();
        paperitemmeta.setCustomModelData(1000);
        paperitemmeta.setHideTooltip(true);
        paperitem.setItemMeta(paperitemmeta);

        ItemStack caseitem = new ItemStack(Material.CHEST);
        ItemMeta caseitemmeta = caseitem.getItemMeta();
        caseitemmeta.setDisplayName("§aCases Editor");
        caseitem.setItemMeta(caseitemmeta);

        ItemStack keyItem = new ItemStack(Material.TRIPWIRE_HOOK);
        ItemMeta keyMeta = keyItem.getItemMeta();
        keyMeta.setDisplayName("§bKey Editor");
        keyItem.setItemMeta(keyMeta);

        ItemStack caseinhaltitem = new ItemStack(Material.GOLD_INGOT);
        ItemMeta caseinhaltitemmeta = caseinhaltitem.getItemMeta();
        caseinhaltitemmeta.setDisplayName("§6Case Inhalt Editor");
        caseinhaltitem.setItemMeta(caseinhaltitemmeta);

        // Paper goes on rows 0 and 2 and on columns 0 and 8. For example, slot 9 is row 1, column
        // 0, so it gets paper, while slot 11 is row 1, column 2, so it doesn't.
        for(int i=0;i<27;i++) {
            int row = i / 9;
            int col = i % 9;
            if(row == 0 || row == 2 || col == 0 || col == 8) {
                editorInventory.setItem(i, paperitem);
            }
            // The gaps between the buttons in the middle row also get filler. With the border and
            // the three buttons below, all 27 slots end up filled.
            editorInventory.setItem(10, paperitem);
            editorInventory.setItem(12, paperitem);
            editorInventory.setItem(14, paperitem);
            editorInventory.setItem(16, paperitem);
        }

        // Slots 11, 13 and 15 hold the item types MainGUIListener dispatches on; slot 15 is also
        // checked there by number.
        editorInventory.setItem(11, caseitem);
        editorInventory.setItem(13, keyItem);
        editorInventory.setItem(15, caseinhaltitem);
        return editorInventory;
    }

    public static MainGUI instance;

    /**
     * Returns a fresh MainGUI on each call, which also reassigns instance; the contents come from
     * the shared static inventory either way.
     */
    public static MainGUI getInstance() {
        return new MainGUI();
    }
}
