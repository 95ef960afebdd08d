/*
 * Loads seven MIDI tunes from the application resources into realized players at construction,
 * then lets the game start each tune by name and stop them all at once. Every player is a field
 * filled only in the constructor, so the play and stop calls rely on it having run; each play
 * method swallows any exception, so a missing or failed player just stays silent.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SoundManager {
    Player titlePlayer;
    Player hiscorePlayer;
    Player bonusPlayer;
    Player gameWonPlayer;
    Player lifeGonePlayer;
    Player levelOverPlayer;
    Player gameOverPlayer;

    InputStream titleStream, hiscoreStream, bonusStream, gameWonStream, lifeGoneStream, levelOverStream, gameOverStream;

    public SoundManager(MIDlet midlet) {
        // All seven loads share one try block, so the first failure skips every later load and
        // leaves those players null.
        try {
            hiscoreStream = getClass().getResourceAsStream("/sounds/hiscore.mid");
            hiscorePlayer = Manager.createPlayer(hiscoreStream, "audio/midi");
            // Realizing at load time does part of the player setup up front, so a later start()
            // has less to do before playback.
            hiscorePlayer.realize();

            titleStream = getClass().getResourceAsStream("/sounds/title.mid");
            titlePlayer = Manager.createPlayer(titleStream, "audio/midi");
            titlePlayer.realize();

            bonusStream = getClass().getResourceAsStream("/sounds/bonus.mid");
            bonusPlayer = Manager.createPlayer(bonusStream, "audio/midi");
            bonusPlayer.realize();

            gameWonStream = getClass().getResourceAsStream("/sounds/gameWon.mid");
            gameWonPlayer = Manager.createPlayer(gameWonStream, "audio/midi");
            gameWonPlayer.realize();

            lifeGoneStream = getClass().getResourceAsStream("/sounds/lifeGone.mid");
            lifeGonePlayer = Manager.createPlayer(lifeGoneStream, "audio/midi");
            lifeGonePlayer.realize();

            levelOverStream = getClass().getResourceAsStream("/sounds/levelOver.mid");
            levelOverPlayer = Manager.createPlayer(levelOverStream, "audio/midi");
            levelOverPlayer.realize();

            gameOverStream = getClass().getResourceAsStream("/sounds/gameOver.mid");
            gameOverPlayer = Manager.createPlayer(gameOverStream, "audio/midi");
            gameOverPlayer.realize();
        } catch (Exception e) {
            System.out.println("In sound Exception e");
        }
    }

    /**
     * Any exception, including one from a player left null by a failed load, is caught and ignored
     * so a sound problem does not reach the caller.
     */
    public void playTitle() {
        try {
            titlePlayer.start();
            System.out.println("Playing");
        } catch (Exception e) {
        }
    }

    public void playHiscore() {
        try {
            hiscorePlayer.start();
        } catch (Exception e) {
        }
    }

    public void playBonus() {
        try {
            System.out.println("sound is successful");
            bonusPlayer.start();
        } catch (Exception e) {
        }
    }

    public void playGameWon() {
        try {
            System.out.println("sound is successful");
            gameWonPlayer.start();
        } catch (Exception e) {
        }
    }

    public void playLifeGone() {
        try {
            System.out.println("sound is successful");
            lifeGonePlayer.start();
        } catch (Exception e) {
        }
    }

    public void playLevelOver() {
        try {
            System.out.println("sound is successful");
            levelOverPlayer.start();
        } catch (Exception e) {
        }
    }

    public void playGameOver() {
        try {
            System.out.println("sound is successful");
            gameOverPlayer.start();
        } catch (Exception e) {}
    }

    /**
     * Stops then deallocates each player, releasing the resources it held; one try block covers
     * all fourteen calls, so an exception from any player skips the ones after it.
     */
    public void stopAll() {
        try {
            // Stopping before deallocating halts playback first; a deallocated player drops back
            // to the realized state and can still be started again later.
            titlePlayer.stop();
            titlePlayer.deallocate();
            bonusPlayer.stop();
            bonusPlayer.deallocate();
            gameWonPlayer.stop();
            gameWonPlayer.deallocate();
            hiscorePlayer.stop();
            hiscorePlayer.deallocate();
            lifeGonePlayer.stop();
            lifeGonePlayer.deallocate();
            levelOverPlayer.stop();
            levelOverPlayer.deallocate();
            gameOverPlayer.stop();
            gameOverPlayer.deallocate();
        } catch (Exception e) {}
    }
}
