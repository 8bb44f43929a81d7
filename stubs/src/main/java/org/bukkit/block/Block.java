// Stand-in for the Paper/Bukkit server API (org.bukkit.block.Block): one place of the world.
package org.bukkit.block;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    /**
     * This covers fewer kinds than Bukkit, where furnaces, dispensers, droppers and brewing stands
     * also give a Container state.
     */
    private static final Set<Material> CONTAINERS = EnumSet.of(Material.CHEST, Material.BARREL, Material.SHULKER_BOX, Material.HOPPER);
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A snapshot: a container's changes reach the world on update(). */
    public BlockState getState() {
        return CONTAINERS.contains(getType()) ? new Container(this, world.getContainerData(x, y, z)) : new BlockState(this);
    }
}
