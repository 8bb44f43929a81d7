/*
 * Builds the case list shown in the editor, and the caller chooses the inventory title. With one
 * title the list serves to pick a case to view, and with another to pick a case to edit. The items
 * come in getAllConfigs' sorted order, and each takes its material from the case file.
 */
package Renbelix.gui.overview;

import Renbelix.ConfigManager;
import Renbelix.gui.CUSTOMITEMS;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The list of all cases. Each case item carries the case name exactly as its display name, since
 * the listeners pass that name on as the case name.
 */
public class CaseOverViewGUI {
    public static String name = "§cCase Übersicht";

    /**
     * One item per case in slots 0-44, of the material its config names, and BACK_PAPER in slot 45.
     */
    public static Inventory getOverViewGUI(String title) {
        Inventory inv = Bukkit.createInventory(null, 54, title);
        ConfigManager configManager = ConfigManager.getInstance();
        int slot = 0;
        for (String caseName : configManager.getAllConfigs()) {
            // Only slots 0-44 take cases, so with more than 45 cases the ones last in sort order
            // are left out.
            if (slot >= 45) break;
            // Every listed case needs a material entry. A missing key throws a
            // NullPointerException and an unknown name makes valueOf throw, and either one aborts
            // the whole list. toUpperCase lets a stored chest work too.
            ItemStack item = new ItemStack(Material.valueOf(configManager.getConfig(caseName).getString("material").toUpperCase()));
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(caseName);
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }
        inv.setItem(45, CUSTOMITEMS.BACK_PAPER);
        return inv;
    }
}
