// Stand-in for PlaceholderAPI (me.clip.placeholderapi.PlaceholderAPI): fills %player_name% only;
// the other placeholders come from expansions that are not here, and stay as they are.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text == null ? null : text.replace("%player_name%", player.getName());
    }
}
