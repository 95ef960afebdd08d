/*
 * Picks Salir twice from the main menu. No goes back to the menu (state 1), and Sí ends the
 * MIDlet, seen when the emulator's current MIDlet is no longer this one.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: Salir. */
public class ExitTest extends GameDriver {

    @Test
    public void salirAsksThenSiEndsTheMIDlet() {
        choose(6);
        waitFor("Seguro usted desea parar?", () -> screen.screenState == 7 && shown(midlet.yesCommand));
        command(midlet.noCommand);
        waitFor("the main menu", () -> screen.screenState == 1);
        choose(6);
        command(midlet.yesCommand);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
