// Stand-in for the Paper/Bukkit server API (org.bukkit.Location): a world and coordinates; equal
// when both are.
package org.bukkit;

import java.util.Objects;

public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        // Worlds are compared by identity and there is no yaw or pitch, which Bukkit's Location
        // equals also compares.
        return o instanceof Location l && world == l.world && x == l.x && y == l.y && z == l.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(world), x, y, z);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z + " " + (world == null ? "-" : world.getName());
    }
}
