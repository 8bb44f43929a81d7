// Stand-in for the Paper/Bukkit server API (org.bukkit.NamespacedKey): "plugin:key", with the
// plugin's name in lower case.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        // The key's characters are not checked here, while Bukkit throws IllegalArgumentException
        // for an invalid key.
        this.key = plugin.getName().toLowerCase() + ":" + key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && key.equals(k.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
