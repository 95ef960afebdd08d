/*
 * Plays all eight levels with the jumps listed in jumps.txt, pressing Continuar between levels. It
 * then checks the final score, the name entry, the records arrays and the HiScore store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 3, 4 and 7: the jumps of jumps.txt play the eight levels to the game-won screen, the name entry and the records table. */
public class LevelsTest extends GameDriver {

    @Test
    public void eightLevelsToTheGameWonScreen() throws Exception {
        newGame();
        for (int level = 1; level <= 8; level++) {
            assertEquals(level, screen.level);
            playLevel(level);
            // Only levels 1 to 7 end on the level-over text (state 101). Level 8 goes to the
            // game-won screen.
            if (level < 8) {
                waitFor("the level-over text", () -> screen.screenState == 101);
                command(midlet.continueCommand);
                waitFor("the next level", GameDriver::ready);
            }
        }
        waitFor("the game-won screen", () -> screen.screenState == 14 && shown(midlet.continueCommand));
        assertEquals("every landing, goodie, glider and level end scored", 7200, screen.score);
        enterRecord("WIN");
        // WIN goes to the top, each default moves down one place, and ati's 500 drops out of the
        // five slots.
        assertArrayEquals(new String[]{"WIN", "abi", "sek", "*ku", "rap"}, Defaults.names);
        assertArrayEquals(new long[]{7200, 2500, 2000, 1500, 1000}, Defaults.scores);
        RecordStore store = RecordStore.openRecordStore("HiScore", false);
        assertTrue(new String(store.getRecord(1)).contains("WIN~7200;abi~2500;sek~2000;*ku~1500;rap~1000;"));
        store.closeRecordStore();
    }
}
