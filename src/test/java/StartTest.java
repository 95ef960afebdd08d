/*
 * Waits for the splash to pass its loading stages and then for the main menu. It walks the seven
 * items round, then checks that the soft keys still work after startApp is called again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 1: the splash, then the main menu of seven items. */
public class StartTest extends GameDriver {

    @Test
    public void splashThenAMenuOfSevenThatWrapsRound() {
        waitFor("the splash's loading bar", () -> screen.screenState == 0 && GameScreen.stage > 2);
        assertNotNull("the logo", screen.logoImage);
        waitFor("the main menu", () -> screen.screenState == 1 && shown(midlet.selectCommand));
        assertEquals(0, screen.menuMode);
        assertEquals(0, screen.menuSelection);
        String[] items = {"Comenzar", "Ayuda", "Controles", "Records", "Ajustes", "Acerca de", "Salir"};
        // Seven DOWNs from Comenzar go once round the menu and land on Comenzar again. UP then
        // wraps back to Salir.
        for (int i = 1; i <= 7; i++) {
            key(Canvas.DOWN);
            assertEquals(items[i % 7], screen.menuLabels[screen.menuSelection]);
        }
        key(Canvas.UP);
        assertEquals("Salir", screen.menuLabels[screen.menuSelection]);

        // startApp is called as the phone does on resume. Seleccionar on Salir must still reach
        // the exit question, state 7.
        onEventThread(midlet::startApp);
        command(shown("Seleccionar"));
        assertEquals("the soft keys still answer after the phone resumes the game", 7, screen.screenState);
    }
}
