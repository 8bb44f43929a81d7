/*
 * Routes clicks in the main editor menu to the sub-menus. The menu is recognized by its view
 * title, and every click in that view is cancelled so no item can be taken. Only clicks in the top
 * inventory act, chosen by the clicked item's type.
 */
package Renbelix.gui.mainGUI;

import Renbelix.Main;
import Renbelix.gui.edit.CaseEditGUI;
import Renbelix.gui.key.CaseKeyEditorGUI;
import Renbelix.gui.overview.CaseOverViewGUI;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MainGUIListener implements Listener {
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        ItemStack clickedItem = event.getCurrentItem();
        // A click on an empty slot ends here, before the title check, so this listener does not
        // cancel it.
        if(clickedItem == null) return;
        Material clickedType = clickedItem.getType();
        if(!title.equals(MainGUI.name)) return;
        event.setCancelled(true);
        // Clicks in the player's own inventory were cancelled just above, but they trigger
        // nothing.
        if(event.getClickedInventory() != event.getView().getTopInventory()) return;
        if(clickedType == Material.CHEST) {
            player.openInventory(CaseOverViewGUI.getOverViewGUI(CaseOverViewGUI.name));
        }
        if(clickedType == Material.TRIPWIRE_HOOK) {
            player.openInventory(CaseKeyEditorGUI.KeyEditorInventory);
        }
        if(clickedType == Material.GOLD_INGOT) {
            // The gold button opens the case overview under CaseEditGUI's title, and only for
            // holders of be.case.edit; anyone else hears a sound and gets a denial message.
            if(event.getSlot() == 15) {
                if(player.hasPermission("be.case.edit")) {
                    player.openInventory(CaseOverViewGUI.getOverViewGUI(CaseEditGUI.name));
                }else {
                    player.playSound(player, Sound.ENTITY_VILLAGER_CELEBRATE, 1f, 1f);
                    player.sendMessage(Main.prefix + "Du hast keine Rechte Kisten zu bearbeiten!");
                }
            }
        }
    }
}
