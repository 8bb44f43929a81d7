/*
 * Case configs and player data are kept as YAML files in two folders under the plugin data folder,
 * and the constructor creates both folders. Case files are keyed by the name given, and player
 * files by UUID. Each read loads a fresh YamlConfiguration from disk, so changes reach other
 * callers only through a save. All writes go through save, which logs a failed write and does not
 * throw it, so callers can't tell that it failed. The constructor publishes the object as the
 * shared instance, which the GUI classes fetch through getInstance.
 */
package Renbelix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Case configs live in cases/<name>.yml under the plugin folder, named as the case is stored
 * (with §), and user data in userdata/<uuid>.yml. Every get reads the file afresh, so an opening
 * may decorate the items of its own copy while the editor still gets the plain items.
 */
public class ConfigManager {
    /**
     * Null until the first ConfigManager is built, and a later construction replaces it.
     */
    private static ConfigManager instance;

    private final Main plugin;
    private final File caseFolder;
    private final File userFolder;

    public ConfigManager(Main plugin) {
        this.plugin = plugin;
        this.caseFolder = new File(plugin.getDataFolder(), "cases");
        this.userFolder = new File(plugin.getDataFolder(), "userdata");
        // mkdirs returns false when the folders already exist, and that result is ignored, so a
        // restart simply reuses them.
        caseFolder.mkdirs();
        userFolder.mkdirs();
        // The instance is published only after both folders exist, so no reader can find it before
        // its folders are there.
        instance = this;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    private File caseFile(String name) {
        return new File(caseFolder, name + ".yml");
    }

    private File userFile(OfflinePlayer player) {
        // The file name is the UUID's string form, which getAllUserUUIDs parses back.
        return new File(userFolder, player.getUniqueId() + ".yml");
    }

    /**
     * Returns null when the case has no file.
     */
    public FileConfiguration getConfig(String name) {
        File file = caseFile(name);
        // The exists check tells a missing case (null) apart from one whose file is present but
        // empty.
        return file.exists() ? YamlConfiguration.loadConfiguration(file) : null;
    }

    public FileConfiguration createConfig(String name) {
        FileConfiguration config = new YamlConfiguration();
        // The empty file is written at once, so getConfig stops returning null and getAllConfigs
        // lists the name; later changes to the returned object must be saved again with
        // saveConfig.
        saveConfig(name, config);
        return config;
    }

    public void saveConfig(String name, FileConfiguration config) {
        save(config, caseFile(name));
    }

    public void deleteConfig(String name) {
        // The result of delete is dropped, so deleting a missing case does nothing and reports
        // nothing.
        caseFile(name).delete();
    }

    /**
     * Writes one value into the stored file, so a decorated copy of the config is never saved
     * whole.
     */
    public void savePartial(String name, String path, Object value) {
        // The case file must exist: getConfig returns null otherwise, and set would then throw a
        // NullPointerException.
        FileConfiguration config = getConfig(name);
        config.set(path, value);
        saveConfig(name, config);
    }

    /**
     * Reads the case file again; throws when it is missing, unreadable or no valid YAML.
     */
    public void reloadConfig(String name) throws IOException, InvalidConfigurationException {
        // The loaded object is thrown away and nothing is cached, so the only effect of the call
        // is the exception when the file can't be loaded.
        new YamlConfiguration().load(caseFile(name));
    }

    public List<String> getAllConfigs() {
        List<String> names = new ArrayList<>();
        // list returns null when the folder is missing or can't be read, and the next line handles
        // that.
        String[] files = caseFolder.list((dir, file) -> file.endsWith(".yml"));
        if (files == null) return names;
        // Plain String order: Gold.yml comes before §6Silber.yml, because § (U+00A7) sorts above
        // every ASCII letter.
        Arrays.sort(files);
        for (String file : files) {
            // Strips the 4-character suffix, so Gold.yml (8 chars) becomes Gold.
            names.add(file.substring(0, file.length() - ".yml".length()));
        }
        return names;
    }

    /**
     * Returns null when the player has no user data yet.
     */
    public FileConfiguration getUserDataConfig(OfflinePlayer player) {
        File file = userFile(player);
        return file.exists() ? YamlConfiguration.loadConfiguration(file) : null;
    }

    /**
     * A player who is not online is given as null; no data is created then.
     */
    public void createUserData(Player player) {
        if (player == null) return;
        // An existing file is overwritten with an empty config, so calling this for a player who
        // already has data wipes that data.
        save(new YamlConfiguration(), userFile(player));
    }

    public void saveUserData(OfflinePlayer player, FileConfiguration config) {
        save(config, userFile(player));
    }

    public List<UUID> getAllUserUUIDs() {
        List<UUID> uuids = new ArrayList<>();
        String[] files = userFolder.list((dir, file) -> file.endsWith(".yml"));
        if (files == null) return uuids;
        for (String file : files) {
            // A .yml file whose base name is no UUID makes fromString throw
            // IllegalArgumentException, which aborts the whole listing. Unlike case names, this
            // list is not sorted.
            uuids.add(UUID.fromString(file.substring(0, file.length() - ".yml".length())));
        }
        return uuids;
    }

    private void save(FileConfiguration config, File file) {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Konnte " + file.getName() + " nicht speichern: " + e.getMessage());
        }
    }
}
