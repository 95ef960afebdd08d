import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's Headless host, in this JVM, and plays it as a person would: keys and
 * commands reach the game on the host's event thread, between two frames, as on the phone.
 */
public abstract class GameDriver {
    /**
     * Set once per test class by startMIDlet. The tests of a class share one running game, so each
     * test ends where the next can begin.
     */
    static GameMIDlet midlet;
    static GameScreen screen;

    @BeforeClass
    public static void startMIDlet() {
        // The system class loader lets the cast below and the direct field reads work. With
        // in-memory record stores, nothing is written to disk.
        Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        screen = midlet.gameScreen;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Ninety seconds is enough for a whole level of jumps. Past that, the failure names the
        // awaited step and the current screen.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screenState " + screen.screenState + ")");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the action on the host's event thread, between frames. The latch makes
        // the call wait until the action has run.
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                // In finally, so an action that throws still releases the wait.
                done.countDown();
            }
        });
        try {
            // An event thread stuck for ten seconds fails the test instead of hanging it.
            assertTrue("the event thread ran the action", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int keyCode) {
        onEventThread(() -> {
            // A tap: press and release in the same event-thread run.
            screen.keyPressed(keyCode);
            screen.keyReleased(keyCode);
        });
    }

    static void key(int gameAction) {
        press(screen.getKeyCode(gameAction));
    }

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(int gameAction, String what, BooleanSupplier until) {
        int code = screen.getKeyCode(gameAction);
        // Press and release go in separate runs, so frames are drawn while the key is down.
        onEventThread(() -> screen.keyPressed(code));
        waitFor(what, until);
        onEventThread(() -> screen.keyReleased(code));
    }

    static Vector<?> commands() {
        try {
            // getCommands is not public MIDP API. It is read through reflection from the
            // emulator's Displayable.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            // Reads the current displayable, so while the name entry is up these are the Form's
            // commands.
            return (Vector<?>) commands.invoke(midlet.display.getCurrent());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean shown(Command command) {
        return commands().contains(command);
    }

    /**
     * For commands the MIDlet keeps in no field, such as Guardar. Fails at once instead of
     * waiting.
     */
    static Command shown(String label) {
        for (Object command : commands()) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        throw new AssertionError(label + " is not on the screen");
    }

    /** Picks a command from the soft keys once it is on the screen and the game takes commands. */
    static void command(Command command) {
        // Both must hold: the command is on the soft keys, and inputState is 0, the state in which
        // the game takes commands.
        waitFor(command.getLabel() + " on the screen", () -> shown(command) && GameScreen.inputState == 0);
        onEventThread(() -> midlet.commandAction(command, midlet.display.getCurrent()));
    }

    /** In the main menu: DOWN until the item is highlighted, then Seleccionar. */
    static void choose(int item) {
        waitFor("the main menu", () -> screen.screenState == 1 && shown(midlet.selectCommand));
        // The menu wraps round, so DOWN reaches any item. The item must be one of the menu's own
        // indexes.
        while (screen.menuSelection != item) {
            key(Canvas.DOWN);
        }
        command(midlet.selectCommand);
    }

    /** Comenzar, then an item of its menu (0 Juego Nuevo, 1 Partida guardada, 2 Práctica). */
    static void start(int item) {
        choose(0);
        waitFor("the Comenzar menu", () -> screen.screenState == 10);
        while (screen.menuSelection != item) {
            key(Canvas.DOWN);
        }
        command(midlet.selectCommand);
    }

    static void newGame() {
        start(0);
        // Juego Nuevo and Práctica first show the instructions, and startGame (Comienzo) leaves
        // them.
        command(midlet.startGame);
        waitFor("Garfield on the first cloud", GameDriver::ready);
    }

    static boolean ready() {
        // Standing on the play screen with input taken. All three cloud slots must be filled
        // before a jump can be aimed.
        return screen.screenState == 99 && GameScreen.inputState == 0 && GameScreen.player.state == 1
                && GameScreen.clouds[0] != null && GameScreen.clouds[1] != null && GameScreen.clouds[2] != null;
    }

    /** Waits for frames to be painted, counted by Garfield's idle animation. */
    static void nextFrames(int count) {
        for (int i = 0; i < count; i++) {
            // Each step waits for one change of the idle frame.
            int frame = GameScreen.player.frameIndex;
            waitFor("a frame", () -> GameScreen.player.frameIndex != frame);
        }
    }

    static CloudSprite nextCloud() {
        // The three cloud slots form a ring: after slot 2 comes slot 0.
        return GameScreen.clouds[GameScreen.activeCloud == 2 ? 0 : GameScreen.activeCloud + 1];
    }

    /**
     * One jump of jumps.txt: R, L and U are the keys RIGHT, LEFT and UP pressed from the aim's start; after a
     * colon the jump waits for the next cloud's seconds (s), its swing (m, direction * 100 + counter) or the
     * glider's timer (g) to reach the number; then FIRE.
     */
    static void jump(String spec) {
        waitFor("Garfield ready to jump", GameDriver::ready);
        // Example: "RRU:m105" taps RIGHT, RIGHT, UP, then fires when the next cloud's direction is
        // 1 and its counter is 5.
        String[] parts = spec.split(":");
        for (char c : parts[0].toCharArray()) {
            // Any letter other than R or L is UP.
            key(c == 'R' ? Canvas.RIGHT : c == 'L' ? Canvas.LEFT : Canvas.UP);
        }
        nextFrames(2);
        // With no colon part, FIRE goes at once.
        fireWhen(parts.length == 1 ? () -> true : () -> phase(parts[1]));
        // Screens 99 and 106 still count as the jump. Any other screen, such as a lost life or a
        // level's end, also ends the wait.
        waitFor("the landing", () -> ready() || (screen.screenState != 99 && screen.screenState != 106));
    }

    static boolean phase(String wait) {
        // The number after the letter. It may be negative for m, for example -95 for direction -1
        // and counter 5.
        int value = Integer.parseInt(wait.substring(1));
        CloudSprite cloud = nextCloud();
        switch (wait.charAt(0)) {
            case 's':
                return cloud.seconds == value;
            case 'm':
                return cloud.moveDirection * 100 + cloud.moveCounter == value;
            default:
                // Any letter other than s or m reads the glider's timer.
                return GameScreen.glider.timer == value;
        }
    }

    static void fireWhen(BooleanSupplier when) {
        // An array, so the lambda can set it.
        boolean[] fired = {false};
        int fire = screen.getKeyCode(Canvas.FIRE);
        while (!fired[0]) {
            // The check and FIRE happen in the same event-thread run, so the phase cannot move
            // between them. A miss is retried on the next run.
            onEventThread(() -> {
                if (when.getAsBoolean()) {
                    screen.keyPressed(fire);
                    screen.keyReleased(fire);
                    fired[0] = true;
                }
            });
        }
    }

    /** The jumps that finish a level (0 is the practice level), from jumps.txt. */
    static String[] jumps(int level) {
        // Each line of jumps.txt is the level number, a space, then that level's jumps separated
        // by spaces.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(GameDriver.class.getResourceAsStream("/jumps.txt")))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith(level + " ")) {
                    // substring(2) skips "N ", which fits only one-digit levels (0 to 8 here).
                    return line.substring(2).split(" ");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no jumps for level " + level);
    }

    static void playLevel(int level) {
        for (String spec : jumps(level)) {
            jump(spec);
        }
    }

    /** From the game-over or game-won screen: the record text, the name entry, Guardar, the records table. */
    static void enterRecord(String name) {
        command(midlet.continueCommand);
        waitFor("the record text", () -> screen.screenState == 105);
        command(midlet.continueCommand);
        // The name entry is a Form, not the game's canvas.
        waitFor("the name entry", () -> midlet.display.getCurrent() instanceof Form);
        midlet.nameField.setString(name);
        command(shown("Guardar"));
        waitFor("the records table", () -> screen.screenState == 4 && shown(midlet.menuCommand));
    }

    /** Jumps off to the left, out of the view: a life is lost (screen 100, or 103 for the last life). */
    static void fall() {
        waitFor("Garfield ready to jump", GameDriver::ready);
        // LEFT until the aim is 70 or below, then power up to its cap of 35.
        while (GameScreen.player.track.angle > 70) {
            key(Canvas.LEFT);
        }
        while (GameScreen.player.power < 35) {
            key(Canvas.UP);
        }
        nextFrames(2);
        key(Canvas.FIRE);
        // Screen 103 follows when the last life goes.
        waitFor("the fall", () -> screen.screenState == 100 || screen.screenState == 103);
    }
}
