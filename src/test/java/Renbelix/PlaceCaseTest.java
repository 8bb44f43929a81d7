/*
 * Tests placing case Gold at a block. setlocation stores the block and a naming armour stand in
 * the case file, enters the block in OpenManager's caseBlocks map, and tags a container instead.
 * Each test starts with alex aiming at a stone at 2, 64, 2. The tests cover removal, deletion,
 * opening the preview by interaction with its enabled and permission checks, and registration
 * again after a restart.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.manager.OpenManager;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlaceCaseTest extends PluginTest {
    World world;
    Block stone;

    @BeforeEach
    void placeOnStone() {
        world = server.getWorld("world");
        stone = world.getBlockAt(2, 64, 2);
        stone.setType(Material.STONE);
        run(alex, "case create Gold CHEST");
        alex.look(stone);
        assertTrue(run(alex, "case setlocation Gold").contains("erfolgreich gesetzt"));
    }

    private List<ArmorStand> stands() {
        return world.getEntitiesByClass(ArmorStand.class);
    }

    @Test
    void setlocationStoresThePlaceAndLabelsIt() {
        FileConfiguration config = config("Gold");
        // The stand is centred above the block: x and z are 2 + 0.5 = 2.5 and y is 64 + 1.2 =
        // 65.2.
        assertEquals(List.of(2, 64, 2, 2.5, 65.2, 2.5), List.of(config.getInt("x"), config.getInt("y"), config.getInt("z"),
                config.getDouble("armorstand.x"), config.getDouble("armorstand.y"), config.getDouble("armorstand.z")));
        assertEquals("world", config.getString("armorstand.world"));
        ArmorStand stand = stands().get(0);
        assertEquals("Gold", stand.getCustomName());
        // Besides its name, the stand carries the scoreboard tag armorstand_Gold.
        assertTrue(stand.getScoreboardTags().contains("armorstand_Gold"));
        assertEquals(2.5, stand.getLocation().getX());
        assertEquals("Gold", OpenManager.getInstance().caseBlocks.get(stone.getLocation()));
    }

    @Test
    void setlocationTagsAChestAndRefusesWithoutATarget() {
        // A chest gets the case name in its own persistent data under the plugin's case_name key,
        // and it is not entered in caseBlocks.
        Block chest = world.getBlockAt(5, 64, 5);
        chest.setType(Material.CHEST);
        alex.look(chest);
        run(alex, "case setlocation Gold");
        String tag = ((Container) chest.getState()).getPersistentDataContainer().get(new NamespacedKey(plugin, "case_name"), PersistentDataType.STRING);
        assertEquals("Gold", tag);
        assertNull(OpenManager.getInstance().caseBlocks.get(chest.getLocation()));

        // Aiming at the untouched block 9, 64, 9 counts as no target, so the command is refused.
        alex.look(world.getBlockAt(9, 64, 9));
        assertTrue(run(alex, "case setlocation Gold").contains("Du musst auf einen Block zielen"));
    }

    @Test
    void removeLocationClearsThePlaceStandAndRegistration() {
        // Removal clears the block coordinates and the stand's world key, removes the stand and
        // takes the block out of caseBlocks.
        assertTrue(run(alex, "case removeLocation Gold").contains("Location der Kiste wurde entfernt"));
        assertFalse(config("Gold").contains("x"));
        assertFalse(config("Gold").contains("armorstand.world"));
        assertTrue(stands().isEmpty());
        assertNull(OpenManager.getInstance().caseBlocks.get(stone.getLocation()));
    }

    @Test
    void deleteRemovesThePlacedCaseAndItsStand() {
        // Deleting a placed case also removes its stand.
        run(alex, "case delete Gold");
        assertFalse(caseFile("Gold").exists());
        assertTrue(stands().isEmpty());
    }

    @Test
    void caseBlockOpensThePreview() {
        // Interacting with the registered block opens the page-1 preview, Gold-1.
        alex.interact(stone);
        assertEquals("Gold-1", title(alex));
    }

    @Test
    void caseBlockRefusesDisabledCasesAndMissingPermissionsUnlessBypassed() {
        Player bob = server.join("Bob");
        // For a disabled case bob gets a message and no inventory opens.
        run(alex, "case setEnable Gold false");
        bob.interact(stone);
        assertTrue(out.get(out.size() - 1).contains("zur Zeit nicht verfügbar"));
        assertNull(bob.getOpenInventory());

        run(alex, "case setEnable Gold true");
        // With permission.enabled set, the refusal names the case permission be.case.gold.open,
        // and once bob has it the preview opens.
        edit("Gold", "permission.enabled", true);
        bob.interact(stone);
        assertTrue(out.get(out.size() - 1).contains("be.case.gold.open"));
        bob.addPermission("be.case.gold.open");
        bob.interact(stone);
        assertEquals("Gold-1", title(bob));

        Player carl = server.join("Carl");
        // be.case.bypass.enabled lets carl open the disabled case.
        carl.addPermission("be.case.bypass.enabled");
        run(alex, "case setEnable Gold false");
        carl.interact(stone);
        assertEquals("Gold-1", title(carl));
    }

    @Test
    void startWritesTheDefaultConfigAndRegistersPlacedBlocks() throws Exception {
        // After a restart on the same folder, config.yml has been written and the block at 2, 64,
        // 2 is registered again, so interaction still opens the preview.
        server.stop();
        Server restarted = new Server(dir.toFile(), out::add);
        restarted.load(Main.class.getClassLoader());
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        Block again = restarted.getWorld("world").getBlockAt(2, 64, 2);
        assertEquals("Gold", OpenManager.getInstance().caseBlocks.get(again.getLocation()));
        Player alexAgain = restarted.join("Alex");
        alexAgain.setOp(true);
        alexAgain.interact(again);
        assertEquals("Gold-1", title(alexAgain));
    }
}
