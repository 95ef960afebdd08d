/*
 * Misses a cloud in a new game. It checks the lost life and the comment text, then Continuar puts
 * Garfield back on the first cloud.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 6: a missed cloud. */
public class FallTest extends GameDriver {

    @Test
    public void aFallCostsALifeThenContinuarPutsGarfieldBack() {
        newGame();
        fall();
        assertEquals(100, screen.screenState);
        assertEquals(8, screen.lives);
        waitFor("a comment", () -> screen.textLines != null && screen.textLines[0] != null);
        command(midlet.continueCommand);
        waitFor("Garfield back", GameDriver::ready);
        assertEquals(0, GameScreen.activeCloud);
        assertEquals(GameScreen.clouds[0].x, GameScreen.player.posX);
        // fall() raises the power to 35, and Garfield comes back with the power he jumped with.
        assertEquals("his last power", 35, GameScreen.player.power);
    }
}
