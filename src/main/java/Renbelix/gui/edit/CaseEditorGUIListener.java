/*
 * Saves and navigates the paged edit views whose titles contain "-Edit". Closing such a view
 * parses the page number after "-Edit-" and stores that page through EditManager. A click resolves
 * the case config from the title prefix and then handles several things: next and back paper in
 * slots 53 and 45, a delete paper that closes the view, a confirm paper that saves, and a
 * right-click that opens the item editor. The config key "pages" holds the page count and grows
 * when the player pages past the last page.
 */
package Renbelix.gui.edit;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.CUSTOMITEMS;
import Renbelix.manager.EditManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class CaseEditorGUIListener implements Listener {
    private final EditManager editManager;
    private final ConfigManager configManager;

    public CaseEditorGUIListener(EditManager editManager, ConfigManager configManager) {
        this.editManager = editManager;
        this.configManager = configManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        // Closing any view whose title merely contains "-Edit" triggers a save, even when the
        // title has no page suffix.
        if (!event.getView().getTitle().contains("-Edit")) return;

        String title = event.getView().getTitle();
        // For example, "Crate-Edit-3" splits into "Crate" and "3", giving page 3. A missing or
        // unparsable suffix prints the trace and keeps page 1.
        String[] parts = title.split("-Edit-");
        int pageNumber = 1;
        if (parts.length > 1) {
            try {
                pageNumber = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        editManager.saveInventory(event.getInventory(), pageNumber, title);
        player.sendMessage(Main.prefix + "§aDie Kiste wurde gespeichert!");
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        ItemStack clickedItem = event.getCurrentItem();

        // Clicks on empty slots return here, before the title is checked.
        if (clickedItem == null) return;
        int slot = event.getSlot();

        if (!title.contains("-Edit")) {
            return;
        }

        String[] parts = title.split("-Edit-");
        String baseTitle = parts[0];
        int actualPageNumber = 1;
        if (parts.length > 1) {
            try {
                actualPageNumber = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The part before "-Edit-" names the config; a title with no matching config leaves the
        // click uncancelled and unhandled.
        FileConfiguration config = configManager.getConfig(baseTitle);
        if (config == null) return;

        int totalPages = config.getInt("pages", 1);


        // Cancelling here does not return, so the paper still passes through the checks below.
        if (clickedItem.equals(CUSTOMITEMS.CUSTOM_PAPER)){
            event.setCancelled(true);
        }


        // Paging past the last page creates a new one. On page 2 of 2, the click makes page 3 and
        // stores pages=3 before loading it.
        if (slot == 53 && clickedItem.equals(CUSTOMITEMS.NEXT_PAGE)) {
            actualPageNumber++;
            if (actualPageNumber > totalPages) {
                config.set("pages", actualPageNumber);
                configManager.saveConfig(baseTitle, config);
            }

            // Opening the next view closes the current one, so onInventoryClose saves the page
            // being left.
            player.openInventory(EditManager.getInstance().loadInventory(baseTitle, actualPageNumber, player, true));
            player.getOpenInventory().getTopInventory().setItem(45, CUSTOMITEMS.BACK_PAPER);
            event.setCancelled(true);
            return;

        } else if (slot == 45 && clickedItem.equals(CUSTOMITEMS.BACK_PAPER)) {
            // On page 1 the back paper does nothing but is still cancelled. The back paper is
            // placed again only when the target page is above 1.
            if (actualPageNumber > 1) {
                actualPageNumber--;
                player.openInventory(EditManager.getInstance().loadInventory(baseTitle, actualPageNumber, player,true));
                if (actualPageNumber > 1) {
                    player.getOpenInventory().getTopInventory().setItem(45, CUSTOMITEMS.BACK_PAPER);
                }
            }

            event.setCancelled(true);
            return;
        } else if (slot  == 45 && clickedItem.equals(CUSTOMITEMS.DELETE_PAPER)) {
            player.closeInventory();
            event.setCancelled(true);
            return;
        }
        if (clickedItem.equals(CUSTOMITEMS.CONFIRM_PAPER)) {
            // Saves with the full title, the same way the close handler does.
            EditManager.getInstance().saveInventory(event.getInventory(), actualPageNumber, title);
            player.sendMessage(Main.prefix + "§aDie Kiste wurde gespeichert!");
            event.setCancelled(true);
        }


        // Any right-click that reached this point opens the item editor. The player's case name is
        // stored first so the editor knows which case it belongs to.
        if (event.getClick() == ClickType.RIGHT) {
            event.setCancelled(true);
            CaseEditItemGUI.getInstance().caseName.put(player.getUniqueId(), baseTitle);
            player.openInventory(CaseEditItemGUI.getInstance().openItemEditGUI(clickedItem, config));
        }
    }
}
