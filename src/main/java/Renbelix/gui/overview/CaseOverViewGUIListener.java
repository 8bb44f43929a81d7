/*
 * Handles clicks in the case overview and in the view titled Case Inhalte. Both views cancel the
 * click, and slot 45 in either one leads back to the main menu. In the overview, any other
 * top-inventory item counts as a case named by its display name, and EditManager's inventory for
 * that case is opened.
 */
package Renbelix.gui.overview;

import Renbelix.gui.mainGUI.MainGUI;
import Renbelix.manager.EditManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class CaseOverViewGUIListener implements Listener {

    private EditManager editManager;

    public CaseOverViewGUIListener(EditManager editManager) {
        this.editManager = editManager;
    }

    /**
     * Clicks already cancelled by an earlier listener are skipped entirely.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        ItemStack clickedItem = event.getCurrentItem();
        if(clickedItem==null)return;


        if(title.equals(CaseOverViewGUI.name)) {
            event.setCancelled(true);
            if(event.getClickedInventory() != event.getView().getTopInventory()) return;
            if(event.getSlot() == 45) {
                player.openInventory(MainGUI.getInstance().getInventory());
                return;
            }

            // The clicked item's display name is passed as the case name, so it must equal the
            // name EditManager looks up.
            String name = clickedItem.getItemMeta().getDisplayName();
            player.openInventory(editManager.loadInventory(name,1,player,false));
        }else if(title.equals("§cCase Inhalte")) {
            event.setCancelled(true);
            if(event.getSlot()==45) {
                player.openInventory(MainGUI.getInstance().getInventory());
            }

        }
    }
}
