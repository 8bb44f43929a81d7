/*
 * Handles clicks in case preview views whose title equals a registered config name. Every click
 * there is cancelled; slot 45 closes the view and slot 49 tries to open the case. Opening needs
 * one of two things: a carried item whose "keychest" persistent string equals the config's
 * key.name, or the bypass permission. It also needs a free inventory slot. The configured key item
 * is then removed, and OpenManager opens the case with a style taken from the case config or the
 * player's user data.
 */
package Renbelix.gui.listener;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.manager.OpenManager;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class CaseGUIListener implements Listener {

    ConfigManager configManager;

    public CaseGUIListener(ConfigManager configManager){
        this.configManager = configManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {

        Player player = (Player) event.getWhoClicked();
        List<String> cases = configManager.getAllConfigs();
        String title = event.getView().getTitle();
        int slot = event.getSlot();

        // Titles are compared exactly, so only a view named after a config is handled here.
        for (String s : cases){

            if (title.equals(s)){
                event.setCancelled(true);

                if (slot == 45){
                    player.closeInventory();
                }
                if (slot == 49){

                    String keyName = configManager.getConfig(title).getString("key.name");
                    // The name used for the open-style lookup and OpenManager is the title with
                    // any "-Öffnung" removed.
                    String caseName = title.replace("-Öffnung", "");
                    NamespacedKey key = new NamespacedKey(JavaPlugin.getPlugin(Main.class), "keychest");

                    boolean hasItem = false;

                    // Empty slots and items without meta are skipped, and the scan stops at the
                    // first matching key.
                    for (ItemStack i : player.getInventory().getContents()){

                        if (i == null || !i.hasItemMeta()) continue;

                        ItemMeta meta = i.getItemMeta();
                        PersistentDataContainer container = meta.getPersistentDataContainer();
                        String storedValue = container.get(key, PersistentDataType.STRING);
                        if (storedValue != null && storedValue.equals(keyName)){
                            hasItem = true;
                            break;
                        }

                    }

                    // With the bypass permission a player without a key may still open; nothing is
                    // consumed in that case unless the configured key item is present.
                    if (!hasItem && !player.hasPermission("be.case.bypass.key")){
                        player.sendMessage(Main.prefix + "§cDu hast keinen passenden Schlüssel im Inventar!");
                        return;
                    }

                    // firstEmpty returns -1 for a full inventory, and this check runs before the
                    // key is removed, so a refused open costs nothing.
                    if (player.getInventory().firstEmpty() == -1){
                        player.sendMessage(Main.prefix + "§cDu hast kein Inventar Platz frei!");
                        return;
                    }
                    // Removal matches the configured key.item stack, which need not be the exact
                    // stack the scan found.
                    player.getInventory().removeItem(configManager.getConfig(title).getItemStack("key.item"));
                    player.closeInventory();
                    String openStyle;

                    boolean useConfigOpenstyle = configManager.getConfig(caseName).getBoolean("useConfigOpenstyle");

                    // When the case config does not force its own style, the player's chosen
                    // caseOpenStyle from user data is used.
                    if (!useConfigOpenstyle) openStyle = configManager.getUserDataConfig(player).getString("caseOpenStyle");
                    else openStyle = configManager.getConfig(caseName).getString("opentype");


                    player.openInventory(OpenManager.getInstance().openCase(player, caseName, openStyle));

                }

            }
        }
    }
}
