// Stand-in for the Paper/Bukkit server API (org.bukkit.command.Command): a root command the server
// runs and completes; the command library registers its commands as these.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /**
     * Bukkit's tabComplete also takes the alias that was typed.
     */
    public abstract List<String> tabComplete(CommandSender sender, String[] args);
}
