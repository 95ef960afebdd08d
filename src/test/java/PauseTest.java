/*
 * Leaves the game twice: once with Pausa, and once by putting another screen over it as the phone
 * would. Each time the main menu (state 1) opens in resume mode with Continuar, and choosing it
 * brings back the same cloud.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 11: Pausa, and the phone hiding the game, open the menu with Continuar. */
public class PauseTest extends GameDriver {

    /**
     * In resume mode, Continuar is highlighted at the last index. One DOWN wraps to 0 and one UP
     * returns to it before selecting.
     */
    static void continuar() {
        waitFor("the menu with Continuar", () -> screen.screenState == 1 && shown(midlet.selectCommand));
        assertEquals(1, screen.menuMode);
        assertEquals("Continuar", screen.menuLabels[screen.menuSelection]);
        key(Canvas.DOWN);
        assertEquals("eight items wrap round", 0, screen.menuSelection);
        key(Canvas.UP);
        command(midlet.selectCommand);
        waitFor("the game again", () -> ready() && shown(midlet.pauseCommand) && shown(midlet.saveGameCommand));
    }

    @Test
    public void pausaThenHidingBothResumeWhereTheGameStood() {
        newGame();
        jump(jumps(1)[0]);
        command(midlet.pauseCommand);
        continuar();
        assertEquals(1, GameScreen.activeCloud);
        assertEquals(200, screen.score);

        // Putting another Form on the display hides the game canvas, and the game answers by
        // showing its menu.
        midlet.display.setCurrent(new Form("Llamada"));
        waitFor("the game hidden", () -> screen.screenState == 1);
        midlet.display.setCurrent(screen);
        continuar();
        assertEquals(1, GameScreen.activeCloud);
    }
}
