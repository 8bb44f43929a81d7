/*
 * Runs the opening animations for configured cases and pays out the result. openCase reads a
 * case's config and builds a weighted pool with getWeightedItems. Depending on the type string, it
 * either fills a chest inventory and schedules Bukkit repeating tasks that move random pool items
 * through its slots, or, for "luckyblock", sprays dropped items in the world. When an animation
 * ends, giveWin matches the won stack against the configured page slots to announce it, update
 * pull counts, hand out items or run the slot's command. Per-player maps hold the open inventory
 * title, a close flag, the skip flag that speeds animations up, and the scheduled tasks
 * themselves.
 */
package Renbelix.manager;

import Renbelix.ConfigManager;
import Renbelix.Main;
import Renbelix.gui.CUSTOMITEMS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class OpenManager {


    /**
     * Holds the most recently constructed manager. The constructor overwrites it, so building a
     * second OpenManager changes what getInstance returns from then on.
     */
    private static OpenManager instance;
    public OpenManager() {
        instance = this;
    }
    public static OpenManager getInstance() {
        if (instance == null) {
            instance = new OpenManager();
        }
        return instance;
    }

    /**
     * Title of the case inventory a player is watching. It is stored only after a non-empty pool
     * was found, and the luckyblock type never adds an entry.
     */
    public Map<Player, String> openInventory = new HashMap<>();
    /**
     * Close flag checked by the tasks of the "default" animation. The first of those runs that
     * finds the player here removes the entry and cancels itself. Only containsKey is tested, so
     * the stored Boolean value does not matter.
     */
    public Map<Player, Boolean> closedInventory = new HashMap<>();

    /**
     * Per-player flag that shortens the animations to one-tick steps. The default and lootbox
     * payouts reset it to false, and isSkipMode treats a missing entry as false.
     */
    public Map<Player, Boolean> skipMode = new HashMap<>();
    /**
     * Case locations registered by loadCaseBlocksFromConfigs, keyed by Location, so lookups need
     * the same world and block coordinates.
     */
    public Map<Location, String> caseBlocks = new HashMap<>();
    /**
     * Every scheduled task per player, appended by addRunningTask. removeRunningTasks drops the
     * whole list without cancelling anything.
     */
    Map<Player, List<BukkitTask>> runningTasks = new HashMap<>();



    /**
     * Builds and starts the animation named by type and returns the inventory to show. If the pool
     * is empty, it sends a message and returns the inventory already filled with its background
     * but without starting any task. "luckyblock" and any unrecognised type return null.
     */
    public Inventory openCase(Player player, String caseName, String type) {
        FileConfiguration config = ConfigManager.getInstance().getConfig(caseName);
        // Every chest type uses this same title, and it is also the value stored in openInventory.
        String invName = config.getString("name")+"-Öffnung";
        // Only the default type uses this 45-slot grid; the other chest types create their own
        // 54-slot inventories under the same title.
        Inventory inv = Bukkit.createInventory(null, 45, invName);
        switch (type) {
            case "default" -> {
                // The top row (0-8) and slots 36-43 of the bottom row get the paper filler,
                // leaving slot 44 free for the skip chest placed below.
                for (int i = 0; i < 9; i++) inv.setItem(i, CUSTOMITEMS.CUSTOM_PAPER);
                for (int i = 36; i < 44; i++) inv.setItem(i, CUSTOMITEMS.CUSTOM_PAPER);

                List<ItemStack> weightedItems = getWeightedItems(config);
                if (weightedItems.isEmpty()) {
                    player.sendMessage("§cKeine Items in dieser Case gefunden!");
                    return inv;
                }

                Random random = new Random();
                // Fills the middle row 18-26 with random pool items. Each item gets a pane in its
                // rarity colour directly above (i-9) and below (i+9), so the colour strips line up
                // with the items.
                for (int i = 18; i <= 26; i++) {
                    ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                    String rarity = getItemRarity(item, config);
                    inv.setItem(i, item);
                    inv.setItem(i - 9, getGlasPane(rarity, config));
                    inv.setItem(i + 9, getGlasPane(rarity, config));
                }

                inv.setItem(4, CUSTOMITEMS.ARROW_UP);
                inv.setItem(44, CUSTOMITEMS.SKIPCHEST);

                openInventory.put(player, invName);

                // The main phase lasts 46 to 97 ticks. The first 31 ticks always shift on every
                // tick, and after that 5 to 14 slow steps follow, each one endDelay ticks apart.
                int totalTicks = 40 + 6 + random.nextInt(52);
                int minFastTicks = 25 + 6;
                int endSlowSteps = random.nextInt(5, 15); long endDelay = 15L;

                BukkitRunnable runnable = new BukkitRunnable() {
                    int tick = 0;

                    @Override
                    public void run() {

                        if (closedInventory.containsKey(player)) {
                            closedInventory.remove(player);
                            this.cancel();
                            return;
                        }

                        if (tick >= totalTicks) {
                            this.cancel();
                            runFinalSteps(endSlowSteps);
                            return;
                        }

                        int shiftInterval;

                        if (isSkipMode(player)) {
                            shiftInterval = 1;
                        } else if (tick < minFastTicks) {
                            shiftInterval = 1;
                        } else {
                            // Outside skip mode the gap grows with the cube of progress through
                            // the slow part. With totalTicks 71, the span is 40: at tick 51
                            // progress is 0.5, giving 0.625 and ceil 1; at tick 70 progress is
                            // 0.975, giving about 4.63 and ceil 5. At tick 31 the value is 0,
                            // which the clamp raises to 1.
                            int ticksLeft = totalTicks - tick;
                            double progress = 1.0 - (double) ticksLeft / (totalTicks - minFastTicks);
                            shiftInterval = (int) Math.ceil(Math.pow(progress, 3) * 5);
                            if (shiftInterval < 1) shiftInterval = 1;
                        }

                        // Shifts only on ticks divisible by the interval, so a gap of 5 means one
                        // move per five ticks, and the row visibly slows down.
                        if (tick % shiftInterval == 0) {
                            shiftItems();
                        }

                        tick++;
                    }

                    // Scrolls the item row one slot to the left and puts a new random item at slot
                    // 26. The pane rows above and below then move the same way, and their new end
                    // panes take the rarity of the new item.
                    void shiftItems() {
                        for (int slot = 18; slot < 26; slot++) {
                            inv.setItem(slot, inv.getItem(slot + 1));
                        }

                        ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                        // The drawn item goes through setCaseSign once for each configured slot in
                        // "Pages" pages (counted from 0 here, 54 slots each), and each call passes
                        // that slot's pullCount. The item left after the last call is the one
                        // placed.
                        for (int j = 0; j < config.getInt("Pages"); j++) {
                            for (int k = 0; k < 54; k++) {
                                ItemStack configItem = config.getItemStack("Page." + j + "." + k + ".item");
                                String rarity = getItemRarity(item, config);
                                rarity = EditManager.getInstance().normalizeRarity(rarity);
                                if (configItem != null) {
                                    item = EditManager.getInstance().setCaseSign(
                                            item,
                                            rarity,
                                            config,
                                            config.getInt("Page." + j + "." + k + ".pullCount"));
                                }
                            }
                        }

                        inv.setItem(26, item);

                        // Shifts both pane rows by one so that each pane keeps sitting over and
                        // under the same item as the item row moves.
                        for (int i = 9; i < 17; i++) inv.setItem(i, inv.getItem(i + 1));
                        for (int i = 27; i < 35; i++) inv.setItem(i, inv.getItem(i + 1));

                        ItemStack newItem = inv.getItem(26);
                        String newRarity = getItemRarity(newItem, config);
                        newRarity = EditManager.getInstance().normalizeRarity(newRarity);
                        inv.setItem(17, getGlasPane(newRarity, config));
                        inv.setItem(35, getGlasPane(newRarity, config));

                        player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_BREAK, 1f, 1f);
                    }

                    // Slow ending done by recursion. Each step schedules a one-shot task that
                    // shifts once and calls this again with one fewer step. At zero it schedules
                    // the payout, so exactly stepsLeft extra shifts happen after the main timer
                    // stops.
                    void runFinalSteps(int stepsLeft) {
                        if (stepsLeft <= 0) {
                            // Slot 22 is the centre of the item row, in the same column as the
                            // ARROW_UP marker at slot 4. It is cloned before the payout delay so
                            // that later changes to the inventory cannot alter the prize.
                            final ItemStack winItem = inv.getItem(22).clone();

                            BukkitTask payoutTask = new BukkitRunnable() {
                                @Override
                                public void run() {
                                    if (closedInventory.containsKey(player)) {
                                        closedInventory.remove(player);
                                        this.cancel();
                                        return;
                                    }

                                    if (winItem != null) {
                                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1.0f, 1.2f);
                                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.4f);

                                        // Pays out, empties the captured pool list, replaces the
                                        // skip chest at 44 with filler and turns skip mode off for
                                        // the player's next opening.
                                        giveWin(player, winItem, config, caseName);
                                        weightedItems.clear();
                                        inv.setItem(44, CUSTOMITEMS.CUSTOM_PAPER);
                                        setSkipMode(player, false);
                                    }

                                    // Drops the stored task list. The tasks of this chain have
                                    // already finished or are this one, so nothing is left to
                                    // cancel.
                                    removeRunningTasks(player);
                                    inv.setItem(39, CUSTOMITEMS.ARROW_LEFT);
                                    ItemStack item = CUSTOMITEMS.openNewChest.clone();
                                    ItemMeta meta = item.getItemMeta();
                                    List<String> lore = new ArrayList<>();
                                    // The new-chest button's lore shows how many cases of this
                                    // name the player still has, read from
                                    // "case.<caseName>.amount" in their user data.
                                    lore.add("§bDu hast noch §c" + ConfigManager.getInstance().getUserDataConfig(player).getInt("case." + caseName + ".amount") + "§b Kisten");
                                    meta.setLore(lore);
                                    item.setItemMeta(meta);
                                    inv.setItem(41, item);

                                }
                            }.runTaskLater(
                                    JavaPlugin.getPlugin(Main.class),
                                    isSkipMode(player) ? 1L : endDelay
                            );
                            // Registered so that whatever reads runningTasks can find and cancel
                            // the pending payout.
                            addRunningTask(player, payoutTask);
                            return;
                        }

                        BukkitRunnable delayed = new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (closedInventory.containsKey(player)) {
                                    closedInventory.remove(player);
                                    this.cancel();
                                    return;
                                }

                                shiftItems();
                                runFinalSteps(stepsLeft - 1);
                            }
                        };

                        // Skip mode is read when each step is scheduled, so turning it on partway
                        // through speeds up every later step to one tick.
                        BukkitTask delayedTask = delayed.runTaskLater(
                                JavaPlugin.getPlugin(Main.class),
                                isSkipMode(player) ? 1L : endDelay
                        );
                        addRunningTask(player, delayedTask);
                    }
                };

                // Starts the main phase, which runs once per tick with the tick counter kept
                // inside the runnable.
                BukkitTask task = runnable.runTaskTimer(JavaPlugin.getPlugin(Main.class), 0L, 1L);
                addRunningTask(player, task);
                return inv;
            }

            case "lootbox" -> {
                Inventory lootInv = Bukkit.createInventory(null, 54, invName);
                for (int i = 0; i < lootInv.getSize(); i++) {
                    lootInv.setItem(i, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                }
                List<ItemStack> weightedItems = getWeightedItems(config);
                if (weightedItems.isEmpty()) {
                    player.sendMessage("§cKeine Items in dieser Case gefunden!");
                    return lootInv;
                }
                Random random = new Random();
                // Two trails that fill in from the left and right edges, one slot of each per run.
                // The left trail has 18 slots and the right one 14, so the right side stops four
                // runs earlier.
                List<Integer> leftPath = Arrays.asList(0, 9, 18, 27, 36, 45, 46, 47, 38, 29, 20, 11, 2, 3, 4, 13, 22,31);
                List<Integer> rightPath = Arrays.asList(8, 17, 26, 35, 44, 53, 52, 51, 42, 33, 24, 15, 6, 5);
                // Slot 40 sits between the skip chests at 48 and 50 and shows the rapid-cycling
                // prize.
                int winItemSlot = 40;
                lootInv.setItem(50, CUSTOMITEMS.SKIPCHEST);
                lootInv.setItem(48, CUSTOMITEMS.SKIPCHEST);
                openInventory.put(player, invName);
                // Outer phase: each run places one stamped item on each unfinished trail. The run
                // after the longer trail ends starts the inner phase. Outside skip mode that means
                // 18 filling runs five ticks apart, with the inner phase starting at tick 90.
                BukkitRunnable outerRunnable = new BukkitRunnable() {
                    int index = 0;

                    @Override
                    public void run() {
                        boolean leftDone = index >= leftPath.size();
                        boolean rightDone = index >= rightPath.size();
                        if (leftDone && rightDone) {
                            this.cancel();
                            // Inner phase: each tick shows a fresh random pool item at slot 40.
                            // After 65 of these, whatever was shown last is the prize.
                            BukkitRunnable innerRunnable = new BukkitRunnable() {
                                int ticks = 0;

                                @Override
                                public void run() {
                                    if (ticks >= 65) {
                                        setSkipMode(player, false);
                                        ItemStack winItem = lootInv.getItem(winItemSlot);
                                        if (winItem != null) {
                                            lootInv.setItem(winItemSlot, winItem.clone());
                                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                                            player.updateInventory();
                                            giveWin(player, winItem.clone(), config, caseName);
                                            weightedItems.clear();
                                            // Slot 49 is the bottom-middle slot and holds the
                                            // new-chest button with the remaining-cases count.
                                            if (lootInv.getSize() >= 49) {
                                                ItemStack item = CUSTOMITEMS.openNewChest.clone();
                                                ItemMeta meta = item.getItemMeta();
                                                List<String> lore = new ArrayList<>();
                                                lore.add("§bDu hast noch §c" + ConfigManager.getInstance().getUserDataConfig(player).getInt("case." + caseName + ".amount") + "§b Kisten");
                                                meta.setLore(lore);
                                                item.setItemMeta(meta);
                                                lootInv.setItem(49, item);
                                            }
                                        }
                                        removeRunningTasks(player);
                                        this.cancel();
                                        return;
                                    }
                                    if (!weightedItems.isEmpty()) {
                                        ItemStack randomItem = weightedItems.get(random.nextInt(weightedItems.size())).clone();
                                        lootInv.setItem(winItemSlot, randomItem);
                                        player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_BREAK, 0.7f, 1f);
                                        player.updateInventory();
                                    }
                                    ticks++;
                                }
                            };
                            BukkitTask innerTask = innerRunnable.runTaskTimer(JavaPlugin.getPlugin(Main.class), 0L, 1L);
                            addRunningTask(player, innerTask);
                            return;
                        }
                        if (!leftDone) {
                            int slotLeft = leftPath.get(index);
                            ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                            item = EditManager.getInstance().setCaseSign(item, getItemRarity(item, config), config, 1);
                            lootInv.setItem(slotLeft, item.clone());
                        }
                        if (!rightDone) {
                            int slotRight = rightPath.get(index);
                            ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                            item = EditManager.getInstance().setCaseSign(item, getItemRarity(item, config), config, 1);
                            lootInv.setItem(slotRight, item.clone());
                        }
                        // Skip mode jumps the index to the end of the left trail and fills every
                        // trail slot that is still empty or a black pane. It also removes both
                        // skip chests, so the next run goes straight to the inner phase.
                        if (isSkipMode(player)) {
                            index = leftPath.size();
                            lootInv.setItem(48, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                            lootInv.setItem(50, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                            for (int i = 0; i < rightPath.size(); i++) {
                                int slot = rightPath.get(i);
                                ItemStack current = lootInv.getItem(slot);
                                if (current == null || current.equals(CUSTOMITEMS.BLACK_STAINED_GLASS_PANE)) {
                                    ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                                    item = EditManager.getInstance().setCaseSign(item, getItemRarity(item, config), config, 1);
                                    lootInv.setItem(slot, item.clone());
                                }
                            }
                            for (int j = 0; j < leftPath.size(); j++) {
                                int slot = leftPath.get(j);
                                ItemStack current = lootInv.getItem(slot);
                                if (current == null || current.equals(CUSTOMITEMS.BLACK_STAINED_GLASS_PANE)) {
                                    ItemStack item = weightedItems.get(random.nextInt(weightedItems.size()));
                                    item = EditManager.getInstance().setCaseSign(item, getItemRarity(item, config), config, 1);
                                    lootInv.setItem(slot, item.clone());
                                }
                            }
                        }
                        player.playSound(player.getLocation(), Sound.BLOCK_DECORATED_POT_INSERT, 7f, 0.8f);
                        index++;
                    }
                };
                // The period is fixed when the task is scheduled. Enabling skip mode later does
                // not shorten the gap between runs, but it does trigger the instant fill above.
                BukkitTask outerTask = outerRunnable.runTaskTimer(JavaPlugin.getPlugin(Main.class), 0L, isSkipMode(player) ? 1L : 5L);
                addRunningTask(player, outerTask);
                return lootInv;
            }

            case "spinning" -> {
                Inventory spinInv = Bukkit.createInventory(null, 54, invName);
                for (int i = 0; i < spinInv.getSize(); i++) {
                    spinInv.setItem(i, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                }
                List<ItemStack> weightedItems = getWeightedItems(config);
                if (weightedItems.isEmpty()) {
                    player.sendMessage(Main.prefix+"§cKeine Items in dieser Case gefunden!");
                    return spinInv;
                }
                Random random = new Random();
                // A 34-slot serpentine path through the 54-slot grid. Each run stamps one slot and
                // moves one step along it.
                List<Integer> slots = Arrays.asList(0, 9, 18, 27, 36, 45, 46, 47, 38, 29, 20, 11, 2, 3, 4, 13, 22, 31, 40,49, 50, 51, 52, 53, 44, 35, 26, 17, 8,7,6,15,24,33);
                // The last slot on the path, 33. A forward pass ends there.
                int winSlot = slots.get(slots.size() - 1);
                openInventory.put(player, invName);
                BukkitRunnable spinRunner = new BukkitRunnable() {
                    int direction = 1;
                    int index = 0;
                    final int totalLoops = 3;
                    int currentLoop = 0;

                    @Override
                    public void run() {

                        // The index bounces between the two ends: a forward pass of 34, a backward
                        // pass of 34, then a forward pass of 34, making 102 placements over 102
                        // ticks. Because the count of passes is odd, the last placement lands on
                        // winSlot, and that item becomes the prize.
                        if (currentLoop >= totalLoops) {
                            this.cancel();
                            ItemStack winItem = spinInv.getItem(winSlot);
                            if (winItem != null) {
                                spinInv.setItem(winSlot, winItem.clone());
                                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                                player.updateInventory();
                                giveWin(player, winItem.clone(), config, caseName);
                                if (spinInv.getSize() >= 49) {
                                    spinInv.setItem(49, CUSTOMITEMS.openNewChest);
                                }
                            }
                            removeRunningTasks(player);
                            return;
                        }
                        int currentSlot = slots.get(index);
                        ItemStack randomItem = weightedItems.get(random.nextInt(weightedItems.size()));
                        randomItem = EditManager.getInstance().setCaseSign(randomItem, getItemRarity(randomItem, config), config, 1);
                        spinInv.setItem(currentSlot, randomItem.clone());
                        player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_BREAK, 0.7f, 1f);
                        player.updateInventory();
                        index += direction;
                        // Reversing at an end sets the index back onto the end slot. That slot is
                        // stamped twice in a row, once at the end of one pass and once at the
                        // start of the next.
                        if (index >= slots.size()) {
                            direction = -1;
                            index = slots.size() - 1;
                            currentLoop++;
                        } else if (index < 0) {
                            direction = 1;
                            index = 0;
                            currentLoop++;
                        }
                    }
                };
                BukkitTask spinningTask = spinRunner.runTaskTimer(JavaPlugin.getPlugin(Main.class), 0L, 1L);
                addRunningTask(player, spinningTask);
                return spinInv;
            }

            case "roulet" -> {
                Inventory rouletInv = Bukkit.createInventory(null, 54, invName);
                for (int i = 0; i < rouletInv.getSize(); i++) {
                    rouletInv.setItem(i, CUSTOMITEMS.BLACK_STAINED_GLASS_PANE);
                }
                List<ItemStack> weightedItems = getWeightedItems(config);
                if (weightedItems.isEmpty()) {
                    player.sendMessage( Main.prefix+"§cKeine Items in dieser Case gefunden!");
                    return rouletInv;
                }
                Random random = new Random();
                // A ring of 14 slots around the centre of the grid. Slot 4, at index 1, is the one
                // the ARROW_UP at slot 13 points to.
                List<Integer> slots = Arrays.asList(3, 4, 5, 15, 25, 34, 42, 50, 49, 48, 38, 28, 19, 11);
                int winSlot = 4;
                rouletInv.setItem(13, CUSTOMITEMS.ARROW_UP);
                openInventory.put(player, invName);
                int totalRotations = 4;
                int extraSteps = slots.indexOf(winSlot);
                // With 14 slots, four full rotations plus one, plus 1 extra step for index 1, give
                // 71 placements in total.
                int totalSteps = (totalRotations + 1) * slots.size() + extraSteps;
                BukkitRunnable runner = new BukkitRunnable() {
                    int step = 0;
                    int index = 0;
                    long delay = 1L;
                    int ticksWaited = 0;

                    @Override
                    public void run() {
                        // Each step waits delay ticks, so the last ten steps run slower.
                        if (++ticksWaited < delay) return;
                        ticksWaited = 0;

                        if (step >= totalSteps) {
                            this.cancel();
                            // The prize is a fresh draw from the pool placed on slot 4 here, not
                            // the item the last ring placement put there.
                            rouletInv.setItem(winSlot, weightedItems.get(random.nextInt(weightedItems.size())));
                            ItemStack winItem = rouletInv.getItem(winSlot);
                            if (winItem != null) {
                                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
                                giveWin(player, winItem.clone(), config, caseName);
                                if (rouletInv.getSize() >= 49) {
                                    rouletInv.setItem(49, CUSTOMITEMS.openNewChest);
                                }
                            }
                            removeRunningTasks(player);
                            return;
                        }

                        int currentSlot = slots.get(index);
                        ItemStack randomItem = weightedItems.get(random.nextInt(weightedItems.size()));
                        randomItem = EditManager.getInstance().setCaseSign(randomItem, getItemRarity(randomItem, config), config, 1);
                        rouletInv.setItem(currentSlot, randomItem.clone());

                        player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_BREAK, 0.7f, 1f);
                        step++;
                        index = (index + 1) % slots.size();

                        // From step 61 on, when 10 or fewer steps remain, each step waits five
                        // ticks, so the last ten placements slow down to one every five ticks.
                        if (totalSteps - step <= 10) {
                            delay = 5L;
                        }
                    }
                };
                BukkitTask spinningTask = runner.runTaskTimer(JavaPlugin.getPlugin(Main.class), 0L, 1L);
                addRunningTask(player, spinningTask);
                return rouletInv;
            }

            case "luckyblock" -> {
                Location playerLoc = player.getLocation();
                // The effect location comes from the case's x, y and z, falling back to the
                // player's block coordinates for any missing key. The world is always the player's
                // current world.
                Location loc = new Location(
                        player.getWorld(),
                        config.getInt("x", playerLoc.getBlockX()),
                        config.getInt("y", playerLoc.getBlockY()),
                        config.getInt("z", playerLoc.getBlockZ())
                );
                List<ItemStack> weightedItems = getWeightedItems(config);
                if (weightedItems.isEmpty()) {
                    player.sendMessage(Main.prefix+"§cKeine Items in dieser Case gefunden!");
                    return null;
                }
                // No inventory is opened for this type. The prize is decided and paid out in the
                // callback once the effect finishes, and the branch then falls through to return
                // null.
                startLuckyBlockEffect(loc, weightedItems, wonItem -> {

                    giveWin(player, wonItem, config, caseName);
                    weightedItems.clear();
                });
            }

        }
        return null;
    }

    /**
     * Spawns decorative item drops above loc every two ticks for a random duration. It then picks
     * a random stack from drops, hands it to onFinish and clears the remaining drops shortly
     * after.
     */
    public void startLuckyBlockEffect(Location loc, List<ItemStack> drops, Consumer<ItemStack> onFinish) {
        World world = loc.getWorld();

        Random random = new Random();

        double radius = 2.0;
        int lifetime = 100;
        int itemsPerTick = 1;
        int tickDelay = 2;

        // Lasts 5 to 10 seconds, that is 100 to 200 ticks. With one item every two ticks, a
        // 150-tick run spawns 75 items.
        int totalTicks = (5 + random.nextInt(6)) * 20;
        // A one-element array so that the anonymous runnable can update the counter, since
        // captured locals must be effectively final.
        int[] elapsed = {0};
        List<Item> spawnedItems = new ArrayList<>();

        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (elapsed[0] >= totalTicks) {
                    // drops must not be empty here or in the spawn loop, since Random.nextInt(0)
                    // throws. The luckyblock branch checks the pool first.
                    ItemStack wonItem = drops.get(random.nextInt(drops.size()));

                    onFinish.accept(wonItem);

                    // Cleans up five ticks after the prize is chosen, removing any drop whose own
                    // 100-tick timer has not yet fired.
                    Bukkit.getScheduler().runTaskLater(Main.getInstance(), () -> {
                        for (Item i : spawnedItems) {
                            if (i != null && !i.isDead() && i.isValid()) {
                                i.remove();
                            }
                        }
                        spawnedItems.clear();
                    }, 5);

                    cancel();
                    return;
                }

                for (int i = 0; i < itemsPerTick; i++) {
                    ItemStack stack = drops.get(random.nextInt(drops.size()));

                    Location spawnLoc = loc.clone().add(0.5, 1, 0.5);

                    // Random horizontal direction with a speed of up to 0.2 blocks per tick
                    // (radius 2 times 0.1), plus an upward push of 0.3 to 0.5, so the drops pop up
                    // and scatter around the block.
                    double angle = random.nextDouble() * 2 * Math.PI;
                    double distance = random.nextDouble() * radius;
                    double vx = Math.cos(angle) * distance * 0.1;
                    double vz = Math.sin(angle) * distance * 0.1;
                    double vy = 0.3 + random.nextDouble() * 0.2;

                    Vector velocity = new Vector(vx, vy, vz);

                    Item item = world.dropItem(spawnLoc, stack);
                    item.setVelocity(velocity);
                    // The huge pickup delay and invulnerability keep the decorative drops from
                    // being collected or destroyed before they are removed.
                    item.setPickupDelay(99999);
                    item.setInvulnerable(true);

                    spawnedItems.add(item);

                    world.playSound(spawnLoc, Sound.BLOCK_COMPOSTER_EMPTY, 0.6f, 1.3f);

                    // Each drop removes itself after lifetime (100) ticks and leaves the tracking
                    // list, so the final cleanup only handles the drops still alive.
                    Bukkit.getScheduler().runTaskLater(Main.getInstance(), () -> {
                        if (!item.isDead() && item.isValid()) {
                            item.remove();
                            spawnedItems.remove(item);
                        }
                    }, lifetime);
                }

                elapsed[0] += tickDelay;
            }
        };

        task.runTaskTimer(Main.getInstance(), 0, tickDelay);
        world.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 1.2f);
    }

    /**
     * Finds the rarity of an item by comparing it with ItemStack.equals against each stored
     * "Page.<p>.<slot>.item", for pages 1 to "pages" and slots 0 to 44. A matching slot without a
     * rarity yields "COMMON"; no match yields "ERROR", which getGlasPane shows as a gray pane.
     */
    final String getItemRarity(ItemStack item, FileConfiguration config) {
        int pages = config.getInt("pages", 1);

        for (int p = 1; p <= pages; p++) {
            for (int i = 0; i < 45; i++) {
                String path = "Page." + p + "." + i;
                ItemStack configItem = config.getItemStack(path + ".item");
                if (configItem != null && configItem.equals(item)) {
                    return config.getString(path + ".rarity", "COMMON");
                }
            }
        }
        return "ERROR";
    }
    /**
     * Builds the draw pool: each eligible slot's item is added as many times as its weight, so a
     * uniform random index picks items in proportion to their chance.
     */
    public List<ItemStack> getWeightedItems(FileConfiguration config) {
        List<ItemStack> weightedItems = new ArrayList<>();

        int pages = config.getInt("pages", 1);

        for (int page = 1; page <= pages; page++) {
            String pageKey = "Page." + page;
            if (!config.isConfigurationSection(pageKey)) continue;

            ConfigurationSection pageSection = config.getConfigurationSection(pageKey);
            if (pageSection == null) continue;

            for (String slotKey : pageSection.getKeys(false)) {
                String path = pageKey + "." + slotKey;

                ItemStack item = config.getItemStack(path + ".item");
                if (item == null) continue;

                // The item added to the pool is stamped by setCaseSign with the count it would
                // reach if this draw were the next pull.
                int newCount = config.getInt(path + ".pullCount") + 1;
                item = EditManager.getInstance().setCaseSign(item, getItemRarity(item, config), config, newCount);

                double chance = config.getDouble(path + ".chance", 0);
                // A missing or non-positive chance leaves the slot out of the pool entirely.
                if (chance <=0) continue;

                // A pullLimit of 0 means unlimited. Otherwise the slot leaves the pool once
                // pullCount has reached the limit, which giveWin increments.
                if (config.getInt(path + ".pullCount") >= config.getInt(path + ".pullLimit") && config.getInt(path + ".pullLimit") != 0) {continue;}

                // The weight is the chance times 23, truncated. For example, chance 10 gives 230
                // copies and chance 1 gives 23, so the first item is drawn about 230 in 253 times.
                // Any chance below about 0.0435 truncates to 0 copies.
                int count = (int)(chance * 23);
                for (int i = 0; i < count; i++) {
                    weightedItems.add(item);
                }
            }
        }

        return weightedItems;
    }


    /**
     * Looks through every configured slot whose stored item equals the won stack, and runs the
     * full payout for each match found: sound, optional broadcast, win message, pull count, item
     * or case-battle points, and command.
     */
    public void giveWin(Player player, ItemStack winItem, FileConfiguration config, String caseName) {
        int pages = config.getInt("pages", 1);

        for (int p = 1; p <= pages; p++) {
            for (int i = 0; i < 45; i++) {
                String path = "Page." + p + "." + i;

                ItemStack item = config.getItemStack(path + ".item");
                if (item == null || !item.equals(winItem)) continue;

                boolean getItem = config.getBoolean(path + ".getItem", false);
                boolean broadcast = config.getBoolean(path + ".brodcast.enabled", false);
                String rarity = config.getString(path + ".rarity", "COMMON");
                this.playerCaseSound(player, rarity);
                rarity = EditManager.getInstance().normalizeRarity(rarity);

                // Without a display name, the material name is used with only its first letter
                // capitalised, so DIAMOND_SWORD becomes "Diamond_sword".
                String name = Objects.requireNonNull(item.getItemMeta()).getDisplayName();
                if (name == null || name.isEmpty()) {
                    name = item.getType().name();
                    name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                }

                // Broadcast settings sit under "brodcast" in the slot config. Every online player
                // gets the message and the rarity sound, and the winner gets both again below.
                if (broadcast) {
                    for (Player p1 : Bukkit.getOnlinePlayers()) {
                        if (config.getBoolean(path + ".brodcast.enabled")) {
                            p1.sendMessage(Main.prefix);
                            p1.sendMessage(Main.prefix+"§3§l" + player.getName() + " §bhat " + config.getString(path +".brodcast.article") + " §r"+name+" §r(" + EditManager.getInstance().getRarityColor(rarity, config) + rarity + "§r) §baus der " + config.getString("name") + " §bGezogen");
                            p1.sendMessage(Main.prefix);
                            playerCaseSound(p1, rarity);
                        }
                    }
                }

                player.sendMessage(Main.prefix);
                player.sendMessage(Main.prefix+"§bDein Gewinn:§r " + name + " §r(" + EditManager.getInstance().getRarityColor(rarity, config) + rarity + "§r)");
                player.sendMessage(Main.prefix);

                // The pull count is only incremented and saved for limited slots. For unlimited
                // ones newCount stays at the stored value that is passed to giveCaseItem.
                int pullLimit = config.getInt(path + ".pullLimit");
                int newCount = config.getInt(path + ".pullCount");
                if (pullLimit != 0) {
                    newCount = newCount+1;
                    ConfigManager.getInstance().savePartial(caseName, path + ".pullCount", newCount);
                }

                FileConfiguration userconfig = ConfigManager.getInstance().getUserDataConfig(player);
                // In case-battle mode only LEGENDARY, JACKPOT and MEGAJACKPOT wins count: they add
                // to the per-rarity counters, and items are only given for the two jackpot
                // rarities when getItem is set. Outside that mode, getItem alone decides whether
                // the item is handed out.
                boolean isCaseBattle = userconfig.getBoolean("CaseBattle");

                if (isCaseBattle) {
                    if (rarity.equalsIgnoreCase("LEGENDARY") || rarity.equals("MEGAJACKPOT") || rarity.equals("JACKPOT")) {
                        if(!rarity.equals("LEGENDARY") && getItem) {
                            player.getInventory().addItem(EditManager.getInstance().giveCaseItem(item, rarity, config, newCount));
                        }
                        double points = userconfig.getDouble("CaseBattleCount");

                        if (rarity.equalsIgnoreCase("EPIC")) {
                            int items = userconfig.getInt("CaseBattleItems.EP");
                            userconfig.set("CaseBattleItems.EP", items + 1);
                        } if (rarity.equalsIgnoreCase("LEGENDARY")) {
                            int items = userconfig.getInt("CaseBattleItems.LE");
                            userconfig.set("CaseBattleItems.LE", items + 1);
                        } else if(rarity.equalsIgnoreCase("JACKPOT")) {
                            int items = userconfig.getInt("CaseBattleItems.JP");
                            userconfig.set("CaseBattleItems.JP", items + 1);
                        } else if(rarity.equalsIgnoreCase("MEGAJACKPOT")) {
                            int items = userconfig.getInt("CaseBattleItems.MJ");
                            // A NETHER_STAR mega jackpot is worth five: it adds 5 to
                            // CaseBattleCount and 5 to the MJ counter.
                            if (winItem.getType().equals(Material.NETHER_STAR)) {
                                points = points + 5;
                                userconfig.set("CaseBattleItems.MJ", items + 5);
                            } else {
                                userconfig.set("CaseBattleItems.MJ", items + 1);
                            }
                        }
                        userconfig.set("CaseBattleCount", points);
                        ConfigManager.getInstance().saveUserData(player, userconfig);
                    }
                } else {
                    if (getItem) {
                        player.getInventory().addItem(EditManager.getInstance().giveCaseItem(item, rarity, config, newCount));
                    }
                }

                // Runs the slot's command from the console with %player% replaced by the winner's
                // name.
                String winCommand = config.getString(path + ".winCommand");
                if (winCommand != null && !winCommand.isEmpty()) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), winCommand.replace("%player%", player.getName()));
                }
            }
        }
    }





    /**
     * Plays a layered sound set for jackpot rarities and a single level-up sound for every other
     * rarity, after normalising the name.
     */
    private void playerCaseSound(Player player, String rarity) {
        switch (EditManager.getInstance().normalizeRarity(rarity)) {
            case "MEGAJACKPOT" -> {
                player.playSound(player.getLocation(),Sound.BLOCK_AMETHYST_BLOCK_CHIME,5f,1.5f);
                player.playSound(player.getLocation(),Sound.ITEM_TOTEM_USE,0.1f,1.2f);
                player.playSound(player.getLocation(),Sound.BLOCK_END_PORTAL_SPAWN,0.1f,1f);
                player.playSound(player.getLocation(),Sound.ENTITY_PLAYER_LEVELUP,0.05f,1.2f);
                player.playSound(player.getLocation(),Sound.BLOCK_BEACON_POWER_SELECT,0.3f,1.1f);
                player.playSound(player.getLocation(),Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST,0.3f,0.9f);
                player.playSound(player.getLocation(),Sound.ENTITY_FIREWORK_ROCKET_TWINKLE,0.3f,1.3f);
            }
            case "JACKPOT" -> {
                player.playSound(player.getLocation(),Sound.BLOCK_BEACON_ACTIVATE,0.3f,1.0f);
                player.playSound(player.getLocation(),Sound.BLOCK_END_PORTAL_SPAWN,0.2f,1.0f);
                player.playSound(player.getLocation(),Sound.ENTITY_FIREWORK_ROCKET_TWINKLE,0.3f,1.0f);
                player.playSound(player.getLocation(),Sound.UI_TOAST_CHALLENGE_COMPLETE,0.2f,1.0f);
            }
            default -> {
                player.playSound(player.getLocation(),Sound.ENTITY_PLAYER_LEVELUP,3f,1.5f);
            }
        }
    }


    public Map<Player, String> getOpenInventory() {return openInventory;}

    /**
     * Registers each case config that has x, y, z and world keys and whose world is loaded as a
     * case location. Case configs lacking any of these are skipped silently.
     */
    public void loadCaseBlocksFromConfigs() {
        for (String caseName : ConfigManager.getInstance().getAllConfigs()) {
            FileConfiguration config = ConfigManager.getInstance().getConfig(caseName);
            if (!config.contains("x") || !config.contains("y") || !config.contains("z") || !config.contains("world")) {
                continue;
            }

            World world = Bukkit.getWorld(Objects.requireNonNull(config.getString("world")));
            if (world == null) continue;

            int x = config.getInt("x");
            int y = config.getInt("y");
            int z = config.getInt("z");

            Location loc = new Location(world, x, y, z);
            Block block = world.getBlockAt(loc);

            // Only non-container blocks are registered. A case whose block is a chest or other
            // Container is left out of caseBlocks.
            if (!(block.getState() instanceof Container)) {
                caseBlocks.put(loc, caseName);
            }
        }
    }
    /**
     * Maps a rarity, given either as its full name or as its two-letter code and in any letter
     * case, to a coloured pane. Unknown values such as "ERROR" give a gray pane.
     */
    final ItemStack getGlasPane(String rarity, FileConfiguration config) {
        Material mat;
        switch(rarity.toUpperCase()) {
            case "COMMON", "CO" -> mat = Material.WHITE_STAINED_GLASS_PANE;
            case "UNCOMMON", "UN" -> mat = Material.GREEN_STAINED_GLASS_PANE;
            case "RARE", "RA" -> mat = Material.BLUE_STAINED_GLASS_PANE;
            case "EPIC", "EP" -> mat = Material.PURPLE_STAINED_GLASS_PANE;
            case "LEGENDARY", "LE" -> mat = Material.YELLOW_STAINED_GLASS_PANE;
            case "JACKPOT", "JP" -> mat = Material.RED_STAINED_GLASS_PANE;
            case "MEGAJACKPOT", "MJ" -> mat = Material.BLACK_STAINED_GLASS_PANE;
            default -> mat = Material.GRAY_STAINED_GLASS_PANE;
        }
        ItemStack pane = new ItemStack(mat);
        ItemMeta meta = pane.getItemMeta();
        rarity = EditManager.getInstance().normalizeRarity(rarity);
        if(meta != null) {
            // The plugin's rarityModeStars setting decides whether the pane is named with star
            // symbols or with the rarity name, both in the rarity colour.
            if (JavaPlugin.getPlugin(Main.class).getConfig().getBoolean("rarityModeStars")) {
                meta.setDisplayName(EditManager.getInstance().getRarityColor(rarity, config) + EditManager.getInstance().getRarityStars(rarity));
            }
            else {
                meta.setDisplayName(EditManager.getInstance().getRarityColor(rarity, config) + rarity);
            }
            pane.setItemMeta(meta);
        }
        return pane;
    }

    /**
     * Creates the player's list on first use, so any number of tasks can be stacked per player.
     */
    public void addRunningTask(Player player, BukkitTask task) {
        runningTasks.computeIfAbsent(player, (k) -> new ArrayList<>()).add(task);
    }

    /**
     * Returns null when no tasks were recorded for the player.
     */
    public List<BukkitTask> removeRunningTasks(Player player) {
        return runningTasks.remove(player);
    }

    public void setSkipMode(Player player,boolean bool) {
        skipMode.put(player,bool);
    }
    public boolean isSkipMode(Player player) {
        return skipMode.getOrDefault(player,false);
    }
}
