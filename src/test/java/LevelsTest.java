import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Jobs 3, 4 and 7: the jumps of jumps.txt play the eight levels to the game-won screen and the name entry. */
public class LevelsTest extends GameDriver {

    @Test
    public void eightLevelsToTheGameWonScreen() {
        newGame();
        for (int level = 1; level <= 8; level++) {
            assertEquals(level, screen.level);
            playLevel(level);
            if (level < 8) {
                waitFor("the level-over text", () -> screen.screenState == 101);
                command(midlet.continueCommand);
                waitFor("the next level", GameDriver::ready);
            }
        }
        waitFor("the game-won screen", () -> screen.screenState == 14);
        assertEquals("every landing, goodie, glider and level end scored", 7200, screen.score);
        command(midlet.continueCommand);
        waitFor("the record text", () -> screen.screenState == 105);
        command(midlet.continueCommand);
        waitFor("the name entry", () -> midlet.display.getCurrent() instanceof Form);
    }
}
