/*
 * Opens Ayuda, Controles and Acerca de in turn and checks each first line. It scrolls each text
 * both ways, then goes back to the menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: Ayuda, Controles and Acerca de scroll with their arrows, and menú goes back. */
public class TextScreensTest extends GameDriver {

    @Test
    public void textsScrollThenMenuGoesBack() {
        // Parallel arrays: the menu item, the screen state it opens and that text's first line.
        int[] items = {1, 2, 5};
        int[] screens = {2, 3, 6};
        String[] firstLines = {"Garfield suena con nubes.", "Izquierda o 4: girar", "Un juego de saltos"};
        for (int i = 0; i < items.length; i++) {
            int state = screens[i];
            choose(items[i]);
            waitFor("the text", () -> screen.screenState == state && screen.textLines != null && screen.textLines[0] != null);
            assertEquals(firstLines[i], screen.textLines[0]);
            // DOWN is held until the offset passes 6, then UP is held until it drops below that
            // point, so both arrows are tried.
            hold(Canvas.DOWN, "the text to scroll down", () -> screen.scrollOffset > 6);
            int offset = screen.scrollOffset;
            hold(Canvas.UP, "the text to scroll up", () -> screen.scrollOffset < offset);
            command(midlet.menuCommand);
            waitFor("the main menu", () -> screen.screenState == 1);
            // The main menu comes back with the item just opened still highlighted.
            assertEquals(items[i], screen.menuSelection);
        }
    }
}
