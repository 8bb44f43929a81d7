/*
 * Checks EditManager's rarity lookups against the plugin's default config, then again with the
 * rarity or rarityStars section removed at run time.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Renbelix.manager.EditManager;

import org.junit.jupiter.api.Test;

class RarityTest extends PluginTest {
    final EditManager editManager = EditManager.getInstance();

    @Test
    void rarityNamesAndAliasesNormaliseToTheConfiguredName() {
        assertEquals("LEGENDARY", editManager.normalizeRarity("le"));
        assertEquals("LEGENDARY", editManager.normalizeRarity("Legendary"));
        // Unknown names come back upper-cased and null gives COMMON. Without the rarity section,
        // le stays LE, since the aliases are read from that section.
        assertEquals("WEIRD", editManager.normalizeRarity("weird"));
        assertEquals("COMMON", editManager.normalizeRarity(null));
        plugin.getConfig().set("rarity", null);
        assertEquals("LE", editManager.normalizeRarity("le"));
    }

    @Test
    void colourComesFromTheRaritySection() {
        assertEquals("§c", editManager.getRarityColor("jp", null));
        assertEquals("§6§l", editManager.getRarityColor("weird", null));
        assertEquals("§f", editManager.getRarityColor(null, null));
        plugin.getConfig().set("rarity", null);
        assertEquals("§f", editManager.getRarityColor("JACKPOT", null));
    }

    @Test
    void starsComeFromTheStarsSection() {
        assertEquals("§5★★★★§7★§7★", editManager.getRarityStars("ep"));
        // Unknown names and a missing rarityStars section fall back to the same string.
        assertEquals("§7★☆☆☆☆☆", editManager.getRarityStars("weird"));
        plugin.getConfig().set("rarityStars", null);
        assertEquals("§7★☆☆☆☆☆", editManager.getRarityStars("EPIC"));
    }
}
