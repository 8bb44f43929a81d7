// Stand-in for the Paper/Bukkit server API (org.bukkit.block.Container): the state of a chest,
// barrel, shulker box or hopper, whose persistent data is written back by update().
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class Container extends BlockState {
    private final PersistentDataContainer data;

    public Container(Block block, PersistentDataContainer data) {
        super(block);
        this.data = data;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean update() {
        // This writes and gives true even if the block changed since the snapshot, while Bukkit's
        // update then returns false.
        block.getWorld().setContainerData(block.getX(), block.getY(), block.getZ(), data);
        return true;
    }
}
