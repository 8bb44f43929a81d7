// Stand-in for the database manager of the server's core plugin (de.Main.database.DBM): each
// table is a YAML file TABLE.yml in the folder it is given, with a section per player UUID, so a
// value can be set by editing that file before a start.
package de.Main.database;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class DBM {
    private final File folder;

    public DBM(File folder) {
        this.folder = folder;
    }

    public int getInt(String table, UUID uuid, String column, int def) {
        return load(table).getInt(uuid + "." + column, def);
    }

    public void setInt(String table, UUID uuid, String column, int value) {
        YamlConfiguration data = load(table);
        data.set(uuid + "." + column, value);
        try {
            data.save(new File(folder, table + ".yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private YamlConfiguration load(String table) {
        File file = new File(folder, table + ".yml");
        return file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
    }
}
