/*
 * Opens Records (menu item 3) and checks the five default names and scores in Defaults. The menu
 * command then leads back to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Job 13: the records table. */
public class RecordsTest extends GameDriver {

    @Test
    public void theDefaultTable() {
        choose(3);
        waitFor("the records table", () -> screen.screenState == 4 && shown(midlet.menuCommand));
        assertArrayEquals(new String[]{"abi", "sek", "*ku", "rap", "ati"}, Defaults.names);
        assertArrayEquals(new long[]{2500, 2000, 1500, 1000, 500}, Defaults.scores);
        command(midlet.menuCommand);
        waitFor("the main menu", () -> screen.screenState == 1);
    }
}
