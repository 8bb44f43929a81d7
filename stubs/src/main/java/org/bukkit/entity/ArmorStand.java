// Stand-in for the Paper/Bukkit server API (org.bukkit.entity.ArmorStand).
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    private boolean marker;

    public ArmorStand(Location location) {
        super(location);
    }

    /**
     * Visibility is ignored in this stub, unlike Bukkit, where it hides the stand.
     */
    public void setVisible(boolean visible) {
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public String toString() {
        return (marker ? "marker " : "") + super.toString();
    }
}
