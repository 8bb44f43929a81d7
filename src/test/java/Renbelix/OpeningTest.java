/*
 * Tests the opening of case Gold, which holds three diamonds and two emeralds, in each style set
 * by case openstyle. An opening is judged by the win count and the first inventory slot after
 * enough ticks, and by the pull counts in the case file. luckyblock is judged by its dropped
 * items, and the skip, close, open-again and back controls are checked too.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Renbelix.gui.overViewGUI;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class OpeningTest extends PluginTest {

    @BeforeEach
    void createCase() {
        run(alex, "case create Gold CHEST");
        fill("Gold", 1, new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.EMERALD, 2));
    }

    private String open(String style) {
        run(alex, "case openstyle " + style);
        return run(alex, "case open Alex Gold");
    }

    @ParameterizedTest
    @ValueSource(strings = {"default", "lootbox", "spinning", "roulet", "luckyblock"})
    void eachStyleAnimatesAndPaysOneWin(String style) {
        // There is no win after 30 ticks and exactly one by 430, and the stack matches the item
        // drawn: 3 for diamond, 2 for emerald.
        assertFalse(open(style).contains("failed"));
        server.tick(30);
        assertEquals(0, wins(alex));
        server.tick(400);
        assertEquals(1, wins(alex));
        ItemStack won = alex.getInventory().getItem(0);
        assertEquals(won.getType() == Material.DIAMOND ? 3 : 2, won.getAmount());
    }

    @ParameterizedTest
    @ValueSource(strings = {"default", "lootbox", "spinning", "roulet"})
    void theWinIsCountedInTheCaseFileWhateverNameTheCaseShows(String style) {
        // The case shows a name other than its file name, and the count must still reach the Gold
        // file. Whichever item is drawn, the two counts add up to 1.
        edit("Gold", "name", "§6Goldkiste", "Page.1.0.pullLimit", 5, "Page.1.1.pullLimit", 5);
        open(style);
        server.tick(430);
        assertEquals(1, config("Gold").getInt("Page.1.0.pullCount") + config("Gold").getInt("Page.1.1.pullCount"));
    }

    @Test
    void luckyblockOfACaseWithoutDrawableItemsIsRefused() {
        // A new case has no entries, so a luckyblock opening of it is refused.
        run(alex, "case create Leer CHEST");
        run(alex, "case openstyle luckyblock");
        assertTrue(run(alex, "case open Alex Leer").contains("Keine Items in dieser Case gefunden"));
    }

    @Test
    void luckyblockDropsItemsAndClearsThem() {
        open("luckyblock");
        // At least one dropped item is in the world after 20 ticks, and by 420 all of them are
        // gone.
        server.tick(20);
        assertNotNull(server.getWorld("world").getEntitiesByClass(Item.class).stream().findFirst().orElse(null));
        server.tick(400);
        assertEquals(0, server.getWorld("world").getEntitiesByClass(Item.class).size());
    }

    @ParameterizedTest
    @CsvSource({"default, 44, 120", "lootbox, 48, 100"})
    void skipButtonSpeedsTheOpeningUp(String style, int skipSlot, int ticks) {
        // A skip clicked after 5 ticks must end the opening within 120 ticks for default (slot 44)
        // and 100 for lootbox (slot 48), which is less than the 430 an unskipped opening gets.
        open(style);
        server.tick(5);
        alex.click(skipSlot, ClickType.LEFT);
        server.tick(ticks - 5);
        assertEquals(1, wins(alex));
    }

    @Test
    void closingTheDefaultOpeningAtAnyTickPaysOneWinAtOnce() {
        run(alex, "case openstyle default");
        // Each of the 321 openings is closed after a different tick count. Each close must pay
        // exactly one win at once, and 60 more ticks must not pay a second.
        for (int ticks = 10; ticks <= 330; ticks++) {
            long before = wins(alex);
            run(alex, "case open Alex Gold");
            server.tick(ticks);
            alex.closeInventory();
            assertEquals(before + 1, wins(alex), "closed after " + ticks + " ticks");
            server.tick(60);
            assertEquals(before + 1, wins(alex), "closed after " + ticks + " ticks");
        }
    }

    @Test
    void afterTheWinOpenAgainAndBackButtonsWork() {
        open("default");
        server.tick(400);
        // The one Gold case is used up by open-again at slot 41, and that opening's win is counted
        // after 400 ticks. Back at slot 39 returns to the overview.
        setUserdata(alex, "case.Gold.amount", 1);
        alex.click(41, ClickType.LEFT);
        assertEquals(0, userdata(alex).getInt("case.Gold.amount"));
        server.tick(400);
        assertEquals(2, wins(alex));
        alex.click(39, ClickType.LEFT);
        assertEquals(overViewGUI.invName, title(alex));
    }
}
