package Renbelix;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a fresh folder with the plugin as the server enables it, and lets
 * Alex, an operator, join.
 */
abstract class PluginTest {
    @TempDir
    Path dir;
    Server server;
    Main plugin;
    Player alex;
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile(), out::add);
        plugin = (Main) server.load(Main.class.getClassLoader());
        alex = server.join("Alex");
        alex.setOp(true);
    }

    /** Runs a command as the player and returns what the server printed meanwhile. */
    String run(Player player, String line) {
        int before = out.size();
        player.performCommand(line);
        return String.join("\n", out.subList(before, out.size()));
    }

    String click(Player player, int slot, ClickType type) {
        int before = out.size();
        player.click(slot, type);
        return String.join("\n", out.subList(before, out.size()));
    }

    Inventory top(Player player) {
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTopInventory();
    }

    String title(Player player) {
        return top(player) == null ? null : top(player).getTitle();
    }

    FileConfiguration config(String name) {
        return ConfigManager.getInstance().getConfig(name);
    }

    File caseFile(String name) {
        return new File(plugin.getDataFolder(), "cases/" + name + ".yml");
    }
}
