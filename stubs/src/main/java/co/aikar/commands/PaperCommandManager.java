// Stand-in for the ACF command library (co.aikar.commands.PaperCommandManager): a class-level
// @CommandAlias becomes a root command with its @Default and @Subcommand methods, a method-level
// one a root command of its own; both are handed to the server.
package co.aikar.commands;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.Default;
import co.aikar.commands.annotation.Subcommand;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PaperCommandManager {
    private final CommandCompletions completions = new CommandCompletions();

    /**
     * The plugin argument is ignored here, whereas ACF's manager keeps it to register commands for
     * that plugin.
     */
    public PaperCommandManager(JavaPlugin plugin) {
    }

    public CommandCompletions getCommandCompletions() {
        return completions;
    }

    public void registerCommand(BaseCommand command) {
        CommandAlias alias = command.getClass().getAnnotation(CommandAlias.class);
        Method defaultMethod = null;
        Map<String, Method> subcommands = new LinkedHashMap<>();
        for (Method method : command.getClass().getMethods()) {
            if (alias == null && method.isAnnotationPresent(CommandAlias.class)) {
                String name = method.getAnnotation(CommandAlias.class).value();
                Bukkit.getServer().registerCommand(new RootCommand(name, command, method, Map.of(), completions));
            }
            if (method.isAnnotationPresent(Default.class)) defaultMethod = method;
            if (method.isAnnotationPresent(Subcommand.class)) subcommands.put(method.getAnnotation(Subcommand.class).value(), method);
        }
        // The alias value becomes a single name here, whereas ACF splits it on | into several
        // aliases.
        if (alias != null) Bukkit.getServer().registerCommand(new RootCommand(alias.value(), command, defaultMethod, subcommands, completions));
    }
}
