/*
 * Works through the three settings from Ajustes. Sonido toggles and is kept in the Sound record
 * store. Borrar Records restores the default table and removes the HiScore store. Menú principal
 * goes back to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 14: Sonido, Borrar Records and Menú principal. */
public class SettingsTest extends GameDriver {

    /**
     * The sound setting is the first byte of record 1 in the Sound store.
     */
    static byte keptSound() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Sound", false);
        byte kept = store.getRecord(1)[0];
        store.closeRecordStore();
        return kept;
    }

    @Test
    public void soundIsKeptAndBorrarRecordsRestoresTheDefaults() throws Exception {
        choose(4);
        waitFor("the settings", () -> screen.screenState == 5);
        // Each Seleccionar on the first setting flips sound, here from 1 to 0 and then back to 1,
        // and the store follows each change.
        command(midlet.selectCommand);
        assertEquals(0, GameScreen.soundOn);
        assertEquals(0, keptSound());
        command(midlet.selectCommand);
        assertEquals(1, GameScreen.soundOn);
        assertEquals(1, keptSound());

        // A 3000 record is added first so that Borrar Records, the second setting, has something
        // to clear.
        screen.score = 3000;
        screen.checkHighScore();
        screen.recordHighScore("ZZZ");
        key(Canvas.DOWN);
        command(midlet.selectCommand);
        waitFor("the records table", () -> screen.screenState == 4 && shown(midlet.menuCommand));
        assertArrayEquals(new String[]{"abi", "sek", "*ku", "rap", "ati"}, Defaults.names);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("HiScore"));

        command(midlet.menuCommand);
        // The third setting returns to the main menu with Ajustes still highlighted.
        choose(4);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        command(midlet.selectCommand);
        waitFor("the main menu", () -> screen.screenState == 1);
        assertEquals("Ajustes", screen.menuLabels[screen.menuSelection]);
    }
}
