/*
 * Starts the practice level (level 0, testMode 1), which has no Pausa command. It checks the two
 * ways out: finishing it, or the close-menu command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 10: the practice level. */
public class PracticeTest extends GameDriver {

    static void startPractice() {
        start(2);
        command(midlet.startGame);
        waitFor("Nivel de prueba", GameDriver::ready);
        assertEquals(1, screen.testMode);
        assertEquals(0, screen.level);
        assertFalse(shown(midlet.pauseCommand));
    }

    @Test
    public void itsHatLeadsBackToTheComenzarMenu() {
        startPractice();
        playLevel(0);
        // Finishing level 0 returns to the Comenzar menu (state 10) rather than a level-over text.
        waitFor("the Comenzar menu", () -> screen.screenState == 10 && shown(midlet.selectCommand));
        command(midlet.menuCommand);
    }

    @Test
    public void menuLeavesIt() {
        startPractice();
        // closeMenuCommand leaves practice straight for the main menu.
        command(midlet.closeMenuCommand);
        waitFor("the main menu", () -> screen.screenState == 1 && shown(midlet.selectCommand));
    }
}
