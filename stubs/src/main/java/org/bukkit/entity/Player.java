// Stand-in for the Paper/Bukkit server API (org.bukkit.entity.Player): an online player with
// permissions, an inventory of 36 slots, the open view, a place and the block aimed at. Sounds do
// nothing. click, interact and look are the host's ways of acting for the player.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements CommandSender {
    private final Inventory inventory = new Inventory(36, "Inventory");
    private final Set<String> permissions = new HashSet<>();
    private final Location location;
    private boolean online;
    private boolean op;
    private InventoryView view;
    private Block target;

    public Player(String name, World world) {
        super(name);
        location = new Location(world, 0, 64, 0);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }

    public boolean performCommand(String line) {
        return Bukkit.dispatchCommand(this, line);
    }

    /** Chat that no handler cancels is shown to everyone. */
    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) Bukkit.broadcastMessage("<" + getName() + "> " + message);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Closes the open view first, as a server does; null is refused, as there. */
    public InventoryView openInventory(Inventory inventory) {
        if (inventory == null) throw new IllegalArgumentException("Inventory cannot be null");
        closeInventory();
        view = new InventoryView(this, inventory);
        return view;
    }

    public void closeInventory() {
        InventoryView closed = view;
        view = null;
        if (closed != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }

    /**
     * Null when nothing is open, unlike Bukkit, which then gives a view of the player's own
     * inventory.
     */
    public InventoryView getOpenInventory() {
        return view;
    }

    public void updateInventory() {
    }

    public void click(int rawSlot, ClickType click) {
        if (view != null) Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, rawSlot, click));
    }

    public void interact(Block block) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(this, block));
    }

    public void look(Block block) {
        target = block;
    }

    /** The block aimed at, when it is no air and at most max blocks away. */
    public Block getTargetBlockExact(int max) {
        if (target == null || target.getType() == Material.AIR) return null;
        double dx = target.getX() - location.getX(), dy = target.getY() - location.getY(), dz = target.getZ() - location.getZ();
        // Distance runs from the feet to the block's integer corner with no ray, where Bukkit
        // traces from the eyes and stops at the first block in the way.
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= max ? target : null;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void playSound(Player where, Sound sound, float volume, float pitch) {
    }
}
