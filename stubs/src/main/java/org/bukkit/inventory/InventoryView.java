// Stand-in for the Paper/Bukkit server API (org.bukkit.inventory.InventoryView): an open
// inventory above the player's own; its title is the inventory's.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Player getPlayer() {
        return player;
    }

    /** The inventory a raw slot lies in. */
    public Inventory getInventory(int rawSlot) {
        // A negative raw slot gives the top inventory here, where Bukkit gives null for a click
        // outside the window.
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    /** A raw slot as the slot of its own inventory. */
    public int convertSlot(int rawSlot) {
        int own = rawSlot - top.getSize();
        return own < 0 ? rawSlot : own < 27 ? own + 9 : own - 27;
    }
}
