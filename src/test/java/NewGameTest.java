/*
 * Opens Juego Nuevo and checks the instructions text, then Comienzo starts level 1 with its
 * commands and starting values.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: Comenzar, Juego Nuevo, the instructions, Comienzo, level 1. */
public class NewGameTest extends GameDriver {

    @Test
    public void instructionsThenLevelOneWithItsHud() {
        start(0);
        waitFor("the instructions", () -> screen.screenState == 11 && shown(midlet.startGame));
        assertEquals("Lleva a Garfield por las", screen.textLines[0]);
        // The key is held until the text moves, then released, so the scroll runs while DOWN is
        // down.
        hold(Canvas.DOWN, "the instructions to scroll", () -> screen.scrollOffset > 0);
        command(midlet.startGame);
        waitFor("level 1", () -> ready() && shown(midlet.pauseCommand) && shown(midlet.saveGameCommand));
        assertEquals(0, screen.testMode);
        assertEquals(1, screen.level);
        assertEquals(9, screen.lives);
        assertEquals(0, screen.score);
    }
}
