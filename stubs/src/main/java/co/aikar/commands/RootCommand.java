// Stand-in for the ACF command library: one root command as the server runs it. The first
// parameter of a method is the issuer (Player: players only); the rest are filled from the
// arguments in order, and @Optional ones are left out when arguments are short.
package co.aikar.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import co.aikar.commands.annotation.CommandCompletion;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Name;
import co.aikar.commands.annotation.Optional;
import co.aikar.commands.annotation.Syntax;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

class RootCommand extends Command {
    private final BaseCommand target;
    private final Method defaultMethod;
    private final Map<String, Method> subcommands;
    private final CommandCompletions completions;

    RootCommand(String name, BaseCommand target, Method defaultMethod, Map<String, Method> subcommands, CommandCompletions completions) {
        super(name);
        this.target = target;
        this.defaultMethod = defaultMethod;
        this.subcommands = subcommands;
        this.completions = completions;
    }

    /**
     * Only the first argument is matched against the whole value here, whereas ACF also accepts
     * |-separated alternatives and multi-word subcommands.
     */
    private Method subcommand(String word) {
        return subcommands.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(word)).map(Map.Entry::getValue).findFirst().orElse(null);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Method method = args.length > 0 ? subcommand(args[0]) : null;
        String usage = "/" + label;
        if (method != null) {
            usage += " " + args[0];
            args = Arrays.copyOfRange(args, 1, args.length);
        } else {
            method = defaultMethod;
        }
        if (method == null) return false;
        usage += " " + syntax(method);
        for (CommandPermission permission : new CommandPermission[]{target.getClass().getAnnotation(CommandPermission.class), method.getAnnotation(CommandPermission.class)}) {
            if (permission != null && !sender.hasPermission(permission.value())) {
                sender.sendMessage("§cYou lack the permission " + permission.value() + " for " + usage.trim());
                return false;
            }
        }
        Parameter[] parameters = method.getParameters();
        if (!parameters[0].getType().isInstance(sender)) {
            sender.sendMessage("§cOnly players can use " + usage.trim());
            return false;
        }
        Object[] values = new Object[parameters.length];
        values[0] = sender;
        int skip = parameters.length - 1 - args.length;
        int next = 0;
        for (int i = 1; i < parameters.length; i++) {
            if (parameters[i].isAnnotationPresent(Optional.class) && skip-- > 0) continue;
            if (next >= args.length) {
                sender.sendMessage("§cMissing argument. Usage: " + usage.trim());
                return false;
            }
            // Arguments beyond the parameters are ignored here, whereas ACF joins the remaining
            // arguments into a final String parameter.
            String arg = args[next++];
            Class<?> type = parameters[i].getType();
            try {
                // Only int and boolean are converted, and any other type receives the raw String,
                // whereas ACF resolves many more types through its context resolvers.
                values[i] = type == int.class ? Integer.parseInt(arg) : type == boolean.class ? parseBoolean(arg) : arg;
            } catch (IllegalArgumentException e) {
                sender.sendMessage("§c'" + arg + "' is no " + type.getSimpleName() + ". Usage: " + usage.trim());
                return false;
            }
        }
        try {
            method.invoke(target, values);
        } catch (InvocationTargetException | IllegalAccessException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Command " + usage.trim() + " failed", e.getCause());
            sender.sendMessage("§cThe command failed: " + e.getCause());
        }
        return true;
    }

    private static boolean parseBoolean(String arg) {
        if (!arg.equalsIgnoreCase("true") && !arg.equalsIgnoreCase("false")) throw new IllegalArgumentException(arg);
        return Boolean.parseBoolean(arg);
    }

    private static String syntax(Method method) {
        if (method.isAnnotationPresent(Syntax.class)) return method.getAnnotation(Syntax.class).value();
        List<String> names = new ArrayList<>();
        for (Parameter parameter : Arrays.copyOfRange(method.getParameters(), 1, method.getParameterCount())) {
            String name = parameter.isAnnotationPresent(Name.class) ? parameter.getAnnotation(Name.class).value() : parameter.getName();
            names.add(parameter.isAnnotationPresent(Optional.class) ? "[" + name + "]" : "<" + name + ">");
        }
        return String.join(" ", names);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        String typed = args[args.length - 1];
        List<String> offered = new ArrayList<>();
        Method method = defaultMethod;
        int index = args.length - 1;
        if (!subcommands.isEmpty()) {
            if (args.length == 1) offered.addAll(subcommands.keySet());
            method = subcommand(args[0]);
            index--;
        }
        CommandCompletion completion = method == null ? null : method.getAnnotation(CommandCompletion.class);
        String[] ids = completion == null ? new String[0] : completion.value().split(" ");
        if (index >= 0 && index < ids.length) {
            offered.addAll(completions.complete(ids[index], new CommandCompletions.CommandCompletionContext(sender, typed)));
        }
        return offered.stream().filter(s -> s.toLowerCase().startsWith(typed.toLowerCase())).toList();
    }
}
