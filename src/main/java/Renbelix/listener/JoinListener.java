/*
 * Prepares a player's user data file on join. The file is created if absent, every known case gets
 * an amount entry, and defaults are written for the open style and the case battle fields. Only
 * missing keys are filled, so existing values are never overwritten, and the file is saved on each
 * join.
 */
package Renbelix.listener;

import Renbelix.ConfigManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private ConfigManager configManager;

    public JoinListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        FileConfiguration userConfig = configManager.getUserDataConfig(player);

        // Creates the file and reads it again; if it still can't be read, the join is left alone.
        if (userConfig == null) {
            configManager.createUserData(player);
            userConfig = configManager.getUserDataConfig(player);
        }
        if (userConfig == null) return;

        // Fehlende Case-Einträge ergänzen
        for (String name : configManager.getAllConfigs()) {
            // For a case named gold this path is case.gold.amount; since a dot separates config
            // sections, a case name that contains a dot would nest deeper.
            String path = "case." + name + ".amount";
            // A case added since the player's last join gets an amount of 0 on their next join.
            if (!userConfig.contains(path)) {
                userConfig.set(path, 0);
            }
        }

        // CaseOpenStyle prüfen
        if (!userConfig.contains("caseOpenStyle")) {
            userConfig.set("caseOpenStyle", "default");
        }
        // Battle defaults are a count of 0, the flag set to false, and 0 for each of the four item
        // counters.
        if(!userConfig.contains("CaseBattleCount")) {
            userConfig.set("CaseBattleCount", 0);
        }
        if(!userConfig.contains("CaseBattle")) {
            userConfig.set("CaseBattle", false);
        }
        if(!userConfig.contains("CaseBattleItems.LE")) {
            userConfig.set("CaseBattleItems.LE", 0);
        }
        if(!userConfig.contains("CaseBattleItems.JP")) {
            userConfig.set("CaseBattleItems.JP", 0);
        }
        if(!userConfig.contains("CaseBattleItems.MJ")) {
            userConfig.set("CaseBattleItems.MJ", 0);
        }
        if(!userConfig.contains("CaseBattleItems.EP")) {
            userConfig.set("CaseBattleItems.EP", 0);
        }

        // The file is saved even when nothing was added.
        configManager.saveUserData(player, userConfig);
    }
}
