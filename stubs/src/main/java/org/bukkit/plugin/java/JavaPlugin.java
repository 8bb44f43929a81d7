// Stand-in for the Paper/Bukkit server API (org.bukkit.plugin.java.JavaPlugin): a plugin's main
// class, with its name, data folder plugins/NAME/ and config.yml read over the jar's default.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private ClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(String name, File dataFolder, ClassLoader loader) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        YamlConfiguration loaded = new YamlConfiguration();
        File file = new File(dataFolder, "config.yml");
        try (InputStream defaults = loader.getResourceAsStream("config.yml")) {
            // Defaults load as plain values into the same config, where Bukkit keeps them apart as
            // the config's defaults.
            if (defaults != null) loaded.load(new InputStreamReader(defaults, StandardCharsets.UTF_8));
            if (file.exists()) loaded.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            logger.severe("Cannot load " + file + ": " + e.getMessage());
        }
        config = loaded;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream defaults = loader.getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(defaults, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // Casts the server's one plugin, where Bukkit looks the plugin up by this class.
        return type.cast(Bukkit.getServer().getPlugin());
    }
}
