/*
 * Registers /kisten, which opens the overview inventory built by overViewGUI.createGUI for the
 * player who runs it and holds be.Kisten.
 */
package Renbelix.commands;

import Renbelix.gui.overViewGUI;

import co.aikar.commands.BaseCommand;
import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Default;

import org.bukkit.entity.Player;

@CommandPermission("be.Kisten")
@CommandAlias("kisten")

public class kisten extends BaseCommand {

@Default
    public void onDefault(Player player) {
    player.openInventory(overViewGUI.createGUI(player));

}
}
