/*
 * Tests the aim, the power and the first jump. Turning changes facing or angle, power is clamped,
 * FIRE at power 0 does nothing, and a real jump lands on the second cloud. The landing scores,
 * pans the view and replaces the left cloud with a new row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: aim, power and a jump to the next cloud. */
public class JumpTest extends GameDriver {

    @Test
    public void aimPowerThenAJumpThatLandsAndPans() {
        newGame();
        Player2 player = GameScreen.player;
        assertEquals(10, player.facing);
        key(Canvas.RIGHT);
        // While facing 10, RIGHT only turns him to 9 and leaves the angle at 90. The next RIGHT
        // and the 6 key each add 10 degrees, giving 110.
        assertEquals("the first press at 90 degrees turns Garfield round", 9, player.facing);
        assertEquals(90, player.track.angle);
        key(Canvas.RIGHT);
        press(Canvas.KEY_NUM6);
        assertEquals(110, player.track.angle);
        press(Canvas.KEY_NUM4);
        // The 4 key and LEFT undo those two steps, and the second LEFT turns him back to facing
        // 10.
        key(Canvas.LEFT);
        assertEquals(90, player.track.angle);
        key(Canvas.LEFT);
        assertEquals(10, player.facing);
        assertEquals(90, player.track.angle);

        // Nine raises, by UP and the 2 key, end at the cap of 35. Eight lowers, by the 8 key and
        // DOWN, end at the floor of 0.
        for (int i = 0; i < 8; i++) {
            key(Canvas.UP);
        }
        press(Canvas.KEY_NUM2);
        assertEquals("the power stops at 35", 35, player.power);
        for (int i = 0; i < 7; i++) {
            press(Canvas.KEY_NUM8);
        }
        key(Canvas.DOWN);
        assertEquals("the power stops at 0", 0, player.power);
        key(Canvas.FIRE);
        press(Canvas.KEY_NUM5);
        assertTrue("no jump with power 0", ready());

        // Kept so the test can check that the landing replaces clouds[0] with a new cloud.
        CloudSprite left = GameScreen.clouds[0];
        jump(jumps(1)[0]);
        assertEquals(1, GameScreen.activeCloud);
        assertEquals(GameScreen.clouds[1].x, player.posX);
        assertEquals("100 for the landing, 100 for the goodie on the way", 200, screen.score);
        assertTrue("the view panned right to the cloud", screen.viewX > GameScreen.clouds[1].x - 5);
        assertNotSame(left, GameScreen.clouds[0]);
        assertEquals("the level's next cloud row", 4, GameScreen.clouds[0].levelRow);
    }
}
