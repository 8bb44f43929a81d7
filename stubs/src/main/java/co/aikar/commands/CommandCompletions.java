// Stand-in for the ACF command library (co.aikar.commands.CommandCompletions): completion handlers
// by id; an id with no handler offers nothing.
package co.aikar.commands;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;

public class CommandCompletions {
    public record CommandCompletionContext(CommandSender issuer, String input) {
    }

    public interface CommandCompletionHandler {
        Collection<String> getCompletions(CommandCompletionContext context);
    }

    private final Map<String, CommandCompletionHandler> handlers = new HashMap<>();

    public void registerCompletion(String id, CommandCompletionHandler handler) {
        handlers.put(id.toLowerCase(), handler);
    }

    Collection<String> complete(String id, CommandCompletionContext context) {
        // An id without @ offers nothing here, whereas ACF splits such a value on | into literal
        // choices.
        CommandCompletionHandler handler = id.startsWith("@") ? handlers.get(id.substring(1).toLowerCase()) : null;
        return handler == null ? List.of() : handler.getCompletions(context);
    }
}
