/*
 * Checks the draw pool that getWeightedItems builds from case Gold's config, where each item
 * appears as often as its weight. copies counts the pool entries of one material.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.manager.OpenManager;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WeightedPoolTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        fill("Gold", 1, new ItemStack(Material.DIAMOND), new ItemStack(Material.EMERALD));
    }

    private long copies(Material type) {
        return OpenManager.getInstance().getWeightedItems(config("Gold")).stream().filter(i -> i.getType() == type).count();
    }

    @Test
    void chanceGivesTheWeightAndZeroLeavesAnItemOut() {
        edit("Gold", "Page.1.0.chance", 2.5, "Page.1.1.chance", 0.0);
        // A chance of 2.5 gives 57 copies and 0.0 gives none, which pins the plugin's
        // chance-to-weight conversion.
        assertEquals(57, copies(Material.DIAMOND));
        assertEquals(0, copies(Material.EMERALD));
    }

    @Test
    void anItemThatReachedItsPullLimitIsLeftOut() {
        edit("Gold", "Page.1.0.pullLimit", 2, "Page.1.0.pullCount", 2, "Page.1.1.pullLimit", 0, "Page.1.1.pullCount", 9);
        // The diamond has used 2 of its 2 pulls and is dropped. A limit of 0 counts as no limit,
        // so the emerald keeps the 920 copies of an item without a chance.
        assertEquals(0, copies(Material.DIAMOND));
        assertEquals(920, copies(Material.EMERALD));
    }

    @Test
    void limitedItemsOfTheLastPageCarryTheirLimitLine() {
        edit("Gold", "Page.1.0.pullLimit", 3, "Page.1.0.pullCount", 1);
        List<ItemStack> pool = OpenManager.getInstance().getWeightedItems(config("Gold"));
        ItemStack diamond = pool.stream().filter(i -> i.getType() == Material.DIAMOND).findFirst().orElseThrow();
        // A limit of 3 with 1 pull used shows as (2/3).
        assertTrue(diamond.getItemMeta().getLore().stream().anyMatch(l -> l.contains("3 mal ziehbar") && l.contains("(2/3)")));
    }
}
