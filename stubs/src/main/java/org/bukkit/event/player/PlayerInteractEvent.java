// Stand-in for the Paper/Bukkit server API (org.bukkit.event.player.PlayerInteractEvent): a
// right click on a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, it carries no action, item, hand or block face.
 */
public class PlayerInteractEvent extends Event implements Cancellable {
    private final Player player;
    private final Block block;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getClickedBlock() {
        return block;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
