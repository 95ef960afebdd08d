/*
 * Tries Partida guardada with nothing saved, then saves after the first jump. It falls to lose a
 * life, then loads the save. The loaded game must have the score, lives, view and cloud from the
 * moment of saving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: Guardar in play, then Partida guardada. */
public class SaveLoadTest extends GameDriver {

    @Test
    public void aSavedGameResumesWhereItWasKept() {
        // With nothing saved, Partida guardada shows state 13, and the back command returns to the
        // Comenzar menu.
        start(1);
        waitFor("Ningún juego ahorrado", () -> screen.screenState == 13);
        command(midlet.backCommand);
        waitFor("the Comenzar menu", () -> screen.screenState == 10);
        command(midlet.menuCommand);
        newGame();
        jump(jumps(1)[0]);
        command(midlet.saveGameCommand);
        waitFor("Usted desea ahorrar?", () -> screen.screenState == 107);
        // Answering No to the save question goes back to play without saving.
        command(midlet.noCommand);
        waitFor("play on", () -> ready() && shown(midlet.pauseCommand));
        command(midlet.saveGameCommand);
        command(midlet.yesCommand);
        waitFor("juego ahorrado", () -> screen.screenState == 104);
        command(midlet.continueCommand);
        // The fall after saving drops lives to 8, so a loaded value of 9 can only come from the
        // save.
        fall();
        command(midlet.continueCommand);
        waitFor("play on", GameDriver::ready);
        assertEquals(8, screen.lives);

        command(midlet.pauseCommand);
        start(1);
        waitFor("the saved game", GameDriver::ready);
        assertEquals(1, screen.level);
        assertEquals(200, screen.score);
        assertEquals(9, screen.lives);
        // The first jump had panned the view to 95, and the cloud he stood on comes back as
        // clouds[0] with level row 1.
        assertEquals(95, screen.viewX);
        assertEquals(0, screen.viewY);
        assertEquals("the cloud he stood on", 1, GameScreen.clouds[0].levelRow);
        assertEquals(GameScreen.clouds[0].x, GameScreen.player.posX);
        assertTrue(shown(midlet.pauseCommand));
    }
}
