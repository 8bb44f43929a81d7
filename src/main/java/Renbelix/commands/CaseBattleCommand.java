/*
 * ACF command that ranks every player flagged for a case battle by a point score and broadcasts
 * the ranking to the server. It reads each known user's data file through the ConfigManager
 * singleton. If any battle player still holds unopened cases, it stops before broadcasting
 * anything. Otherwise it sums each player's points, sorts them in descending order and announces
 * numbered places.
 */
package Renbelix.commands;

import Renbelix.ConfigManager;
import Renbelix.Main;

import co.aikar.commands.BaseCommand;
import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandPermission;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CaseBattleCommand extends BaseCommand {

    @CommandAlias("revealWinner")
    @CommandPermission("be.case.revealWinner")
    public void onRevealWinner(Player player) {
        ConfigManager configManager = ConfigManager.getInstance();
        Map<String, Double> winners = new HashMap<>();

        // A user whose data file cannot be loaded is logged and skipped, and the remaining users
        // are still scored.
        for (UUID uuid : configManager.getAllUserUUIDs()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            FileConfiguration userConfig = configManager.getUserDataConfig(offlinePlayer);
            if (userConfig == null) {
                Bukkit.getLogger().warning("Konnte keine Userdatei für " + offlinePlayer.getName() + " laden!");
                continue;
            }

            // Only users whose CaseBattle flag is true are checked or scored. All others are left
            // out of the ranking.
            if (userConfig.getBoolean("CaseBattle")) {
                ConfigurationSection caseSection = userConfig.getConfigurationSection("case");
                if (caseSection != null) {
                    for (String caseName : caseSection.getKeys(false)) {
                        int remainingCases = caseSection.getInt(caseName + ".amount", 0);
                        // A single case with an amount above zero for any battle player ends the
                        // whole command, so no partial ranking is ever broadcast.
                        if (remainingCases > 0) {
                            player.sendMessage(Main.prefix + "§cAlle Spieler im Battle-Modus müssen erst alle Kisten verbrauchen!");
                            return;
                        }
                    }
                }


                double baseCount = userConfig.getDouble("CaseBattleCount");

                int legendary = userConfig.getInt("CaseBattleItems.LE");
                int jackpot = userConfig.getInt("CaseBattleItems.JP");
                int megaJackpot = userConfig.getInt("CaseBattleItems.MJ");
                int epic = userConfig.getInt("CaseBattleItems.EP");

                double leMulti = 0.1;
                double jpMulti = 1.0;
                double mjMulti = 2.0;
                double epMulti = 0.0;

                // Worked example: base 10, LE 5, JP 2, MJ 1, EP 3 gives 10 + 0.5 + 2 + 2 + 0 =
                // 14.5 points.
                double totalPoints = baseCount
                        + (legendary * leMulti)
                        + (jackpot * jpMulti)
                        + (megaJackpot * mjMulti)
                        + (epic * epMulti);

                // Keyed by player name, so two entries with the same name would leave only the
                // later score.
                winners.put(offlinePlayer.getName(), totalPoints);
            }
        }

                // Sorted by points, highest first, and collected into a LinkedHashMap to keep that
                // order. The merge function never runs because the keys are already unique. Equal
                // scores keep whatever order the HashMap iterated them in.
                LinkedHashMap<String, Double> sortedWinners = winners.entrySet()
                        .stream()
                        .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                        .collect(Collectors.toMap(
                                Map.Entry::getKey,
                                Map.Entry::getValue,
                                (e1, e2) -> e1,
                                LinkedHashMap::new
                        ));

                int rank = 1;
                for (Map.Entry<String, Double> entry : sortedWinners.entrySet()) {
                    // %.1f shows one decimal, so the top player from the example appears as #1
                    // with 14.5 Punkte.
                    Bukkit.broadcastMessage(String.format("§6#%d §a%s §7- §e%.1f Punkte", rank, entry.getKey(), entry.getValue()));
                    rank++;
                }

                // Empty only when no user with the battle flag was scored.
                if (sortedWinners.isEmpty()) {
                    player.sendMessage("§cKeine CaseBattle-Spieler gefunden!");
                }

    }
}
