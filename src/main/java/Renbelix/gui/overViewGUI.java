/*
 * Shows a 27-slot preview of up to four cases configured under kistenGUI.1 to kistenGUI.4 in the
 * plugin config, and handles clicks on it. A left click opens the case's contents through
 * EditManager; a right click buys the case for gems. The gem balance is read and written in Main's
 * dbm table under the player's UUID. The purchase itself is a configured console command run on
 * the main thread. Entries 1 to 4 sit in slots 10, 12, 14 and 16, a mapping that createGUI, the
 * click handler and slotMapping all use.
 */
package Renbelix.gui;

import Renbelix.Main;
import Renbelix.manager.EditManager;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class overViewGUI implements Listener {

    public static String invName = "§c§lKisten Vorschau";
    public static Inventory createGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, invName);
        FileConfiguration config = Main.getInstance().getConfig();
        String basePath = "kistenGUI.";
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, CUSTOMITEMS.CUSTOM_PAPER);
        }
        for (int i = 1; i <= 4; i++) {
            String path = basePath + i + ".";
            String caseName = config.getString(path + "caseConfigName");
            // Entries without caseConfigName are skipped and their slot keeps the filler.
            if (caseName == null) continue;
            // type must name a valid Material in any case; Material.valueOf throws for an unknown
            // name.
            Material mat = Material.valueOf(config.getString(path + "type").toUpperCase());
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();

            // The configured name goes through PlaceholderAPI for the viewing player, so each
            // player can see different text.
            String displayName = PlaceholderAPI.setPlaceholders(player, config.getString(path + "name"));
            meta.setDisplayName(displayName);

            List<String> lore = new ArrayList<>();
            int price = config.getInt(path + "price", 0);

            // A BARRIER entry is still shown but gets no buy lore.
            if (!item.getType().equals(Material.BARRIER)) {
                lore.add("§cDrücke Rechtsklick zum Kaufen!");
                lore.add("§aPreis: " + price + " Gems");
                meta.setLore(lore);
            }

            item.setItemMeta(meta);


            // For example, i = 1 goes to 8 + 2 = 10, and i = 4 goes to 16.
            int slot = 8 + i * 2;
            inv.setItem(slot, item);
        }

        return inv;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(invName)) return;
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        FileConfiguration config = Main.getInstance().getConfig();
        String basePath = "kistenGUI.";

        // A raw slot is used so that only slots of the 27-slot top inventory can match; the
        // player's own inventory starts at raw slot 27.
        int slot = event.getRawSlot();
        String caseName = null;
        switch (slot) {
            case 10 -> caseName = config.getString(basePath + "1.caseConfigName");
            case 12 -> caseName = config.getString(basePath + "2.caseConfigName");
            case 14 -> caseName = config.getString(basePath + "3.caseConfigName");
            case 16 -> caseName = config.getString(basePath + "4.caseConfigName");
        }

        // Filler slots, entries without caseConfigName and entries set to NONE all end here.
        if (caseName == null || caseName.equalsIgnoreCase("NONE")) {
            player.sendMessage("§cDiese Kiste ist derzeit nicht verfügbar!");
            return;
        }


        if (event.isLeftClick()) {
            player.openInventory(EditManager.getInstance().loadInventory(caseName, 1, player, false));
        } else if (event.isRightClick()) {
            int price = config.getInt(basePath + slotMapping(slot) + ".price", 0);
            if (getPlayerGems(player) < price) {
                player.sendMessage(Main.prefix + "§cDu hast nicht genug Gems!");
                return;
            }

            try {


                // Replaces %player% with the name and strips every "/" from the command. A missing
                // command key makes getString return null, and the following replace throws before
                // any gems are removed; the catch below handles it.
                String command = config.getString(basePath + slotMapping(slot) + ".command")
                        .replace("%player%", player.getName()).replace("/", "");
                // Gems are removed before the command is scheduled. The command runs in a later
                // task, so failures inside it are not caught here.
                removeGems(player, price);

                executeConsoleCommand(command);
                player.sendMessage(Main.prefix + "§b§lDu hast dir die " + caseName + "§b für §a" + price + " Gems §bgekauft!");
            } catch (Exception e) {
                e.printStackTrace();
                player.sendMessage(Main.prefix + "§cBeim Ausführen des Kaufes ist ein Fehler aufgetreten!");
            }
        }
    }

    private String slotMapping(int slot) {
        return switch (slot) {
            case 10 -> "1";
            case 12 -> "2";
            case 14 -> "3";
            case 16 -> "4";
            // Only reached for slots 10 to 16, since every other slot returned earlier with no
            // case name.
            default -> "0";
        };
    }


    private int getPlayerGems(Player player) {
        return Main.getInstance().dbm.getInt(Main.tableName, player.getUniqueId(), "gems", 0);
    }

    /**
     * Reads the balance again and stores it minus count; for example, 50 gems and a price of 30
     * leave 20.
     */
    private void removeGems(Player player, int count) {
        int amount = getPlayerGems(player) - count;
        Main.getInstance().dbm.setInt(Main.tableName, player.getUniqueId(), "gems", amount);
    }
    private void executeConsoleCommand(String command) {
        // runTask schedules the dispatch as a task on the main server thread.
        Bukkit.getScheduler().runTask(Main.getInstance(), () ->
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command)
        );
    }


}
