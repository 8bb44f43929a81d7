/*
 * Holds one shared 54-slot key editor inventory, created when the class loads.
 */
package Renbelix.gui.key;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class CaseKeyEditorGUI {

    public static String name = "§cKey Editor";


    public static Inventory KeyEditorInventory = Bukkit.createInventory(null, 54, name);
}
