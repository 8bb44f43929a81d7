// The console host of the stand-in server: starts it in the working folder with the plugin jar
// named on the command line, and acts on the lines of standard input (README lists them). The
// server ticks once after each line and 20 times a second while it waits for one; "stop" or the
// end of input disables the plugin and ends.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    private final Server server;
    private final World world;
    private Player actor;

    private Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out::println);
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        Console console = new Console(server);
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) break;
            if (line != null && !line.isBlank()) {
                out.println("> " + line);
                try {
                    console.run(line.stripLeading());
                } catch (RuntimeException e) {
                    out.println("(" + e + ")");
                }
            }
            server.tick(1);
        }
        server.stop();
    }

    /** The line's trailing spaces are kept: tab completes the empty word after them. */
    private void run(String line) {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "join" -> actor = server.join(w[1]);
            case "op" -> server.player(w[1]).setOp(true);
            case "perm" -> server.player(w[1]).addPermission(w[2]);
            case "console" -> server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
            case "tab" -> server.print("[tab] " + String.join(", ", server.tabComplete(actor, line.substring(line.indexOf('/') + 1))));
            case "setblock" -> world.getBlockAt(num(w[1]), num(w[2]), num(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
            case "look" -> actor.look(world.getBlockAt(num(w[1]), num(w[2]), num(w[3])));
            case "interact" -> actor.interact(world.getBlockAt(num(w[1]), num(w[2]), num(w[3])));
            case "put" -> put(w);
            case "click" -> actor.click(num(w[1]), w.length < 3 ? ClickType.LEFT : w[2].equals("right") ? ClickType.RIGHT : ClickType.SHIFT_LEFT);
            case "close" -> actor.closeInventory();
            case "chat" -> actor.chat(line.substring(5));
            case "view" -> show(actor.getOpenInventory() == null ? null : actor.getOpenInventory().getTopInventory());
            case "items" -> show(actor.getInventory());
            case "entities" -> world.getEntities().forEach(e -> server.print("[entity] " + e));
            case "wait" -> server.tick(num(w[1]));
            default -> {
                if (line.startsWith("/")) actor.performCommand(line.substring(1));
                else server.print("(unknown line; see README)");
            }
        }
    }

    private static int num(String word) {
        return Integer.parseInt(word);
    }

    /** put SLOT MATERIAL [N] [NAME]: drops a stack into a raw slot of the open view. */
    private void put(String[] w) {
        InventoryView view = actor.getOpenInventory();
        ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? num(w[3]) : 1);
        if (w.length > 4) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(String.join(" ", Arrays.copyOfRange(w, 4, w.length)));
            item.setItemMeta(meta);
        }
        int raw = num(w[1]);
        view.getInventory(raw).setItem(view.convertSlot(raw), item);
    }

    private void show(Inventory inventory) {
        if (inventory == null) {
            server.print("[view] none open");
            return;
        }
        server.print("[view] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            server.print("  " + slot + ": " + item.getType() + " x" + item.getAmount()
                    + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
                    + (meta.hasLore() ? " " + meta.getLore() : ""));
        }
    }
}
