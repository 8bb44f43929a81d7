/*
 * Registers the /case command tree through the Aikar command framework. The constructor installs
 * the tab-completion providers, and each subcommand looks up a case's YAML configuration by name
 * through ConfigManager, reads or edits it, and saves it back. Names are typed with & and turned
 * into § before lookup, so handlers always work on the stored form. Placing a case keeps three
 * things in step: the x/y/z/world keys, the armor stand handled by ArmorStandManager, and the
 * block marker (a container's persistent data or OpenManager's caseBlocks map). Per-player case
 * counts and the chosen open style live in user data files, which give, open and openstyle read
 * and write.
 */
package Renbelix.commands;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.mainGUI.MainGUI;
import Renbelix.manager.ArmorStandManager;
import Renbelix.manager.EditManager;
import Renbelix.manager.OpenManager;

import co.aikar.commands.BaseCommand;
import co.aikar.commands.PaperCommandManager;
import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandCompletion;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Default;
import co.aikar.commands.annotation.Name;
import co.aikar.commands.annotation.Optional;
import co.aikar.commands.annotation.Subcommand;
import co.aikar.commands.annotation.Syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

@CommandAlias("case")
public class EditorCommand extends BaseCommand {
    private ConfigManager configManager;

   List<String> openStyle = new ArrayList<>(Arrays.asList("spinning","lootbox","default","roulet","luckyblock"));

    public EditorCommand(ConfigManager configManager, PaperCommandManager manager) {
        this.configManager = configManager;
        // Each provider is referenced as @name in a @CommandCompletion annotation below; "blocks"
        // offers the enum name of every Material whose isBlock is true.
        manager.getCommandCompletions().registerCompletion("blocks", c ->
                Arrays.stream(Material.values())
                        .filter(Material::isBlock)
                        .map(Enum::name)
                        .collect(Collectors.toList())
        );
        // § is turned back into & so the suggestion is what a player types, which the handlers
        // then convert again; config.yml is appended so onReload can target the main plugin
        // config.
        manager.getCommandCompletions().registerCompletion("casesandconfig", c -> {
            List<String> list = configManager.getAllConfigs().stream()
                    .map(s -> s.replace("§", "&"))
                    .collect(Collectors.toList());
            list.add("config.yml");
            return list;
        });
        manager.getCommandCompletions().registerCompletion("cases", c ->
                configManager.getAllConfigs().stream()
                        .map(s -> s.replace("§", "&"))
                        .collect(Collectors.toList())
        );
        manager.getCommandCompletions().registerCompletion("values", c ->
                Arrays.asList("key", "case")
        );
        // Covers every player the server has seen, offline ones included; OfflinePlayer.getName
        // can return null, so those entries are dropped.
        manager.getCommandCompletions().registerCompletion("players", c ->
                Arrays.stream(JavaPlugin.getPlugin(Main.class).getServer().getOfflinePlayers())
                        .map(OfflinePlayer::getName)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList())
        );
        manager.getCommandCompletions().registerCompletion("onlinePlayers", c ->
                Bukkit.getOnlinePlayers()
                        .stream()
                        .map(Player::getName)
                        .collect(Collectors.toList())
        );

        manager.getCommandCompletions().registerCompletion("truefalse", c ->
                Arrays.asList("true", "false")
        );

