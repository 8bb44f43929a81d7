// Stand-in for the Paper/Bukkit server API (org.bukkit.entity.Item): a dropped stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(location);
        this.stack = stack.clone();
    }

    /**
     * Velocity and pickup delay are ignored here, unlike Bukkit, which applies them.
     */
    public void setVelocity(Vector velocity) {
    }

    public void setPickupDelay(int ticks) {
    }

    @Override
    public String toString() {
        return super.toString() + " " + stack.getType() + " x" + stack.getAmount();
    }
}
