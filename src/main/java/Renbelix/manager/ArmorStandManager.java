/*
 * Lazily created singleton that places and removes invisible, floating name labels for cases. Each
 * label is an armor stand named after the config's name value and tagged with it, and deletion
 * finds the label again by that tag.
 */
package Renbelix.manager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;

public class ArmorStandManager {

    private static ArmorStandManager instance;

    private ArmorStandManager() {
        instance = this;
    }

    public void spawnArmorStand(Location loc, FileConfiguration config) {
        // A location without a world logs a warning and spawns nothing.
        if (loc.getWorld() == null) {
            Bukkit.getLogger().warning("Konnte ArmorStand nicht spawnen: Welt ist null!");
            return;
        }
        ArmorStand armorStand = loc.getWorld().spawn(loc, ArmorStand.class);
        armorStand.setVisible(false);
        armorStand.setGravity(false);
        armorStand.setInvulnerable(true);
        // Marker mode gives the stand a tiny hitbox, so players neither collide with the label nor
        // click it.
        armorStand.setMarker(true);
        armorStand.setCustomName(config.getString("name"));
        armorStand.setCustomNameVisible(true);
        // This tag is the only link from the stand back to its case; deleteArmorStand searches for
        // it.
        armorStand.addScoreboardTag("armorstand_" + config.getString("name"));
    }

    public static ArmorStandManager getInstance() {
        if(instance == null) {
            instance = new ArmorStandManager();
        }
        return instance;
    }

    public void deleteArmorStand(Location location, FileConfiguration config) {

        // The location supplies only the world. Just the first stand in that world with the case's
        // tag is removed, so duplicates with the same name need repeated calls.
        ArmorStand armorStand = location.getWorld().getEntitiesByClass(ArmorStand.class).stream().filter(stand->stand.getScoreboardTags().contains("armorstand_" + config.getString("name"))).findFirst().orElse(null);

        if(armorStand != null) {
            armorStand.remove();
        }
    }
}
