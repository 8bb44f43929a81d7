/*
 * Base class for the plugin's tests. Before each test a new server is built in a JUnit temporary
 * folder, the plugin is loaded into it, and an operator joins. Every printed line is appended to
 * out: run and click return only the lines one action added, while wins counts over the whole
 * test. The remaining helpers change case pages, case files and user data through the plugin's
 * commands and the ConfigManager singleton, and read them back for assertions.
 */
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
import org.bukkit.inventory.ItemStack;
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
    /**
     * Only ever appended to. The helpers keep indexes into it, so clearing it during an action
     * would make subList throw.
     */
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile(), out::add);
        // The test class loader is passed so that Main here and the loaded plugin's class are the
        // same type, which lets the cast hold.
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
        // Null when no view is open, which lets tests assert that an action closed the view.
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTopInventory();
    }

    String title(Player player) {
        return top(player) == null ? null : top(player).getTitle();
    }

    /** Fills a page of a case in its editor view, as an admin would, and closes it to save. */
    void fill(String caseName, int page, ItemStack... items) {
        run(alex, "case edit " + caseName + " " + page);
        // Item i goes into slot i, so a null leaves its slot empty, and slots past the array keep
        // what the editor showed.
        for (int slot = 0; slot < items.length; slot++) top(alex).setItem(slot, items[slot]);
        alex.closeInventory();
    }

    /** Sets values in a case file, as an admin editing it would. */
    void edit(String caseName, Object... pathsAndValues) {
        FileConfiguration config = config(caseName);
        // Arguments alternate path and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String path throws ClassCastException.
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        ConfigManager.getInstance().saveConfig(caseName, config);
    }

    /** Sets values in a player's user data, as an admin editing the file would. */
    void setUserdata(Player player, Object... pathsAndValues) {
        FileConfiguration data = userdata(player);
        for (int i = 0; i < pathsAndValues.length; i += 2) data.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        ConfigManager.getInstance().saveUserData(player, data);
    }

    FileConfiguration userdata(Player player) {
        return ConfigManager.getInstance().getUserDataConfig(player);
    }

    /** How many wins the player has been told of so far. */
    long wins(Player player) {
        // Counts every line since the test began, so expected values are running totals, not
        // counts per action.
        return out.stream().filter(l -> l.startsWith("[" + player.getName() + "]") && l.contains("Dein Gewinn")).count();
    }

    FileConfiguration config(String name) {
        return ConfigManager.getInstance().getConfig(name);
    }

    File caseFile(String name) {
        return new File(plugin.getDataFolder(), "cases/" + name + ".yml");
    }
}
