/*
 * Builds and drives a 54-slot editor for the settings of one item in a case's FileConfiguration,
 * where entries live under Page.<page>.<slot>. openItemEditGUI finds the entry whose stored item
 * isSimilar to the given item and renders its rarity, broadcast, getItem, winCommand, article and
 * pullLimit as buttons. onInventoryClick finds the entry again by the item in slot 13, updates it
 * and saves through ConfigManager under the case name stored in caseName for the clicking player.
 * Text values arrive by chat: a click stores a callback in chatInputMap, and onPlayerChat removes
 * and runs it. The callback then writes, saves and reopens the editor on the main thread.
 */
package Renbelix.gui.edit;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.CUSTOMITEMS;
import Renbelix.manager.EditManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CaseEditItemGUI implements Listener {

    /**
     * Set by every constructor call, so the most recently built instance wins. getInstance only
     * builds one from the other managers' singletons when none exists.
     */
    private static CaseEditItemGUI instance;
    private EditManager editManager;
    private ConfigManager configManager;

    /**
     * Click handling matches the open view's title against this value to decide whether a click
     * belongs to this editor.
     */
    public String invName = "§cItem Editor";
    /**
     * Maps a player's UUID to the case config name used for every lookup and save. This class only
     * reads it, so it must be filled before the player clicks, or getConfig and saveConfig receive
     * null.
     */
    public Map<UUID, String> caseName = new HashMap<>();

    public CaseEditItemGUI(EditManager editManager, ConfigManager manager) {
        this.editManager = editManager;
        configManager = manager;
        instance = this;
    }

    public static CaseEditItemGUI getInstance() {
        if (instance == null) {
            instance = new CaseEditItemGUI(EditManager.getInstance(), ConfigManager.getInstance());
        }
        return instance;
    }

    /**
     * With a null item nothing matches: rarity stays COMMON, the five setting buttons keep their
     * default names, and slot 13 is set to null.
     */
    public Inventory openItemEditGUI(ItemStack item, FileConfiguration config) {
        Inventory inv = Bukkit.createInventory(null, 54, invName);

        // Glas Panes im Hintergrund
        ItemStack glas = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
        ItemMeta meta = glas.getItemMeta();
        meta.setHideTooltip(true);
        glas.setItemMeta(meta);
        // Fills all 54 slots with a tooltip-less pane; the setItem calls at the end overwrite the
        // button slots.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, glas);

        // Rarity Item vorbereiten
        ItemStack rarity = new ItemStack(Material.BOOK);
        ItemMeta rarityMeta = rarity.getItemMeta();
        rarityMeta.setDisplayName("§c§lRarity:");
        // This order sets both the lore order and the cycle order used by the rarity click.
        List<String> rarities = Arrays.asList("COMMON","UNCOMMON","RARE","EPIC","LEGENDARY","JACKPOT","MEGAJACKPOT");
        String activeRarity = "COMMON";

        // Rarity anhand der Config ermitteln
        int pages = config.getInt("pages", 1);
        // Scans pages 1 to pages and content slots 0 to 44, and the labelled break stops at the
        // first match. For example, with pages 2 and a match at Page.2.7, the rarity is read from
        // Page.2.7.rarity.
        outer:
        for (int page = 1; page <= pages; page++) {
            for (int slot = 0; slot < 45; slot++) {
                ItemStack configItem = config.getItemStack("Page." + page + "." + slot + ".item", null);
                // isSimilar compares everything but stack amount, so a stored item matches even if
                // the counts differ.
                if (configItem != null && item != null && configItem.isSimilar(item)) {
                    activeRarity = config.getString("Page." + page + "." + slot + ".rarity", "COMMON");
                    break outer;
                }
            }
        }

        List<String> lore = new ArrayList<>();
        for (String r : rarities) {
            String color = EditManager.getInstance().getRarityColor(r, config);
            // The stored rarity is normalised before comparing; the active line gets "➜ " and the
            // others two spaces. If the normalised value is none of the seven, no line is marked.
            lore.add(r.equalsIgnoreCase(EditManager.getInstance().normalizeRarity(activeRarity)) ? "➜ " + color + r : "  " + color + r);
        }
        rarityMeta.setLore(lore);
        rarity.setItemMeta(rarityMeta);

        // Items vorbereiten
        ItemStack broadcast = new ItemStack(Material.BELL);
        ItemStack getItem = new ItemStack(Material.LEVER);
        ItemStack winCommand = new ItemStack(Material.COMMAND_BLOCK);
        ItemStack article = new ItemStack(Material.NAME_TAG);
        ItemStack pullLimit = new ItemStack(Material.FEATHER);

        ItemMeta broadcastMeta = broadcast.getItemMeta();
        ItemMeta getItemMeta = getItem.getItemMeta();
        ItemMeta winCommandMeta = winCommand.getItemMeta();
        ItemMeta articleMeta = article.getItemMeta();
        ItemMeta pullMeta = pullLimit.getItemMeta();

        // Werte aus Config setzen
        for (int page = 1; page <= pages; page++) {
            for (int slot = 0; slot < 45; slot++) {
                ItemStack configItem = config.getItemStack("Page." + page + "." + slot + ".item", null);
                if (configItem != null && item != null && configItem.isSimilar(item)) {
                    // These keys, including the brodcast.* paths, are the same ones the click
                    // handler writes.
                    boolean broadcastValue = config.getBoolean("Page." + page + "." + slot + ".brodcast.enabled", false);
                    boolean getItemValue = config.getBoolean("Page." + page + "." + slot + ".getItem", false);
                    int pullLimitValue = config.getInt("Page." + page + "." + slot + ".pullLimit", 0);
                    String winCommandValue = config.getString("Page." + page + "." + slot + ".winCommand", "");
                    String articleValue = config.getString("Page." + page + "." + slot + ".brodcast.article", "");

                    broadcastMeta.setDisplayName("§b§lBROADCAST: " + (broadcastValue ? "§a§lTrue" : "§c§lFalse"));
                    pullMeta.setDisplayName("§b§lPullLimit: " + pullLimitValue);
                    getItemMeta.setDisplayName("§b§lgetItem: " + (getItemValue ? "§a§lTrue" : "§c§lFalse"));
                    winCommandMeta.setDisplayName("§c§lWinCommand:");
                    winCommandMeta.setLore(Collections.singletonList("§e§l" + winCommandValue));
                    articleMeta.setDisplayName("§e§lArticle:");
                    articleMeta.setLore(Collections.singletonList("§e§l" + articleValue));
                }
            }
        }

        broadcast.setItemMeta(broadcastMeta);
        getItem.setItemMeta(getItemMeta);
        pullLimit.setItemMeta(pullMeta);
        winCommand.setItemMeta(winCommandMeta);
        article.setItemMeta(articleMeta);

        // Items ins Inventar setzen
        inv.setItem(13, item);
        inv.setItem(28, rarity);
        inv.setItem(30, broadcast);
        inv.setItem(32, getItem);
        inv.setItem(34, winCommand);
        inv.setItem(38, article);
        inv.setItem(40, pullLimit);
        inv.setItem(45, CUSTOMITEMS.BACK_PAPER);

        return inv;
    }


    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(invName)) return;
        // Cancels every click in this view, including clicks in the player's own inventory, so no
        // item can be taken or placed.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        Inventory inv = event.getInventory();
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null) return;

        FileConfiguration config = configManager.getConfig(caseName.get(player.getUniqueId()));


        int pages = config.getInt("pages", 1);
        for (int page = 1; page <= pages; page++) {
            for (int slot = 0; slot < 45; slot++) {
                ItemStack configItem = config.getItemStack("Page." + page + "." + slot + ".item", null);
                // Each handled case returns, so only the first entry matching slot 13 is changed.
                // Clicks on other slots fall through the switch, and the scan continues without
                // effect.
                if (configItem == null || !configItem.isSimilar(inv.getItem(13))) continue;

                switch (event.getSlot()) {
                    case 28 -> { // Rarity rotieren
                        String currentRarity = config.getString("Page." + page + "." + slot + ".rarity", "COMMON");
                        List<String> rarities = Arrays.asList("COMMON","UNCOMMON","RARE","EPIC","LEGENDARY","JACKPOT","MEGAJACKPOT");
                        int index = rarities.indexOf(currentRarity);
                        int nextIndex;
                        if (event.isShiftClick()) {
                            // Shift steps backwards and a plain click steps forwards, both
                            // wrapping around. For example, MEGAJACKPOT (index 6) goes forward to
                            // (6+1)%7 = 0, COMMON, and COMMON shift-clicked goes to (0-1+7)%7 = 6.
                            // A stored value not in the list gives index -1, so forward yields
                            // COMMON and backward (-2+7)%7 = 5, JACKPOT.
                            nextIndex = (index - 1 + rarities.size()) % rarities.size();
                        } else {
                            nextIndex = (index + 1) % rarities.size();
                        }
                        String newRarity = rarities.get(nextIndex);
                        config.set("Page." + page + "." + slot + ".rarity", newRarity);

                        // Only when the plugin config enables setAutoRarity is chance overwritten
                        // with the AutoRarity value for the new rarity; otherwise chance is left
                        // as it was.
                        if (Main.getPlugin(Main.class).getConfig().getBoolean("setAutoRarity", false))
                            config.set("Page." + page + "." + slot + ".chance", getItemRarityPercent(newRarity));

                        configManager.saveConfig(caseName.get(player.getUniqueId()), config);

                        // GUI aktualisieren
                        ItemStack rarityItem = inv.getItem(28);
                        ItemMeta rarityMeta = rarityItem.getItemMeta();
                        List<String> lore = new ArrayList<>();
                        for (String r : rarities) {
                            String color = EditManager.getInstance().getRarityColor(r, config);
                            lore.add(r.equalsIgnoreCase(newRarity) ? "➜ " + color + r : "  " + color + r);
                        }
                        rarityMeta.setLore(lore);
                        rarityItem.setItemMeta(rarityMeta);
                        return;
                    }
                    case 30 -> { // BROADCAST
                        // Reads the stored flag (default false) and writes its inverse, and the
                        // label shows that new value, !broadcastValue.
                        boolean broadcastValue = config.getBoolean("Page." + page + "." + slot + ".brodcast.enabled", false);
                        config.set("Page." + page + "." + slot + ".brodcast.enabled", !broadcastValue);
                        configManager.saveConfig(caseName.get(player.getUniqueId()), config);

                        ItemStack broadcastItem = inv.getItem(30);
                        ItemMeta meta = broadcastItem.getItemMeta();
                        meta.setDisplayName("§b§lBROADCAST: " + (!broadcastValue ? "§a§lTrue" : "§c§lFalse"));
                        broadcastItem.setItemMeta(meta);
                        return;
                    }
                    case 32 -> { // GETITEM
                        boolean getItemValue = config.getBoolean("Page." + page + "." + slot + ".getItem", false);
                        config.set("Page." + page + "." + slot + ".getItem", !getItemValue);
                        configManager.saveConfig(caseName.get(player.getUniqueId()), config);

                        ItemStack getItemStack = inv.getItem(32);
                        ItemMeta meta = getItemStack.getItemMeta();
                        meta.setDisplayName("§b§lgetItem: " + (!getItemValue ? "§a§lTrue" : "§c§lFalse"));
                        getItemStack.setItemMeta(meta);
                        return;
                    }
                    case 34, 38, 40 -> { // Chat Eingabe für WinCommand, Article, PullLimit
                        // The clicked slot picks which key the chat input is written to: 34
                        // winCommand, 38 brodcast.article, 40 pullLimit.
                        int slotFinal = event.getSlot();
                        player.closeInventory();

                        // page and slot are copied into effectively final locals so the lambda can
                        // capture them.
                        int finalPage = page;
                        int finalSlot = slot;
                        // A player has at most one pending callback, so clicking another text
                        // button before chatting replaces the previous one.
                        chatInputMap.put(player.getUniqueId(), input -> {
                            // The callback is invoked from the asynchronous chat event. runTask
                            // moves the config writes, the save and the inventory opening onto the
                            // main server thread.
                            Bukkit.getScheduler().runTask(Main.getPlugin(Main.class), () -> {
                                if (slotFinal == 34) {
                                    config.set("Page." + finalPage + "." + finalSlot + ".winCommand", input);
                                } else if (slotFinal == 38) {
                                    config.set("Page." + finalPage + "." + finalSlot + ".brodcast.article", input);
                                } else if (slotFinal == 40) {
                                    // Non-numeric input saves nothing; the GUI is reopened
                                    // unchanged.
                                    try {
                                        // For example, input "5" stores 5, while "abc" throws
                                        // NumberFormatException.
                                        config.set("Page." + finalPage + "." + finalSlot + ".pullLimit", Integer.parseInt(input));
                                    } catch (NumberFormatException e) {
                                        player.openInventory(openItemEditGUI(inv.getItem(13), config));
                                        player.sendMessage("§cBitte gib eine Zahl ein!");
                                        return;
                                    }
                                }

                                configManager.saveConfig(caseName.get(player.getUniqueId()), config);

                                // GUI neu laden
                                player.openInventory(openItemEditGUI(inv.getItem(13), config));
                                player.sendMessage("§aEingabe gespeichert!");
                            });
                        });

                        // Sent after the callback is registered, so any chat message from now on
                        // is routed to it.
                        player.sendMessage("§eBitte gib nun deinen Text im Chat ein:");
                        return;
                    }
                    case 45 -> { // ZURÜCK
                        // Returns to page 1 of this player's case with true as the last argument,
                        // as CaseEditGUI does.
                        player.openInventory(EditManager.getInstance().loadInventory(caseName.get(player.getUniqueId()), 1, player, true));
                        return;
                    }
                }
            }
        }
    }


    /**
     * Written on the main thread when a button is clicked, and read and removed on the
     * asynchronous chat thread, which is why a ConcurrentHashMap is used.
     */
    public Map<UUID, Consumer<String>> chatInputMap = new ConcurrentHashMap<>();

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (!chatInputMap.containsKey(uuid)) return;

        // Cancelling keeps the input out of public chat.
        event.setCancelled(true); // Chat verhindern

        String message = event.getMessage();
        // Removing before running means each callback fires once; the player's next message goes
        // to chat normally.
        Consumer<String> consumer = chatInputMap.remove(uuid);
        consumer.accept(message); // Callback aufrufen
    }



    /**
     * Normalises the name, then reads AutoRarity.<RARITY> from the plugin's main config. Each of
     * the seven known rarities reads its own path, and any other name returns 0. For example,
     * AutoRarity.EPIC set to 5.0 gives 5.0 for EPIC; a missing path gives getDouble's default of
     * 0.
     */
    public double getItemRarityPercent(String rarity) {
        double percent = 0;
        rarity = EditManager.getInstance().normalizeRarity(rarity);
        FileConfiguration config = Main.getPlugin(Main.class).getConfig();
        String path = "AutoRarity." + rarity;

        switch (rarity) {
            case "COMMON" -> percent = config.getDouble(path);
            case "UNCOMMON" -> percent = config.getDouble(path);
            case "RARE" -> percent = config.getDouble(path);
            case "EPIC" -> percent = config.getDouble(path);
            case "LEGENDARY" -> percent = config.getDouble(path);
            case "JACKPOT" -> percent = config.getDouble(path);
            case "MEGAJACKPOT" -> percent = config.getDouble(path);
        }

        return percent;
    }


}
