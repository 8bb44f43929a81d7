/*
 * Tests case create, both the defaults written into the new file and that an existing name is left
 * untouched.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class CreateCaseTest extends PluginTest {

    @Test
    void createWritesTheCaseFileWithItsTaggedKey() {
        assertTrue(run(alex, "case create Gold CHEST").contains("Die Config wurde erstellt"));

        FileConfiguration config = YamlConfiguration.loadConfiguration(caseFile("Gold"));
        assertEquals("CHEST", config.getString("material"));
        assertTrue(config.getBoolean("enabled"));
        assertEquals(1, config.getInt("pages"));
        assertEquals("be.case.gold.open", config.getString("permission.name"));
        // The expected key is a plain tripwire hook whose persistent data holds the case name
        // under the plugin's keychest key. Equality shows that the stored key item carries nothing
        // more.
        ItemStack key = new ItemStack(Material.TRIPWIRE_HOOK);
        ItemMeta meta = key.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "keychest"), PersistentDataType.STRING, "Gold");
        key.setItemMeta(meta);
        assertEquals(key, config.getItemStack("key.item"));
    }

    @Test
    void createRefusesAnExistingNameAndKeepsTheCase() {
        run(alex, "case create &6Gold CHEST");
        // Raising pages to 3 before the second create shows the file survives, because a new file
        // would have pages 1. The lookup uses §6Gold because & is stored as §.
        run(alex, "case edit &6Gold 3");
        assertTrue(run(alex, "case create &6Gold STONE").contains("Config existiert bereits"));
        assertEquals(3, config("§6Gold").getInt("pages"));
    }
}
