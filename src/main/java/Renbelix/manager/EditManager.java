/*
 * Stores and shows case inventories kept in per-title configs, with the ConfigManager as the only
 * shared state. saveInventory takes an inventory whose title ends in "-Edit-<page>" and writes
 * slots 0-44 under "Page.<page>.<slot>", adding default settings for new items. loadInventory
 * builds the 54-slot view for a page, with a control row in slots 45-53. Outside edit mode it adds
 * rarity, reward-type and pull-limit lore lines and orders the items by rarity. Rarity names,
 * colours and stars come from the "rarity" and "rarityStars" sections of the main plugin config.
 */
package Renbelix.manager;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.CUSTOMITEMS;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditManager {

    /**
     * Gives access to each case config by its title, and to per-player user data for the key
     * count.
     */
    ConfigManager configManager;

    public EditManager(ConfigManager configManager){
        this.configManager = configManager;
    }
    /**
     * Each call builds a new EditManager around ConfigManager.getInstance(); no instance is cached
     * here.
     */
    public static EditManager getInstance() {
        return new EditManager(ConfigManager.getInstance());
    }


    // Speichere Inventar Logik
    public void saveInventory(Inventory inv, int page, String title) {
        // The same &-to-§ swap is done in loadInventory, so the name derived here matches the
        // config key used when the inventory was opened.
        title = title.replace("&", "§");
        if (!title.contains("-Edit-")) {
            return;
        }

        // The page argument is overwritten by the number after the marker; an unparsable suffix
        // falls back to page 1.
        String[] parts = title.split("-Edit-");
        if (parts.length > 1) {
            try {
                page = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                page = 1;
            }
        }

        // Example: "§6Kiste-Edit-2" gives page 2 and config name "§6Kiste".
        title = title.replace("-Edit-" + page, "");
        FileConfiguration config = configManager.getConfig(title);

        // Only slots 0-44 are stored; the bottom control row that loadInventory adds is never
        // written.
        for (int i = 0; i < 45; i++) {
            if (inv.getItem(i) == null) {
                // Setting a path to null removes it, so emptying a slot drops every setting of
                // that slot, not just the item.
                config.set("Page." + page + "." + i + ".item", null);
                config.set("Page." + page + "." + i + ".rarity", null);
                config.set("Page." + page + "." + i + ".winCommand", null);
                config.set("Page." + page + "." + i + ".pullLimit", null);
                config.set("Page." + page + "." + i + ".pullCount", null);
                config.set("Page." + page + "." + i + ".getItem", null);
                config.set("Page." + page + "." + i + ".chance", null);
                config.set("Page." + page + "." + i + ".brodcast.article", null);
                config.set("Page." + page + "." + i + ".brodcast.enabled", null);
            } else {
                // The item is always overwritten, but every other key is only filled when absent,
                // so settings already stored for the slot survive a re-save.
                config.set("Page." + page + "." + i + ".item", inv.getItem(i));
                if (!config.contains("Page." + page + "." + i + ".rarity")) {
                    config.set("Page." + page + "." + i + ".rarity", "COMMON");
                }
                if (!config.contains("Page." + page + "." + i + ".winCommand")) {
                    config.set("Page." + page + "." + i + ".winCommand", "");
                }
                if (!config.contains("Page." + page + "." + i + ".getItem")) {
                    config.set("Page." + page + "." + i + ".getItem", true);
                }
                if (!config.contains("Page." + page + "." + i + ".chance")) {
                    // The default chance is read from "AutoRarity.COMMON" in the main plugin
                    // config, or 0.0 if that key is missing.
                    config.set("Page." + page + "." + i + ".chance", Main.getPlugin(Main.class).getConfig().getDouble("AutoRarity.COMMON", 0.0));
                }
                if (!config.contains("Page." + page + "." + i + ".brodcast.article")) {
                    config.set("Page." + page + "." + i + ".brodcast.article", "die");
                }
                if (!config.contains("Page." + page + "." + i + ".brodcast.enabled")) {
                    config.set("Page." + page + "." + i + ".brodcast.enabled", false);
                }
                if (!config.contains("Page." + page + "." + i + ".pullLimit")) {
                    config.set("Page." + page + "." + i + ".pullLimit", 0);
                }
                if (!config.contains("Page." + page + "." + i + ".pullCount")) {
                    config.set("Page." + page + "." + i + ".pullCount", 0);
                }
            }
        }
        // Written once, after all 45 slots have been updated in memory.
        configManager.saveConfig(title, config);
    }


    // Load Inventar Logik
    public Inventory loadInventory(String title, int page, Player player, boolean isEdit) {
        title = title.replace("&", "§");
        Inventory inv;
        if (isEdit) {
            // The "-Edit-<page>" suffix is what saveInventory needs to accept the inventory; view
            // mode uses "-<page>", for example "§6Kiste-3".
            inv = Bukkit.createInventory(null, 54, title + "-Edit-" + page);
        } else {
            inv = Bukkit.createInventory(null, 54, title + "-" + page);
        }
        FileConfiguration config = configManager.getConfig(title);
        // With no config the inventory comes back completely empty, without even the control row.
        if (config == null) return inv;

        // Füllitems der unteren Reihe
        for (int i = 45; i < inv.getSize(); i++) {
            inv.setItem(i, CUSTOMITEMS.CUSTOM_PAPER);
        }

        inv.setItem(45, CUSTOMITEMS.CLOSE_INVENTORY);

        // Cloned so that setting lore does not change the shared CONFIRM_PAPER item.
        ItemStack confirm = CUSTOMITEMS.CONFIRM_PAPER.clone();
        ItemMeta confirmMeta = confirm.getItemMeta();

        if (confirmMeta != null) {
            if (!isEdit) {
                List<String> lore = new ArrayList<>();
                if (player.hasPermission("be.case.bypass.key")) {
                    lore.add("§bDu hast noch ∞ Kisten");
                } else {
                    // Reads "case.<title>.amount" from the player's user data; Bukkit's getInt
                    // yields 0 when the key is missing.
                    lore.add("§bDu hast noch §c" + configManager.getUserDataConfig(player).getInt("case." + title + ".amount") + "§b Kisten");
                }
                confirmMeta.setLore(lore);
            }
            confirm.setItemMeta(confirmMeta);
        }

        inv.setItem(49, confirm);

        inv.setItem(53, CUSTOMITEMS.NEXT_PAGE);

        // Inventarlogik
        for (int i = 0; i < 45; i++) {
            String path = "Page." + page + "." + i;
            ItemStack item = config.getItemStack(path + ".item");

            if (item != null) {
                String rarity = config.getString(path + ".rarity", "COMMON").toUpperCase();
                int newCount = config.getInt(path + ".pullCount", 0); // Dieser Wert zählt die Ziehungen

                if (isEdit) {
                    inv.setItem(i, item);
                } else {
                   // setCaseSign may already add the limit line; the prefix check in setLimitSign
                   // keeps the second call from adding another.
                   item = setCaseSign(item, rarity, config, newCount);
                   item = setLimitSign(item, config, path, newCount);
                   inv.setItem(i, item);
                }
            }
        }

        if (!isEdit) {
            // Items and rarities are kept as parallel lists with matching indexes, and the sort
            // below swaps both together.
            List<ItemStack> items = new ArrayList<>();
            List<String> rarities = new ArrayList<>();

            for (int i = 0; i < 45; i++) {
                ItemStack it = inv.getItem(i);
                if (it != null) {
                    items.add(it);
                    String r = config.getString("Page." + page + "." + i + ".rarity", "COMMON").toUpperCase();
                    rarities.add(r);
                }
            }

            // A lower index means higher priority. indexOf gives -1 for any name not in this list,
            // so such items sort ahead of MEGAJACKPOT. normalizeRarity returns config keys as
            // written, so they must use these exact upper-case spellings to be ranked.
            List<String> priority = List.of("MEGAJACKPOT", "JACKPOT", "LEGENDARY", "EPIC", "RARE", "UNCOMMON", "COMMON");

            // Exchange sort. Example: rarities COMMON, EPIC, JACKPOT end as JACKPOT, EPIC, COMMON.
            // Items with equal priority are not guaranteed to keep their slot order.
            for (int i = 0; i < items.size() - 1; i++) {
                for (int j = i + 1; j < items.size(); j++) {
                    String r1 = normalizeRarity(rarities.get(i));
                    String r2 = normalizeRarity(rarities.get(j));

                    if (r1 == null || r2 == null) continue;

                    if (priority.indexOf(r1) > priority.indexOf(r2)) {
                        ItemStack tempItem = items.get(i);
                        items.set(i, items.get(j));
                        items.set(j, tempItem);

                        String tempRarity = rarities.get(i);
                        // List.set returns the old value, so slot j takes the old i value and slot
                        // i takes the old j value in one statement.
                        rarities.set(i, rarities.set(j, tempRarity));
                    }
                }
            }

            // The sorted items fill the first slots; the slots after them are emptied.
            for (int i = 0; i < 45; i++) {
                // Empty gaps between stored slots disappear, because the sorted items are packed
                // from slot 0 upward.
                inv.setItem(i, i < items.size() ? items.get(i) : null);
            }
        }
        return inv;
    }

    // Function für das Setzen des Limit-Schildes
    public ItemStack setLimitSign(ItemStack item, FileConfiguration config, String path, int pullCount) {
        // With pullLimit 5 and pullCount 2, a blank line and "…nur 5 mal ziehbar (2/5)" are
        // appended; a limit of 0 or less adds nothing.
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();

        int pullLimit = config.getInt(path + ".pullLimit", 0);

        // Existing lines are matched by prefix, so the line is added only once even when this
        // method runs several times on one item.
        boolean hasLimitLine = lore.stream().anyMatch(line -> line.startsWith("§8➜ §cDieses Item ist nur"));
        if (!hasLimitLine && pullLimit > 0) {
            lore.add("");
            lore.add("§8➜ §cDieses Item ist nur " + pullLimit + " mal ziehbar §b§l(" + pullCount + "/" + pullLimit + ")");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    // Function für das Setzen des Case-Schildes
    public ItemStack setCaseSign(ItemStack item, String rarity, FileConfiguration config, int newCount) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();

        boolean hasRarity = lore.stream().anyMatch(l -> l.contains("§8➜ §7Seltenheit§8: "));

        // An item that already carries a rarity line is returned untouched, so repeated decoration
        // never stacks lines.
        if (hasRarity) {
            return item;
        }


        // "rarityModeStars" in the main config chooses between a star bar and the normalized
        // rarity name.
        boolean starsMode = Main.getPlugin(Main.class).getConfig().getBoolean("rarityModeStars");

        String rarityText;
        if (starsMode) {
            rarityText = getRarityColor(rarity, config) + getRarityStars(normalizeRarity(rarity));
        } else {
            rarityText = getRarityColor(rarity, config) + normalizeRarity(rarity);
        }

        lore.add("");
        lore.add("§8➜ §7Seltenheit§8: " + rarityText);
        lore.add(getGewinntypLine(item));

        meta.setLore(lore);
        item.setItemMeta(meta);

        // pullCount defaults to 0, so this runs unless a negative count is stored. A missing
        // "pages" key reads as 0 and skips the scan.
        if(newCount >= 0){
            int page = config.getInt("pages");

            // Scans pages 1 to pages and adds the limit line from every stored slot whose item
            // equals this one.
            for (int i = 1; i <= page; i++) {
              for (int j = 0; j < 45; j++) {
                  String path = "Page." + i + "." + j;
                  ItemStack configItem = config.getItemStack(path + ".item");
                    if(configItem != null && item.equals(configItem)){
                        item = setLimitSign(item, config, path, newCount);
                    }
              }
            }
        }

        return item;
    }

    public String getRarityColor(String rarity, FileConfiguration config) {
        if (rarity == null) return "§f";

        // The config argument is replaced by the main plugin config, so the value passed in has no
        // effect.
        config = Main.getPlugin(Main.class).getConfig();
        ConfigurationSection raritySection = config.getConfigurationSection("rarity");

        if (raritySection == null) return "§f";

        for (String mainName : raritySection.getKeys(false)) {
            List<String> aliases = raritySection.getStringList(mainName + ".alias");

            // Names match ignoring case, but the rarity is upper-cased before the alias lookup, so
            // aliases only match if they are stored in upper case.
            if (mainName.equalsIgnoreCase(rarity) || aliases.contains(rarity.toUpperCase())) {
                return raritySection.getString(mainName + ".color", "§f");
            }
        }
        // A rarity matching no entry gets "§6§l"; a missing section or null rarity gets "§f".
        return "§6§l";
    }

    /**
     * Returns the config key exactly as written for a name or alias match; otherwise the input
     * upper-cased, and "COMMON" for null.
     */
    public String normalizeRarity(String rarity) {
        if (rarity == null) return "COMMON";

        FileConfiguration config = Main.getPlugin(Main.class).getConfig();
        ConfigurationSection raritySection = config.getConfigurationSection("rarity");

        if (raritySection == null) return rarity.toUpperCase();

        for (String mainName : raritySection.getKeys(false)) {
            List<String> aliases = raritySection.getStringList(mainName + ".alias");

            if (mainName.equalsIgnoreCase(rarity) || aliases.contains(rarity.toUpperCase())) {
                return mainName;
            }
        }

        return rarity.toUpperCase();
    }

    public String getRarityStars(String rarity) {
        if (rarity == null || rarity.isEmpty()) return "§7★☆☆☆☆☆";

        FileConfiguration config = Main.getPlugin(Main.class).getConfig();
        ConfigurationSection section = config.getConfigurationSection("rarityStars");

        if (section == null) return "§7★☆☆☆☆☆";

        String normalized = rarity.toUpperCase();

        for (String key : section.getKeys(false)) {
            List<String> aliases = section.getStringList(key + ".alias");

            // Unlike getRarityColor, aliases here are compared ignoring case.
            if (key.equalsIgnoreCase(normalized) || aliases.stream().anyMatch(a -> a.equalsIgnoreCase(normalized))) {
                // An entry without "filled" shows one filled star.
                int filled = section.getInt(key + ".filled", 1);
                String color = section.getString(key + ".color", "§7");

                StringBuilder stars = new StringBuilder();
                for (int i = 0; i < filled; i++) stars.append("★");
                // Pads to six stars with grey ones. Example: filled 4 and colour "§5" give
                // "§5★★★★§7★§7★". With filled above 6 no padding is added and more than six stars
                // appear.
                for (int i = filled; i < 6; i++) stars.append("§7★");

                return color + stars;
            }
        }

        return "§7★☆☆☆☆☆";
    }


    /**
     * Applies the same decoration as the view inventory, through setCaseSign.
     */
    public ItemStack giveCaseItem(ItemStack item, String rarity, FileConfiguration config, int newCount) {
        return setCaseSign(item, rarity, config, newCount);
    }

    /**
     * Material checks (HEAD, SPAWN_EGG, SPAWNER, SHULKER_BOX) come before display-name checks, so
     * a head named "Geld" is still labelled Kopf.
     */
    private String getGewinntypLine(ItemStack item) {
        String type = item.getType().toString().toUpperCase();
        Material itemType = item.getType();
        // Only the § signs are removed, so the colour letters stay: "§aGeld" becomes "AGELD",
        // which still contains GELD.
        String name = item.getItemMeta().hasDisplayName()
                ? item.getItemMeta().getDisplayName().replace("§", "").toUpperCase()
                : "";

        if (type.contains("HEAD")) {
            return "§8➜ §7Gewinntyp§8: §3§lKopf";
        } else if (type.contains("SPAWN_EGG")) {
            return "§8➜ §7Gewinntyp§8: §2§lSpawnegg";
        } else if (itemType == Material.SPAWNER) {
            return "§8➜ §7Gewinntyp§8: §2§lSpawner";
        } else if (type.contains("SHULKER_BOX")) {
            return "§8➜ §7Gewinntyp§8: §f§lPaket";
        } else if (name.toUpperCase().contains("GUTSCHEIN")) {
            return "§8➜ §7Gewinntyp§8: §e§lGutschein";
        } else if (name.contains("RANG")) {
            return "§8➜ §7Gewinntyp§8: §b§lRang";
        } else if (name.contains("GEMS")) {
            return "§8➜ §7Gewinntyp§8: §d§lGems";
        } else if (name.contains("GELD")) {
            return "§8➜ §7Gewinntyp§8: §a§lGeld";
        } else {
            return "§8➜ §7Gewinntyp§8: §6§lGegenstand";
        }
    }






}