        // Hands out the openStyle field itself rather than a copy.
        manager.getCommandCompletions().registerCompletion("openstyle", c ->
                openStyle

        );
        // Builds the strings 9 through 100 inclusive, 92 entries, on each completion request.
        manager.getCommandCompletions().registerCompletion("numbers", c -> {
            List<String> numbers = new ArrayList<>();
            for (int i = 9; i <= 100; i++) {
                numbers.add(String.valueOf(i));
            }
            return numbers;
        });
        // Seven fixed rarity names, rebuilt into a new list on each request.
        manager.getCommandCompletions().registerCompletion("rarity", c -> {
            List<String> rarity = new ArrayList<String>();
            rarity.add("COMMON");
            rarity.add("UNCOMMON");
            rarity.add("RARE");
            rarity.add("EPIC");
            rarity.add("LEGENDARY");
            rarity.add("JACKPOT");
            rarity.add("MEGAJACKPOT");
            return rarity;
        });

    }

    @Default
    @CommandPermission("case.default")
    public void onDefault(Player player) {
        player.sendMessage(Main.prefix + "Nutze /case editor um das Editor Menü zu öffnen");
    }

    @Subcommand("editor")
    @CommandPermission("case.editor")
    public void onEditor(Player player) {
        // The editor is the inventory held by the MainGUI singleton.
        player.openInventory(MainGUI.getInstance().getInventory());
    }

    @Subcommand("create")
    @CommandPermission("case.create")
    @Syntax("<Name> <Material>")
    @CommandCompletion("@nothing @blocks")
    public void onCreate(Player player, @Name("Name") String name, @Name("Material") String material) {
        // Players type & where stored names use §, so the conversion must come before the
        // existence check.
        name = name.replace("&", "§");
        FileConfiguration config = configManager.getConfig(name);

        // An existing case is never overwritten; the player is told and nothing is saved.
        if (config != null) {
            player.sendMessage(Main.prefix + "§cConfig existiert bereits");
            return;
        }

        // Writes the default layout every other handler relies on: enabled, the open style fields,
        // pages starting at 1, the key section and the permission section.
        config = configManager.createConfig(name);
        config.set("material", material);
        config.set("enabled", true);
        config.set("useConfigOpenstyle",false);    // when true, this case's opentype is used instead of the player's own open style
        config.set("opentype","default");
        config.set("name",name);
        config.set("type","default");
        config.set("key", "");
        config.set("key.name", name);
        config.set("pages", 1);
        // Only spaces are replaced, after lowercasing: the name "Gold Box" gives
        // be.case.gold_box.open.
        config.set("permission.name", "be.case."+name.toLowerCase().replace(" " ,"_")+".open");
        config.set("permission.enabled", false);
        ItemStack item = new ItemStack(Material.TRIPWIRE_HOOK);
        ItemMeta meta = item.getItemMeta();
        // The key is a tripwire hook carrying the case name as a string under the plugin's
        // "keychest" key in its persistent data.
        NamespacedKey key = new NamespacedKey(JavaPlugin.getPlugin(Main.class), "keychest");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING,name);
        item.setItemMeta(meta);
        // The whole ItemStack is stored in the config; onGive later reads it back from key.item to
        // hand out keys.
        config.set("key.item", item);

        configManager.saveConfig(name, config);

        player.sendMessage(Main.prefix + "Die Config wurde erstellt");
    }

    @Subcommand("delete")
    @CommandPermission("case.delete")
    @CommandCompletion("@cases")
    public void onDelete(Player player, String name) {
        name = name.replace("&", "§");
        FileConfiguration config = configManager.getConfig(name);

        if (config == null) {
            player.sendMessage(Main.prefix + "§CDiese Kiste existiert nicht");
            return;
        }
        // Missing coordinates read as 0, and a case that was never placed has no world, so no
        // stand is looked up for it.
        int x = config.getInt("x");
        int y = config.getInt("y");
        int z = config.getInt("z");
        String worldName = config.getString("world");

        // These offsets must match the ones onSet uses for the stand, so the same location is
        // rebuilt: block 10, 64, -3 gives 10.5, 65.2, -2.5.
        double armorStandX = x + 0.5;
        double armorStandY = y + 1.2;
        double armorStandZ = z + 0.5;
        if (worldName != null) {
            World world = Bukkit.getWorld(worldName);

            ArmorStandManager.getInstance().deleteArmorStand(new Location(world, armorStandX, armorStandY, armorStandZ), config);
        }
        // The file is removed only after the stand deletion, which still receives the loaded
        // config.
        configManager.deleteConfig(name);



        player.sendMessage(Main.prefix + "Die Config wurde gelöscht");
    }



    @Subcommand("setlocation")
    @CommandPermission("case.set")
    @CommandCompletion("@cases")
    public void onSet(Player player, String chestName) {
        chestName = chestName.replace("&", "§");
        FileConfiguration config = configManager.getConfig(chestName);

        if (config == null) {
            player.sendMessage(Main.prefix + "§c§lConfig nicht gefunden!");
            return;
        }

        // Looks at most 10 blocks along the line of sight; null means no block was hit in that
        // range.
        Block targetBlock = player.getTargetBlockExact(10);
        if (targetBlock == null) {
            player.sendMessage(Main.prefix + "§cDu musst auf einen Block zielen!");
            return;
        }

        int x = targetBlock.getX();
        int y = targetBlock.getY();
        int z = targetBlock.getZ();
        String worldName = targetBlock.getWorld().getName();
       World world = Bukkit.getWorld(worldName);

        // Both the block position and the derived armor stand position are stored, so later
        // commands can rebuild either without the player present.
        config.set("x", x);
        config.set("y", y);
        config.set("z", z);
        config.set("world", worldName);
        double armorStandX = x + 0.5;
        double armorStandY = y + 1.2;
        double armorStandZ = z + 0.5;
        config.set("armorstand.x",armorStandX);
        config.set("armorstand.y",armorStandY);
        config.set("armorstand.z",armorStandZ);
        config.set("armorstand.world", worldName);
        // Saved before the stand is spawned, so the config handed to spawnArmorStand already holds
        // the new coordinates.
        configManager.saveConfig(chestName, config);



        ArmorStandManager.getInstance().spawnArmorStand(new Location(world,armorStandX, armorStandY, armorStandZ), config);
        // A container keeps the case name in its own block state, and update() is needed to write
        // that changed state back into the world; any other block is remembered in OpenManager's
        // caseBlocks map under its location.
        if (targetBlock.getState() instanceof Container container) {
            NamespacedKey key = new NamespacedKey(Main.getPlugin(Main.class), "case_name");

            container.getPersistentDataContainer().set(key, PersistentDataType.STRING, chestName);
            container.update();
        } else {
            OpenManager.getInstance().caseBlocks.put(targetBlock.getLocation(), chestName);
        }






        player.sendMessage(Main.prefix + "§bDie Kiste wurde erfolgreich gesetzt!");
    }
    @Subcommand("removeLocation")
    @CommandPermission("case.removeLocation")
    @CommandCompletion("@cases")
    public void onRemoveLocation(Player player, String chestName) {
        chestName = chestName.replace("&", "§");
        FileConfiguration config = configManager.getConfig(chestName);

        if (config == null) {
            player.sendMessage(Main.prefix + "§c§lConfig nicht gefunden!");
            return;
        }
        // The stored coordinates are read before the keys are cleared so the stand location can
        // still be derived; missing ones read as 0.
        int x = config.getInt("x");
        int y = config.getInt("y");
        int z = config.getInt("z");
        String worldName = config.getString("world");
        double armorStandX = x + 0.5;
        double armorStandY = y + 1.2;
        double armorStandZ = z + 0.5;

        // Without a stored world the lookup is skipped, and the stand deletion below is skipped
        // too.
        World world = worldName == null ? null : Bukkit.getWorld(worldName);
        config.set("x", null);
        config.set("y",null);
        config.set("z",null);
        config.set("world",null);
        config.set("armorstand.x", null);
        config.set("armorstand.y", null);
        config.set("armorstand.z", null);
        config.set("armorstand.world",null);


        // The stand is removed before the cleared config is saved, and the config passed in
        // already has its location keys set to null.
        if (world != null) ArmorStandManager.getInstance().deleteArmorStand(new Location(world,armorStandX, armorStandY, armorStandZ), config);
        configManager.saveConfig(chestName, config);

        // The lambda below needs an effectively final copy, since chestName was reassigned.
        String finalChestName = chestName;
        // Drops every caseBlocks entry mapped to this case, however many blocks point to it.
        OpenManager.getInstance().caseBlocks.entrySet().removeIf(entry -> entry.getValue().equals(finalChestName));


        player.sendMessage(Main.prefix + "§bDie Location der Kiste wurde entfernt!");
    }

    @Subcommand("edit")
    @CommandPermission("case.edit")
    @CommandCompletion("@cases")
    public void onEdit(Player player, @Name("Kisten Name") String chestName, @Name("Seite") int page) {
        chestName = chestName.replace("&", "§");
        FileConfiguration config = configManager.getConfig(chestName);

        if (config == null) {
            player.sendMessage("Config nicht gefunden");
            return;
        }

        // A fresh EditManager is built for each call from the shared ConfigManager.
        EditManager editManager = new EditManager(configManager);

        // The 15-page cap is checked only after the case is found, so an unknown name reports that
        // first.
        if (page > 15) {
            player.sendMessage(Main.prefix + "§cDas Limit ist bei 15 Seiten");
            return;
        }

        // The page count only ever grows: with pages 2, editing page 5 stores 5, while editing
        // page 1 leaves it at 2.
        if (page > config.getInt("pages")) {
            config.set("pages", page);
            configManager.saveConfig(chestName, config);
        }

        player.openInventory(editManager.loadInventory(chestName, page, player, true));
    }

    @Subcommand("give")
    @CommandPermission("case.give")
    @CommandCompletion("@players @values @cases")
    @Syntax("<player> <key/case/reward> <amount>")
    public void onGive(CommandSender sender, String temptarget, @Name("Typ")String type, @Name("name") String name,@Name("Anzahl") int amount) {
        // The target is looked up by name as an OfflinePlayer, so both branches can address
        // players who are not online.
        OfflinePlayer target = Bukkit.getOfflinePlayer(temptarget);
        name = name.replace("&", "§");
        // "key" hands out physical key items to an online player, while "case" raises the stored
        // count in the target's user data, which works offline.
        if (type.equalsIgnoreCase("key")) {
            FileConfiguration config = configManager.getConfig(name);

            if (config == null) {
                sender.sendMessage(Main.prefix + "§cConfig '" + name + "' wurde nicht gefunden!");
                return;
            }

            ItemStack key = config.getItemStack("key.item");
            if (key == null) {
                sender.sendMessage(Main.prefix + "§cKein Key in der Config definiert!");
                return;
            }

            if (target == null || target.getUniqueId() == null) {
                sender.sendMessage(Main.prefix + "§cSpieler '" + temptarget + "' nicht gefunden!");
                return;
            }

            if (target.isOnline() && target.getPlayer() != null) {
                // The key item is added once per unit, so an amount of 3 makes three addItem
                // calls.
                for (int i = 0; i < amount; i++) {
                    target.getPlayer().getInventory().addItem(key);

                }
                target.getPlayer().sendMessage(">>");
                target.getPlayer().sendMessage(Main.prefix + "Du hast " + amount + " " + name + " Kisten erhalten!");
                target.getPlayer().sendMessage(">>");
                // When players give to themselves they get no second confirmation.
                if (target.getPlayer().equals(sender)) return;
                sender.sendMessage(Main.prefix + "Du hast " + target.getName() + " erfolgreich den Schlüssel gegeben.");
            } else {
                sender.sendMessage(Main.prefix + "§e" + target.getName() + " ist offline. Key konnte nicht gegeben werden!");
            }
        } else if (type.equalsIgnoreCase("case")) {
            // A missing user data file is created and read again, and a second null stops the
            // command.
            FileConfiguration config = configManager.getUserDataConfig(target);
            if (config == null) {
                configManager.createUserData(target.getPlayer());
                config = configManager.getUserDataConfig(target);
                if (config == null) {
                    sender.sendMessage(Main.prefix + "§cConfig für '" + target.getName() + "' konnte nicht erstellt werden!");
                    return;
                }

            }

            if (target == null || target.getUniqueId() == null) {
                sender.sendMessage(Main.prefix + "§cSpieler '" + temptarget + "' nicht gefunden / ist nicht online!");
                return;
            }

            // The count lives under case.<name>.amount and a missing value reads as 0: a stored 3
            // plus an amount of 2 saves 5.
            int amountBefore = config.getInt("case." + name + ".amount");
            config.set("case." + name + ".amount", amountBefore + amount);
            configManager.saveUserData(target,config);
            // The count is already saved at this point, so an offline target still receives it and
            // is only spared the message.
            if (target.isOnline() && target.getPlayer() != null) {


                if (type.equalsIgnoreCase("case")) {
                    target.getPlayer().sendMessage(Main.prefix + "Du hast §e" + amount + " " + name + " §7Kisten erhalten!");
                } else {

                    target.getPlayer().sendMessage(Main.prefix + "Du hast " + amount +" Schlüssel für die " + name + " §7Kiste erhalten!");

                }
            }
            // A self-give ends here, and console senders get no confirmation because of the Player
            // check.
            if (target.equals(sender)) return;
            if (sender instanceof Player) {
                sender.sendMessage(Main.prefix + "Du hast " + target.getName() + " erfolgreich " + amount + " Schlüssel gegeben.");
            }

        }
    }
    @Subcommand("reloadConfig")
    @CommandPermission("case.reload")
    @CommandCompletion("@casesandconfig")
    public void onReload(Player player, String name) {
        // The conversion runs before the config.yml test, which is unaffected because that name
        // has no &.
        name = name.replace("&", "§");

            // Any exception during the reload is printed to the console and reported to the player
            // with its message.
            try {
                if (name.equalsIgnoreCase("config.yml")) {
                Main.getInstance().reloadConfig();
                } else {
                configManager.reloadConfig(name);
                }
                player.sendMessage(Main.prefix +"§bDie Config wurde erfolgreich neu geladen!");
            } catch (Exception e) {
                e.printStackTrace();
                player.sendMessage(Main.prefix +"§cFehler beim Laden der Config!:"+ e.getMessage());
            }

    }
    @Subcommand("open")
    @CommandPermission("case.open")
    @CommandCompletion("@onlinePlayers @cases")
    public void onOpenChest(Player player, @Name("Spieler") String name, @Name("Chest Name") String chestName){
        chestName = chestName.replace("&", "§");
        // Bukkit.getPlayer only finds online players, so offline names stop here.
        Player target = Bukkit.getPlayer(name);
        if (target == null) {
            player.sendMessage(Main.prefix + "§cSpieler nicht gefunden!");
            return;
        }
        // The checks run in a fixed order: target, case exists, case enabled, free inventory slot.
        if (configManager.getConfig(chestName) == null) {
            player.sendMessage(Main.prefix+ "§cDiese Kiste gibt es nicht!");
            return;
        }
        if (!configManager.getConfig(chestName).getBoolean("enabled")) {
            player.sendMessage(Main.prefix+ "§cDiese Kiste ist deaktiviert");
            return;
        }
        // firstEmpty returns -1 when every slot is taken; a free slot is required before any
        // opening starts.
        if (target.getInventory().firstEmpty() == -1) {
            player.sendMessage(Main.prefix + " Der Spieler hat kein Inventar Platz frei");
            return;
        }

        if (target.isOnline()) {
            target.sendMessage(Main.prefix +"§bEs wurde eine Kiste für dich geöffnet!");
            FileConfiguration userdata = configManager.getUserDataConfig(target);
            // In battle mode each opening uses up one stored case: a count of 2 is saved as 1, and
            // a count of 0 stops before anything opens.
            if (userdata.getBoolean("CaseBattle")) {
                if (userdata.getInt("case." + chestName + ".amount") == 0) {
                    player.sendMessage(Main.prefix + "§cDu hast nicht genug Kisten im Battle Modus!");
                    return;
                }
                userdata.set("case." + chestName + ".amount", userdata.getInt("case." + chestName + ".amount") - 1);
                configManager.saveUserData(target, userdata);
            }

            FileConfiguration caseConfig = configManager.getConfig(chestName);

         String openStyle;

         // When the case does not force its own opentype, the style comes from the command
         // sender's user data, not the target's.
         if (!caseConfig.getBoolean("useConfigOpenstyle")) {
                openStyle = configManager.getUserDataConfig(player).getString("caseOpenStyle");

         } else {
                openStyle = configManager.getConfig(chestName).getString("opentype");
         }


            // The opening is built for the target, who is shown it and paid the win.
            Inventory opening = OpenManager.getInstance().openCase(target,chestName,openStyle);
            // A null result means there is no inventory to show, but the sender is still told the
            // case was opened.
            if (opening != null) target.openInventory(opening);
            if (player.equals(target)) return;
            player.sendMessage(Main.prefix +target.getName()+" §bhat die Kiste erfolgreich geöffnet!");

        }
    }
    @Subcommand("setEnable")
    @CommandPermission("case.setEnable")
    @CommandCompletion("@cases @truefalse")
    public void onSetEnable(Player player, String chestName, @Name("Enable") boolean enable) {
        chestName = chestName.replace("&", "§");
        if (configManager.getConfig(chestName) == null) {
            player.sendMessage(Main.prefix+ "§cDiese Kiste gibt es nicht!");
            return;
        }


        // Fetched a second time after the existence check; the enabled flag is all that changes.
        FileConfiguration config = configManager.getConfig(chestName);
        config.set("enabled", enable);
        configManager.saveConfig(chestName, config);

        player.sendMessage(Main.prefix+"§bDie Kiste wurde erfolgreich "+(enable ? "aktiviert":"deaktiviert"));
    }

    @Subcommand("giveReward")
    @CommandPermission("case.give")
    @CommandCompletion("@players @cases @numbers @rarity @nothing")
    public void onGiveReward(CommandSender sender, String temptarget, @Name("Kistenname") String caseName, @Optional @Name("Reward") String rewardName, String rarity) {
        caseName = caseName.replace("&", "§");
        OfflinePlayer target = Bukkit.getOfflinePlayer(temptarget);
        // The target must be online because giveWin is handed the live Player.
        if (target == null || target.getUniqueId() == null) {
            sender.sendMessage(Main.prefix + "§cSpieler nicht gefunden!");
            return;
        }
        if (!target.isOnline()) {
            sender.sendMessage(Main.prefix + "§CDer Spieler ist offline!");
            return;
        }

        FileConfiguration config = configManager.getConfig(caseName);
        if (config == null) {
            sender.sendMessage(Main.prefix + "§cKiste nicht gefunden!");
            return;
        }

        // Rewards are stored as Page.<page>.<slot>.item.
        ConfigurationSection pages = config.getConfigurationSection("Page");
        if (pages == null) {
            sender.sendMessage(Main.prefix + "§cKeine Rewards in dieser Kiste!");
            return;
        }

        List<ItemStack> rewardsToGive = new ArrayList<>();
        for (String pageKey : pages.getKeys(false)) {
            ConfigurationSection page = pages.getConfigurationSection(pageKey);
            if (page == null) continue;

            for (String rewardKey : page.getKeys(false)) {
                // With no reward name every slot is collected; otherwise only slot keys equal to
                // it, ignoring case, so "12" picks slot 12 on each page.
                if (rewardName != null && !rewardName.equalsIgnoreCase(rewardKey)) continue;

                ItemStack rewardItem = page.getConfigurationSection(rewardKey).getItemStack("item");
                if (rewardItem != null) {
                    // A clone is collected so handing it out cannot change the item stored in the
                    // config.
                    rewardsToGive.add(rewardItem.clone());

                }
            }
        }

        if (rewardsToGive.isEmpty()) {
            sender.sendMessage(Main.prefix + "§cKeine passenden Rewards gefunden!");
            return;
        }

        // Only the first collected reward found in a slot is given, and the method returns right
        // after. Pages 1 to pages and slots 0 to 53 are searched.
        for (ItemStack reward : rewardsToGive) {
            int page = config.getInt("pages");
            for (int i = 1; i <= page; i++) {
                for (int j = 0; j < 54; j++) {
                    ItemStack configItem = config.getItemStack("Page." + i + "." + j + ".item");
                    // isSimilar compares everything except stack size, so a stored stack of 5
                    // matches a collected reward of the same item.
                    if (configItem != null && configItem.isSimilar(reward)) {



                        // Only the first match is paid out, even when several rewards were
                        // collected.
                        OpenManager.getInstance().giveWin(target.getPlayer(), reward, config, caseName);
                        return;

                    }
                }
            }
        }

    }

    /**
     * Hands an online target the item built by EditManager.giveCaseItem from the given rarity,
     * config and count, and messages both target and sender; an offline target only triggers a
     * notice to the sender.
     */
    private void giveItem(OfflinePlayer target, ItemStack item, Player sender, String typeName, String rarity,FileConfiguration config, int newCount) {
        if (target.isOnline() && target.getPlayer() != null) {
            target.getPlayer().getInventory().addItem(EditManager.getInstance().giveCaseItem(item,rarity,config,newCount));
            target.getPlayer().sendMessage(Main.prefix + "Du hast " + typeName +" erhalten!");
            sender.sendMessage(Main.prefix + typeName+" erfolgreich gegeben!");
        } else {
            sender.sendMessage(Main.prefix + "Spieler ist offline. Item konnte nicht gegeben werden!");
        }
    }
    @Subcommand("openstyle")
    @CommandPermission("case.openstyle")
    @CommandCompletion("@openstyle")
    public void onOpenStyle(Player player, String type) {
        // The match is exact and case-sensitive, so "Spinning" is rejected while "spinning" is
        // accepted.
        if (!openStyle.contains(type)) {
            player.sendMessage(Main.prefix + "§cDieser Style existiert nicht!");
            return;
        }
        // The chosen style is stored per player and read by onOpenChest whenever a case does not
        // set useConfigOpenstyle.
        FileConfiguration userdata = configManager.getUserDataConfig(player);
        userdata.set("caseOpenStyle", type);
        configManager.saveUserData(player, userdata);
    }
    @Subcommand("resetPullcount")
    @CommandPermission("case.resetPullCount")
    @CommandCompletion("@cases")
    @Syntax("<kiste> confirm")
    public void onResetPullCount(Player player, @Name("Kiste") String caseName, @Name("confirm") String confirm) {
        caseName = caseName.replace("&", "§");
        // Goes through the ConfigManager singleton rather than the injected field.
        FileConfiguration config = ConfigManager.getInstance().getConfig(caseName);
        if (config == null) {
            player.sendMessage(Main.prefix+"§cDie Config wurde nicht gefunden!");
            return;
        }

        // With pages 2 this writes 90 pullCount keys: slots 0 to 44 on each page, empty slots
        // included.
        int pages = config.getInt("pages");
        for (int i = 1; i <= pages; i++) {
            for (int j = 0; j < 45; j++) {
                    config.set("Page."+i+"."+j+".pullCount",0);
            }
        }
        ConfigManager.getInstance().saveConfig(caseName, config);
        player.sendMessage(Main.prefix + "§bDer Pullcount der Kiste wurde zurückgesetzt!");

    }
}
