/*
 * Makes blocks marked as cases open their case inventory. When a player interacts with a block, it
 * resolves a case name from a container's persistent data or from OpenManager's map of case block
 * locations. It then loads that case's configuration. If one is found, it cancels the normal
 * interaction and opens EditManager's inventory, subject to bypass, enabled and permission checks.
 * The event's action is not inspected, so any interaction that reports a clicked block counts.
 */
package Renbelix.listener;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.manager.EditManager;
import Renbelix.manager.OpenManager;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataType;

public class CaseSetListener implements Listener {
    private final EditManager editManager;

    public CaseSetListener(EditManager editManager) {
        this.editManager = editManager;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        if (block == null) return;

        String name = null;

        // Containers carry their case name under the plugin-namespaced key case_name; any other
        // block is looked up by its exact location instead.
        if (block.getState() instanceof Container container) {
            name = container.getPersistentDataContainer().get(
                    new NamespacedKey(Main.getPlugin(Main.class), "case_name"),
                    PersistentDataType.STRING
            );
        } else {
            name = OpenManager.getInstance().caseBlocks.get(block.getLocation());
        }

        // A block with no case name, such as a container without the key, keeps its normal
        // behaviour.
        if (name == null) return;

        FileConfiguration config = ConfigManager.getInstance().getConfig(name);
        if (config == null) return;

        // The event is cancelled before any check, so a disabled or forbidden case still blocks
        // the vanilla interaction, such as opening the chest's own inventory.
        event.setCancelled(true);

        // Bypass holders skip both the enabled flag and the per-case permission.
        if (player.hasPermission("be.case.bypass.enabled")) {
            Inventory inv = editManager.loadInventory(name, 1, player, false);
            player.openInventory(inv);
            return;
        }

        // A missing enabled key reads as false, so such a case counts as disabled.
        if (!config.getBoolean("enabled")) {
            player.sendMessage(Main.prefix + "§cDiese Kiste ist zur Zeit nicht verfügbar!");
            return;
        }

        // When permission.enabled is true, the node stored in permission.name is required;
        // otherwise anyone may open the case.
        if (config.getBoolean("permission.enabled")) {
            String perm = config.getString("permission.name");
            if (player.hasPermission(perm)) {
                Inventory inv = editManager.loadInventory(name, 1, player, false);
                player.openInventory(inv);
            } else {
                player.sendMessage(Main.prefix + "§cDu hast keine rechte diese Kiste zu öffnen! Dir fehlt die Permission:" + config.getString("permission.name"));
                return;
            }
        } else {
            Inventory inv = editManager.loadInventory(name, 1, player, false);
            player.openInventory(inv);
        }
    }
}
