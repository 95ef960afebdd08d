/*
 * Starts a new game and makes its first level-1 jump onto a clock cloud (type 1), then stands
 * still until the clock runs out. It checks that Garfield reaches that cloud's time-up state and
 * loses a life. Continuar then puts him back on the level's first cloud.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: standing too long on a cloud with a clock. */
public class CloudClockTest extends GameDriver {

    @Test
    public void theClockRunsOutThenTheLevelStartsAgain() {
        newGame();
        jump(jumps(1)[0]);
        CloudSprite cloud = GameScreen.clouds[GameScreen.activeCloud];
        assertEquals("a cloud with a clock", 1, cloud.type);
        int seconds = cloud.seconds;
        nextFrames(6);
        // Six painted frames can cross at most one second, so a clock that counted frames would
        // have moved by six.
        assertTrue("the clock counts seconds, not frames", cloud.seconds - seconds <= 1);
        waitFor("the cloud's fate", () -> GameScreen.player.state == cloud.getTimeUpState());
        waitFor("the life lost", () -> screen.screenState == 102 && screen.lives < 9);
        assertEquals(8, screen.lives);
        command(midlet.continueCommand);
        waitFor("the level again", GameDriver::ready);
        assertEquals(0, GameScreen.activeCloud);
        assertEquals(0, GameScreen.clouds[0].levelRow);
        assertEquals(GameScreen.clouds[0].x, GameScreen.player.posX);
        // After the restart, three clouds are in play, so the next cloud row to bring in is index
        // 3.
        assertEquals(3, screen.cloudIndex);
    }
}
