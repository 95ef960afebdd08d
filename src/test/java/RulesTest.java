/*
 * Calls the game's methods directly, outside normal play. It checks record insertion and reload,
 * the saved-game string, aim turning and arc points, the swing of moving clouds, the seconds that
 * make a cloud come and go, and each type's time-up state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on: records, saved games, the aim, the clouds. */
public class RulesTest extends GameDriver {

    @Test
    public void recordsInsertShiftAndRoundTripThroughTheRecordStore() {
        screen.score = 500;
        // 500 only equals the lowest default, 500, so checkHighScore returns 0. 1200 beats it and
        // gets slot 3, between 1500 and 1000.
        assertEquals("a record must beat the lowest", 0, screen.checkHighScore());
        screen.score = 1200;
        assertEquals(1, screen.checkHighScore());
        assertEquals(3, screen.scoreSlot);
        screen.recordHighScore("NEW");
        String[] names = {"abi", "sek", "*ku", "NEW", "rap"};
        long[] scores = {2500, 2000, 1500, 1200, 1000};
        assertArrayEquals(names, Defaults.names);
        assertArrayEquals(scores, Defaults.scores);

        // After the in-memory table is cleared, reloading from the record store must give the same
        // arrays back.
        GameScreen.highScores.reset();
        screen.loadHighScores();
        assertArrayEquals(names, Defaults.names);
        assertArrayEquals(scores, Defaults.scores);
    }

    @Test
    public void savedGameRoundTrip() {
        // The saved string holds the cloud index, score, level, lives, viewX and viewY in that
        // order, each ended by ~.
        screen.saveGame("5~1300~3~7~190~-30~");
        screen.loadGame();
        assertEquals(5, screen.cloudIndex);
        assertEquals(1300, screen.score);
        assertEquals(3, screen.level);
        assertEquals(7, screen.lives);
        assertEquals(190, screen.viewX);
        assertEquals(-30, screen.viewY);
    }

    @Test
    public void theAimTurnsWrapsAndBuildsItsArc() {
        Trajectory aim = new Trajectory();
        // rotateLeft turns 90 into 80. Past 180 the angle wraps to negative values, and it wraps
        // back.
        aim.rotateLeft();
        assertEquals(80, aim.angle);
        aim.angle = 180;
        aim.rotateRight();
        assertEquals(-175, aim.angle);
        aim.rotateLeft();
        assertEquals(180, aim.angle);

        // At 180 degrees each step moves 7 right and 2 up. buildPath(10) gives count 5 and points
        // from (7,100) to (42,90).
        aim.computeStep();
        aim.prevX = 0;
        aim.prevY = 100;
        aim.buildPath(10);
        assertEquals(5, aim.count);
        for (int i = 0; i <= aim.count; i++) {
            assertEquals("flat aims rise as they go", 7 * (i + 1), aim.traj[i][0]);
            assertEquals(100 - 2 * i, aim.traj[i][1]);
        }
        aim.angle = 90;
        aim.computeStep();
        aim.prevX = 0;
        aim.prevY = 100;
        // Straight up at 90 degrees, each step rises 7. buildPath(20) gives count 10, with y
        // running from 93 to 23.
        aim.buildPath(20);
        assertEquals(10, aim.count);
        for (int i = 0; i <= aim.count; i++) {
            assertEquals(0, aim.traj[i][0]);
            assertEquals(100 - 7 * (i + 1), aim.traj[i][1]);
        }
        aim.angle = 120;
        aim.computeStep();
        aim.prevX = 0;
        aim.buildPath(10);
        // At 120 degrees the horizontal step is 3.5. Carrying the fraction gives 21 after six
        // steps, where dropping it at each step would give 18.
        assertEquals("3.5 pixels a step, the fraction carried", 21, aim.traj[5][0]);
    }

    @Test
    public void aSwingingCloudGoes90PixelsAndBack() {
        Graphics g = Image.createImage(176, 176).getGraphics();
        // Each cloud is drawn 36 times. After 18 draws it is 90 pixels from its start (x 32 or y
        // 48), and after 36 it is back there.
        CloudSprite sideways = new CloudSprite(0, 0, 2, 3, 2, 1);
        CloudSprite upAndDown = new CloudSprite(0, 0, 2, 3, 2, 2);
        for (int frame = 1; frame <= 36; frame++) {
            sideways.draw(g);
            upAndDown.draw(g);
            if (frame == 18) {
                assertEquals(32 + 90, sideways.x);
                assertEquals(48 + 90, upAndDown.y);
            }
        }
        assertEquals(32, sideways.x);
        assertEquals(48, upAndDown.y);
    }

    @Test
    public void theComingAndGoingCloudLetsGarfieldThroughWhileGone() {
        Player2 garfield = new Player2();
        CloudSprite cloud = new CloudSprite(5, 0, 4, 6, 2, 0);
        int[] seconds = {10, 20, 40};
        int[] landed = {1, 0, 0};
        Graphics g = Image.createImage(176, 176).getGraphics();
        // Ten draws must move the seconds counter only a little, so it follows time, not frames.
        for (int frame = 0; frame < 10; frame++) {
            cloud.draw(g);
        }
        assertTrue("it comes and goes by seconds, not frames", cloud.seconds <= 21);
        // Garfield is placed on the cloud at each forced seconds value. checkCollision reports a
        // landing at 10 seconds but not at 20 or 40.
        for (int i = 0; i < seconds.length; i++) {
            cloud.seconds = seconds[i];
            garfield.posX = cloud.x;
            garfield.posY = cloud.y - garfield.frameHeight + 8;
            assertEquals("at " + seconds[i] + " seconds", landed[i], garfield.checkCollision(cloud, null));
        }
    }

    @Test
    public void eachCloudTypePicksItsFate() {
        // getTimeUpState gives each cloud type, 0 to 5, its own player state. Type 1 is the clock
        // cloud used in CloudClockTest.
        int[] fates = {0, 7, 6, 5, 8, 4};
        for (int type = 0; type < fates.length; type++) {
            assertEquals("type " + type, fates[type], new CloudSprite(type, 0, 0, 0, 0, 0).getTimeUpState());
        }
    }
}
