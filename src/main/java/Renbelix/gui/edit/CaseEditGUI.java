/*
 * Handles clicks in the inventory titled with name, turning them into navigation. The back item
 * reopens the main GUI. Any other item with meta opens that case's editor through
 * EditManager.loadInventory, using the item's display name as the case name.
 */
package Renbelix.gui.edit;

import Renbelix.gui.CUSTOMITEMS;
import Renbelix.gui.mainGUI.MainGUI;
import Renbelix.manager.EditManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class CaseEditGUI implements Listener {
    private EditManager editManager;

    public CaseEditGUI(EditManager editManager) {
        this.editManager = editManager;
    }

    public static String name = "§cCase Editor";

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event){
        if (event.getView().getTitle().equals(name)){
            event.setCancelled(true);
            // Stops on empty slots, items without meta and clicks in the player's own lower
            // inventory; the click is already cancelled, so nothing moves.
            if (event.getCurrentItem() == null || !event.getCurrentItem().hasItemMeta() || event.getClickedInventory() != event.getView().getTopInventory()) return;
            if (event.getCurrentItem().equals(CUSTOMITEMS.BACK_PAPER)) {
                event.getWhoClicked().openInventory(MainGUI.getInstance().getInventory());
                return;
            }
            // Opens page 1 with true as the last argument, where the preview GUI passes false.
            event.getWhoClicked().openInventory(editManager.loadInventory(event.getCurrentItem().getItemMeta().getDisplayName(), 1, (Player) event.getWhoClicked(), true));
        }
    }
}
