package Renbelix.gui.reward;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class CaseRewardEditorGUI {
    public static String name = "§cReward Editor";

    /**
     * A single 54-slot inventory (6 rows), created when the class loads and shared by all viewers.
     */
    public static Inventory RewardEditorInventory = Bukkit.createInventory(null, 54, name);
}
