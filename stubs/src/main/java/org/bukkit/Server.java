// Stand-in for the Paper/Bukkit server (org.bukkit.Server): a plain host that loads one plugin
// from its plugin.yml, keeps one world, the players, the registered commands, the event handlers
// and the scheduler, and prints what players are told. Everyone who has joined is kept in
// usercache.yml in its working folder, as a server keeps its user cache. Not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("Server");
    private final File userCacheFile;
    private final YamlConfiguration userCache;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** The working folder holds plugins/NAME/; every line the server shows goes to out. */
    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        userCacheFile = new File(folder, "usercache.yml");
        userCache = userCacheFile.exists() ? YamlConfiguration.loadConfiguration(userCacheFile) : new YamlConfiguration();
        for (String uuid : userCache.getKeys(false)) player(userCache.getString(uuid));
    }

    /** Reads plugin.yml through the loader, creates the main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        description.load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        String name = description.getString("name");
        plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), loader);
        plugin.getDataFolder().mkdirs();
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public void print(String line) {
        out.accept(line);
    }

    /** The player of that name, made on first use; offline until join. */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, world));
    }

    public Player join(String name) {
        Player player = player(name);
        player.setOnline(true);
        userCache.set(player.getUniqueId().toString(), player.getName());
        try {
            userCache.save(userCacheFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void registerCommand(Command command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            // An unknown command is only printed here, while Bukkit tells the sender that the
            // command is unknown.
            print("[console] /" + line);
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** The completions for the last, maybe empty, word of the line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, Arrays.copyOfRange(words, 1, words.length));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The players of this start and everyone who joined in an earlier one. */
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new OfflinePlayer(name);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return new OfflinePlayer(null, uuid);
    }

    public Player getPlayer(String name) {
        // Only an exact name matches here, while Bukkit's getPlayer also accepts the closest
        // online name starting with it.
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public World getWorld(String name) {
        if (name == null) throw new IllegalArgumentException("Name cannot be null");
        return world.getName().equals(name) ? world : null;
    }

    public void broadcastMessage(String message) {
        // The message is only printed here, while Bukkit sends it to the online players and the
        // console.
        print("[broadcast] " + message);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }
}
