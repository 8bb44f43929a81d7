/*
 * Tests revealWinner, which ranks the players whose userdata has CaseBattle set. The setup creates
 * case Gold and has bob and carl join next to alex, and results are read from the output lines
 * tagged [broadcast]. The tests cover the ranking by points, players known only from stored files
 * after a restart, the permission check, the refusal while a battle player still holds cases, and
 * the case with no battle players.
 */
package Renbelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BattleTest extends PluginTest {
    Player bob;
    Player carl;

    @BeforeEach
    void joinPlayers() {
        run(alex, "case create Gold CHEST");
        bob = server.join("Bob");
        carl = server.join("Carl");
    }

    private List<String> broadcasts() {
        return out.stream().filter(l -> l.startsWith("[broadcast]")).toList();
    }

    @Test
    void revealWinnerRanksBattlePlayersByPoints() {
        // Alex's count of 10 plus the item entries LE 3 and JP 1 is expected to total 11.3, below
        // bob's plain 12, so bob ranks first. Gold with amount 0 shows that an empty stock does
        // not block the ranking.
        setUserdata(alex, "CaseBattle", true, "CaseBattleCount", 10, "CaseBattleItems.LE", 3, "CaseBattleItems.JP", 1);
        setUserdata(bob, "CaseBattle", true, "CaseBattleCount", 12, "case.Gold.amount", 0);
        run(alex, "revealWinner");
        assertEquals(List.of("[broadcast] §6#1 §aBob §7- §e12.0 Punkte", "[broadcast] §6#2 §aAlex §7- §e11.3 Punkte"), broadcasts());
    }

    @Test
    void playersOfAnEarlierStartAreRankedAndCompletedByName() throws Exception {
        setUserdata(bob, "CaseBattle", true, "CaseBattleCount", 4);
        setUserdata(carl, "CaseBattle", true, "CaseBattleCount", 2);
        // A fresh server started on the same data folder has none of the earlier players online,
        // so the ranking must come from the stored user files alone.
        server.stop();
        Server restarted = new Server(dir.toFile(), out::add);
        restarted.load(Main.class.getClassLoader());
        Player mira = restarted.join("Mira");
        mira.setOp(true);
        run(mira, "revealWinner");
        assertEquals(List.of("[broadcast] §6#1 §aBob §7- §e4.0 Punkte", "[broadcast] §6#2 §aCarl §7- §e2.0 Punkte"), broadcasts());
        // Give completion lists every known player in name order, including those who never joined
        // the restarted server.
        assertEquals(List.of("Alex", "Bob", "Carl", "Mira"), restarted.tabComplete(mira, "case give "));
    }

    @Test
    void revealWinnerNeedsItsPermission() {
        setUserdata(bob, "CaseBattle", true, "CaseBattleCount", 4);
        // carl has neither op nor this permission, so the command stops before anything is
        // broadcast.
        assertTrue(run(carl, "revealWinner").contains("You lack the permission be.case.revealWinner"));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    void aBattlePlayerWithCasesLeftStopsTheRanking() {
        carl.addPermission("be.case.revealWinner");
        setUserdata(alex, "CaseBattle", true);
        // bob still holds one Gold case, so the whole ranking is refused, even though alex is
        // ready.
        setUserdata(bob, "CaseBattle", true, "case.Gold.amount", 1);
        assertTrue(run(carl, "revealWinner").contains("müssen erst alle Kisten verbrauchen"));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    void withoutBattlePlayersNobodyIsRanked() {
        assertTrue(run(alex, "revealWinner").contains("Keine CaseBattle-Spieler gefunden"));
    }
}
