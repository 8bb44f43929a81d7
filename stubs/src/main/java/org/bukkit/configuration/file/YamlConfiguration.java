// Stand-in for the Paper/Bukkit server API (org.bukkit.configuration.file.YamlConfiguration), on
// SnakeYAML. Item stacks are kept as maps marked "==" and come back as ItemStack objects.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** The file's configuration; empty, with the error logged, when it cannot be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // A missing file is logged here too, while Bukkit returns an empty configuration for
            // one without logging.
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        return new Yaml(options).dump(plain(this));
    }

    @Override
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        try {
            Object root = new Yaml().load(text.toString());
            if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("not a YAML map", null);
            if (root != null) fill(this, (Map<?, ?>) root);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
    }

    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) map.put(key, plainValue(section.get(key)));
        return map;
    }

    private static Object plainValue(Object value) {
        if (value instanceof ConfigurationSection section) return plain(section);
        if (value instanceof ItemStack item) return item.serialize();
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::plainValue).toList());
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            String name = String.valueOf(key);
            if (value instanceof Map<?, ?> child && child.containsKey("==")) {
                section.set(name, ItemStack.deserialize((Map<String, Object>) child));
            } else if (value instanceof Map<?, ?> child) {
                if (!section.isConfigurationSection(name)) section.set(name, new ConfigurationSection());
                fill(section.getConfigurationSection(name), child);
            } else {
                section.set(name, value);
            }
        });
    }
}
