// Stand-in for the Paper/Bukkit server API (org.bukkit.entity.Entity): a thing in the world with a
// place, a name and scoreboard tags; physics are not simulated.
package org.bukkit.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Location;

public abstract class Entity {
    private final Location location;
    private final Set<String> tags = new LinkedHashSet<>();
    private String customName;
    private boolean dead;

    protected Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void remove() {
        dead = true;
        location.getWorld().removeEntity(this);
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public Set<String> getScoreboardTags() {
        return tags;
    }

    public boolean addScoreboardTag(String tag) {
        return tags.add(tag);
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public String getCustomName() {
        return customName;
    }

    /**
     * These three setters drop their flag here, while in Bukkit they show the name, block damage
     * and stop falling.
     */
    public void setCustomNameVisible(boolean visible) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setGravity(boolean gravity) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + location + " name=" + customName + " tags=" + tags;
    }
}
