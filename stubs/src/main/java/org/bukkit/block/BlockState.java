// Stand-in for the Paper/Bukkit server API (org.bukkit.block.BlockState): a snapshot of a block.
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }
}
