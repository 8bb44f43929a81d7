// Stand-in for the Paper/Bukkit server API (org.bukkit.OfflinePlayer): a player known by name
// and UUID. UUIDs follow the name, as on a server in offline mode, so they last across starts.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    private final String name;
    private final UUID uuid;

    public OfflinePlayer(String name) {
        this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public OfflinePlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        // This is a fixed false here, while Bukkit reports whether the player is online.
        return false;
    }

    public Player getPlayer() {
        return null;
    }
}
