/*
 * Loses every life, once after a record score in level 2 and once with no record. The record run
 * checks the name entry, the Defaults table and the HiScore record store. The other run checks the
 * way back to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 8: the last life lost, then the record name entry or the menu. */
public class GameOverTest extends GameDriver {

    /**
     * Eight falls, each followed by Continuar, take the lives from 9 to 1. The ninth fall ends on
     * the game-over text (state 103) without pressing Continuar.
     */
    static void loseEveryLife() {
        for (int life = 9; life > 1; life--) {
            fall();
            command(midlet.continueCommand);
        }
        fall();
        waitFor("the game-over text", () -> screen.screenState == 103 && screen.textLines != null);
        assertEquals(0, screen.lives);
    }

    @Test
    public void aRecordScoreIsEnteredAndKept() throws Exception {
        newGame();
        playLevel(1);
        waitFor("the level-over text", () -> screen.screenState == 101);
        command(midlet.continueCommand);
        waitFor("level 2", GameDriver::ready);
        loseEveryLife();
        enterRecord("ZOE");
        assertEquals("ZOE", Defaults.names[4]);
        // The 900 score beats the lowest default, 500, so it takes the fifth slot below rap's
        // 1000.
        assertEquals(900, Defaults.scores[4]);
        RecordStore store = RecordStore.openRecordStore("HiScore", false);
        // Records are stored as name~score; pairs in the first record of HiScore.
        assertTrue(new String(store.getRecord(1)).contains("ZOE~900;"));
        store.closeRecordStore();
        command(midlet.menuCommand);
    }

    @Test
    public void withoutARecordBackToTheMenu() {
        newGame();
        loseEveryLife();
        command(midlet.continueCommand);
        waitFor("the main menu", () -> screen.screenState == 1 && shown(midlet.selectCommand));
    }
}
