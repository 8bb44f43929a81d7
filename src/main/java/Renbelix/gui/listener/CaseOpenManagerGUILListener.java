/*
 * Handles clicks and closes in case-opening and preview views. A click counts as a case view when
 * the title is "<case>-<page>" for a configured page, when the title minus its page and "-Öffnung"
 * is a config name, or when it ends in "-Öffnung"; such clicks are cancelled. It then handles the
 * skip item, the return to the overview and page navigation. It also handles the open buttons,
 * which use up a key item or one stored case count before OpenManager builds the opening view.
 * Closing the opening view that OpenManager recorded for the player cancels its tasks and awards a
 * randomly drawn item.
 */
package Renbelix.gui.listener;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.CUSTOMITEMS;
import Renbelix.gui.overViewGUI;
import Renbelix.manager.EditManager;
import Renbelix.manager.OpenManager;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class CaseOpenManagerGUILListener implements Listener {
    ConfigManager configManager;

    public CaseOpenManagerGUILListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // Raw slots number the top inventory first, so 45, 49 and 53 refer to the case view and
        // not to the player's inventory.
        int slot = event.getRawSlot();
        String title = event.getView().getTitle();
        int actualPage = 1;

        // For example, "Crate-3" yields page 3; a title with no trailing "-<digits>" keeps page 1.
        Matcher matcher = Pattern.compile("-(\\d+)$").matcher(title);
        if (matcher.find()) {
            actualPage = Integer.parseInt(matcher.group(1));
        }

        // Both "Crate-3" and "Crate-Öffnung" reduce to "Crate".
        String baseTitle = title.replaceAll("-\\d+$", "").replace("-Öffnung", "");

        boolean isCaseInventory = false;
        for (String casetitle : configManager.getAllConfigs()) {
            FileConfiguration config = configManager.getConfig(casetitle);
            int totalPages = config.getInt("pages", 1);

            // The baseTitle comparison does not depend on i, so a base-name match succeeds on the
            // first iteration.
            for (int i = 1; i <= totalPages; i++) {
                String pageTitle = casetitle + "-" + i;
                if (title.equals(pageTitle) || baseTitle.equals(casetitle)) {
                    isCaseInventory = true;
                    event.setCancelled(true);
                    break;
                }
            }
            if (isCaseInventory) break;
        }

        // Opening views ending in "-Öffnung" are treated as case views even when the loop above
        // found no match.
        if (title.endsWith("-Öffnung") && !title.endsWith("-")) {
            event.setCancelled(true);
            isCaseInventory = true;
        }

        if (!isCaseInventory) return;

        // "Crate-3" splits into "Crate" and "3", giving "Crate". With three or more parts the
        // first two are joined, so "A-B-2" gives "A-B".
        String[] parts = title.split("-");
        String caseName;

        if (parts.length >= 3) {
            caseName = parts[0] + "-" + parts[1];
        } else {
            caseName = parts[0];
        }

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null) return;

        // The skip item turns on skip mode and hides parts of the running view. In the lootbox
        // style it covers slots 48 and 50 with black panes; in the default style it puts the
        // custom paper in slot 44. There is no return, so the checks below still run.
        if (clickedItem.equals(CUSTOMITEMS.SKIPCHEST)){
            event.setCancelled(true);
            OpenManager openManager = OpenManager.getInstance();
            openManager.setSkipMode(player, true);

            FileConfiguration caseConfig = configManager.getConfig(baseTitle);
            // The case config's opentype wins when useConfigOpenstyle is set; otherwise the
            // player's caseOpenStyle is used.
            String style = caseConfig != null && caseConfig.getBoolean("useConfigOpenstyle") ? caseConfig.getString("opentype") : configManager.getUserDataConfig(player).getString("caseOpenStyle");
            if (style.equalsIgnoreCase("lootbox")){
                player.getOpenInventory().getTopInventory().setItem(48, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                player.getOpenInventory().getTopInventory().setItem(50, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
            } else if (style.equalsIgnoreCase("default")){
                player.getOpenInventory().getTopInventory().setItem(44, CUSTOMITEMS.CUSTOM_PAPER);
            }

            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1.4f);
        }
        if (slot == 45 && clickedItem.equals(CUSTOMITEMS.CLOSE_INVENTORY)) {
            player.openInventory(overViewGUI.createGUI(player));
            return;

        } else if (slot == 53 && clickedItem.equals(CUSTOMITEMS.NEXT_PAGE)) {
            // Pages load with false, unlike the editor's true, and the back paper is set in slot
            // 45 after the view opens.
            player.openInventory(EditManager.getInstance().loadInventory(caseName, actualPage + 1, player, false));
            player.getOpenInventory().getTopInventory().setItem(45, CUSTOMITEMS.BACK_PAPER);

        } else if (slot == 45 && clickedItem.equals(CUSTOMITEMS.BACK_PAPER)) {
            player.openInventory(EditManager.getInstance().loadInventory(caseName, actualPage - 1, player , false));
            // Going back from page 2 lands on page 1, which gets the close button in slot 45
            // instead of the back paper.
            if (actualPage != 2) {
                player.getOpenInventory().getTopInventory().setItem(45, CUSTOMITEMS.BACK_PAPER);
            }
            if (actualPage == 2) {
                player.getOpenInventory().getTopInventory().setItem(45, CUSTOMITEMS.CLOSE_INVENTORY);
            }

        }

        if (slot == 39 && clickedItem.equals(CUSTOMITEMS.ARROW_LEFT)) {
            player.openInventory(overViewGUI.createGUI(player));
            return;
        }
        // Open buttons of the different case layouts, identified by slot and custom model data
        if ( (slot == 32 && clickedItem.getItemMeta().hasCustomModelData() && clickedItem.getItemMeta().getCustomModelData() == 1170)
                || (slot == 49 && clickedItem.getItemMeta().hasCustomModelData() && clickedItem.getItemMeta().getCustomModelData() == 1181)
                || (slot == 49 && clickedItem.getItemMeta().hasCustomModelData() && clickedItem.getItemMeta().getCustomModelData() == 1170)
                || (slot == 41 && clickedItem.getItemMeta().hasCustomModelData() && clickedItem.getItemMeta().getCustomModelData() == 1170) ) {

            // The key and its config are looked up by baseTitle, while the stored count and open
            // style use caseName.
            FileConfiguration config = configManager.getConfig(baseTitle);
            if (config == null) return;

            String keyName = config.getString("key.name");
            NamespacedKey key = new NamespacedKey(JavaPlugin.getPlugin(Main.class), "keychest");
            boolean hasItem = false;

            for (ItemStack i : player.getInventory().getContents()) {
                if (i == null || !i.hasItemMeta()) continue;

                ItemMeta meta = i.getItemMeta();
                PersistentDataContainer container = meta.getPersistentDataContainer();
                String storedValue = container.get(key, PersistentDataType.STRING);
                if (storedValue != null && storedValue.equals(keyName)) {
                    hasItem = true;
                    break;
                }
            }

            FileConfiguration userdata = configManager.getUserDataConfig(player);
            // The stored count sits under "case.<caseName>.amount" in the player's user data, and
            // a missing entry reads as 0.
            int amount = userdata.getInt("case." + caseName + ".amount");

            // Opening needs either a matching key or a positive stored count; when the player has
            // both, the key is used (see below).
            if (amount <= 0 && !hasItem) {
                player.sendMessage(Main.prefix + "§cDu hast keine Kisten oder Keys mehr!");
                return;
            }

            try {
                // The full-inventory and empty-item-list checks both run before anything is
                // consumed.
                if (player.getInventory().firstEmpty() == -1) {
                    player.sendMessage(Main.prefix + "§cDein Inventar ist voll!");
                    return;
                }

                if (!OpenManager.getInstance().getWeightedItems(config).isEmpty()) {
                    String openStyle;
                    boolean useConfigOpenstyle = configManager.getConfig(caseName).getBoolean("useConfigOpenstyle");

                    if (!useConfigOpenstyle) openStyle = configManager.getUserDataConfig(player).getString("caseOpenStyle");
                    else openStyle = config.getString("opentype");

                    if (hasItem) {
                        player.getInventory().removeItem(config.getItemStack("key.item"));
                    } else {
                        // For example, a stored count of 3 becomes 2 and is saved at once.
                        userdata.set("case." + caseName + ".amount", amount - 1);
                        configManager.saveUserData(player, userdata);
                    }

                    // Any skip mode left over for this player is cleared, so a new opening starts
                    // unskipped.
                    OpenManager.getInstance().skipMode.remove(player);

                    player.closeInventory();
                    Inventory opening = OpenManager.getInstance().openCase(player, caseName, openStyle);
                    // A null view from openCase leaves the player with the inventory closed.
                    if (opening != null) player.openInventory(opening);
                } else {
                    player.sendMessage(Main.prefix + "§cDiese Kiste enhält keine ziebaren Items!");
                }
            } catch (Exception e) {
                // Exceptions are only printed, and a key or count already consumed stays consumed.
                e.printStackTrace();
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        String title = event.getView().getTitle();

        OpenManager openManager = OpenManager.getInstance();
        Map<Player, String> openInventory = openManager.getOpenInventory();
        String openingTitle = openInventory.get(player);
        // Only the view OpenManager recorded as this player's opening triggers the payout.
        if (openingTitle != null && openingTitle.equals(title)) {
            List<BukkitTask> tasks = openManager.removeRunningTasks(player);
            // The win is drawn and the tasks cancelled only when removeRunningTasks returns a list
            // for the player.
            if (tasks != null){

                FileConfiguration config = configManager.getConfig(title.replace("-Öffnung", ""));
                List<ItemStack> weightedItems = OpenManager.getInstance().getWeightedItems(config);
                Random rand = new Random();
                // Every entry of the list has the same chance by index.
                ItemStack win = weightedItems.get(rand.nextInt(weightedItems.size())).clone();

                if (win != null){
                    openManager.giveWin(player, win.clone(), config, title.replace("-Öffnung", ""));
                }
                weightedItems.clear();
                // The player's opening entry is removed before the tasks are cancelled. Each
                // cancel failure is printed so the remaining tasks are still cancelled.
                openInventory.remove(player);
                for (BukkitTask t : tasks){
                    if(t != null){
                        try {
                            t.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }
}
