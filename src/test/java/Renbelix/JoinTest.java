/*
 * Tests that a join writes userdata defaults and that a later join keeps stored values. The
 * defaults are amount 0 for every existing case, open style default, battle off and zero counts.
 * The fallbacks true and -1 in the getters make each check fail unless the value was really
 * written.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class JoinTest extends PluginTest {

    @Test
    void joinWritesUserdataDefaultsAndKeepsStoredValues() {
        run(alex, "case create Gold CHEST");
        Player bob = server.join("Bob");
        FileConfiguration data = userdata(bob);
        assertEquals(0, data.getInt("case.Gold.amount", -1));
        assertEquals("default", data.getString("caseOpenStyle"));
        assertFalse(data.getBoolean("CaseBattle", true));
        assertEquals(0, data.getInt("CaseBattleCount", -1));
        assertEquals(0, data.getInt("CaseBattleItems.MJ", -1));

        setUserdata(bob, "caseOpenStyle", "lootbox", "case.Gold.amount", 3);
        server.join("Bob");
        assertEquals("lootbox", userdata(bob).getString("caseOpenStyle"));
        assertEquals(3, userdata(bob).getInt("case.Gold.amount"));
    }
}
