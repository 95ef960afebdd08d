/*
 * Runs every screen of a small mobile game on one Canvas, from the splash loading bar and title
 * menu through text pages, settings, high scores, live play and the result screens, all chosen by
 * the integer screenState. A thread started by the constructor wakes every 80 ms; during play
 * (state 99) it calls update() to refill cloud, goodie and glider slots from the parsed level
 * rows, and it then asks for a repaint. paint() dispatches on screenState, and in play drawGame
 * handles landing, falling, timeouts, pickups and the glider, then calls panCamera until the view
 * reaches the next cloud. The pan sets panPending, and the next update() consumes it. Key presses
 * go through keyPressed, which in play forwards to handleAction to aim and launch the player. The
 * saved game, the high scores and the sound flag are kept in record stores as delimited strings or
 * a single byte, and many fields are static and shared with the sprite classes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that the constructor can start run() as the frame loop. screenState
 * decides both what paint draws and how keyPressed reacts.
 */
public class GameScreen extends Canvas implements Runnable {

    GameMIDlet midlet;
    Image backBuffer;
    /**
     * Indices into menuLabels. Screens 2 to 6 draw menuLabels[screenState - 1] as their heading,
     * so screen 4 shows index 3 (MENU_RECORDS) and screen 6 shows index 5 (MENU_ABOUT).
     */
    public static final byte MENU_START = 0;
    public static final byte MENU_HELP = 1;
    public static final byte MENU_CONTROLS = 2;
    public static final byte MENU_RECORDS = 3;
    public static final byte MENU_SETTINGS = 4;
    public static final byte MENU_ABOUT = 5;
    public static final byte MENU_EXIT = 6;
    public static final byte MENU_CONTINUE = 7;
    public static final byte MENU_SPARE = 8;
    int mode = 0;
    Image logoImage = null;
    /*Key-handling specific*/
    int keyLocked = 0; // Boolean flag for key presses
    /**
     * Power saved around resetPaths when the player turns round at 90 degrees, and recorded at
     * launch for the debug print.
     */
    byte savedPower;
    /**
     * When 1, initSettings starts at level 0, the HUD is replaced by a banner, the end of a level
     * returns to menu state 10 instead of a result screen, and running out of lives never leads to
     * game over.
     */
    byte testMode = 0; // Test mode
    /**
     * Number of goodie slots filled since the last completed pan. drawGame paints and tests
     * goodies[0..goodieCount-1], and the count goes back to 0 when a pan finishes or clearEntities
     * runs.
     */
    static int goodieCount;
    /**
     * Gate for play input. handleAction runs only at 0; a launch and a moving cloud set it to 1,
     * and a timed-out cloud sets it to 2.
     */
    static byte inputState = 1;
    /**
     * Level rows of five ints. Column 0 is the row kind: 7 makes a goodie, 9 makes a glider, and
     * other values are cloud types passed to CloudSprite with the remaining four columns.
     */
    int[][] levelData;
    private int keyHeld = 0;
    /**
     * Next row of levelData to consume. It only moves forward as slots are filled, and loadGame
     * restores it from the saved active cloud's levelRow.
     */
    int cloudIndex = 0;
    /**
     * -1 means no pan. Any value of 0 or more makes drawGame call panCamera every frame until the
     * pan finishes and sets it back to -1.
     */
    int panState = -1;
    /**
     * Set to 1 by panCamera when the view has reached the active cloud. update() then clears the
     * cloud just left, re-aims the player and resets this to 0.
     */
    static int panPending = 0;
    /**
     * Slot 0 to 2 in clouds of the cloud the player stands on or is flying to. A launch advances
     * it cyclically (2 wraps to 0), and the slot after it, also cyclic, holds the next target.
     */
    static int activeCloud = 0;
    public int level = 1;
    public long score = 0;
    public int lives = 10;
    /**
     * Shared counter with several roles: spawnClouds uses it as the slot index, state 14 uses it
     * as the hands animation frame (0 to 2), and in play a launch sets it to 1 so that the next
     * landing is scored once.
     */
    byte phaseStep = 0;
    /**
     * Current screen. 0 splash, 1 title, 2/3/6/11 scrolled text pages, 4 high scores, 5 settings,
     * 7 exit confirm, 10 game menu, 12 loading, 13 no saved game, 14 game won, 99 play, 100 to 105
     * result screens, 106 final animation, 107 save prompt.
     */
    public byte screenState;

    /**
     * Eight labels indexed by MENU_* values; the title menu shows index 7 only when menuMode is 1.
     */
    String[] menuLabels = {"Comenzar", "Ayuda", "Controles", "Records", "Ajustes", "Acerca de",
        "Salir", "Continuar"
    };
    /**
     * Lines from the last loadText call, in an array sized exactly for that file. Slots the file
     * does not fill stay null and are skipped when drawn.
     */
    String[] textLines = null;
    String text;
    byte menuSelection;
    private Font font;
    public byte menuMode;
    /**
     * Loading progress from 0 to 5. Screen 12 scales the red bar by it and switches to play once
     * it reaches 5.
     */
    int loadProgress;
    /**
     * 1 after the goodie with frameIndex 4 is collected, which turns the next landing or pan into
     * the final animation (state 106). At 2, drawGame waits for player frame 2 and then ends the
     * level.
     */
    byte pendingEvent;
    /**
     * Passed to the GClosure that screen 12 creates; the level-over screen sets it to 1 before
     * loading.
     */
    byte loadAction;
    byte savedInputState;
    /**
     * stage value remembered when the canvas is hidden during play, and put back on the second
     * showNotify.
     */
    byte savedStage = 1;
    /**
     * Created once per visit to screen 12 and cleared when loading reaches 5, so the next visit
     * builds a fresh one.
     */
    GClosure loader = null;
    /**
     * 0 normal, 1 hidden, 2 shown once since being hidden. The second showNotify restores stage
     * and returns to 0.
     */
    byte pauseState = 0;
    /**
     * Key held on a scrolling page. paint passes it to scrollByKey every frame, so holding a key
     * keeps scrolling until keyReleased clears it.
     */
    int lastKeyCode = 0;
    /**
     * Vertical scroll of text pages in pixels. paint translates by its negative, and drawing at y
     * = scrollOffset lands at the top of the screen.
     */
    int scrollOffset = 0;
    /**
     * Parse target for loadLevel, holding at most 60 rows of 5 values. It is handed to levelData
     * at '!' and nulled, so resetLevelBuffer must allocate a new one before the next load.
     */
    int[][] levelBuffer = new int[60][5];
    /**
     * Column and row cursor into levelBuffer while a level file is parsed.
     */
    byte columnIndex = 0;
    byte rowIndex = 0;
    /**
     * 0 until updateGlider snaps the player onto a new glider; launches and newly created gliders
     * reset it.
     */
    byte gliderStarted = 0;

    /*Graphic data*/
    public int bgColor;
    public int screenHeight;
    public int screenWidth;
    /**
     * Top-left corner of the view in world coordinates. drawGame translates the Graphics by the
     * negative of these values, and panCamera moves them in steps of 5.
     */
    int viewX;
    int viewY;
    private Image lifeIcon;
    private Image cloudImage;
    private Image bubbleImage;
    private Image arrowsImage;
    Image popOne;
    Image popTwo;
    Image handsImage;
    /**
     * Three cloud slots reused in rotation. update() refills an empty slot from the next level
     * row, and the pan that finishes clears the slot before activeCloud.
     */
    static CloudSprite[] clouds;
    static Player2 player;
    static Goodie[] goodies;
    static Glider glider;
    /**
     * Offset of the background cloud strips. It counts up to half the image width, flips to the
     * negative of that and counts back up, so Math.abs of it swings 0 to w/2 and back.
     */
    private int cloudScroll = 0;

    /**
     * Meanings by screen: on result screens 2 means play the sound and load the text once, then 3;
     * on text pages 0 means the text is not loaded yet; in play 0 means a launch awaits landing
     * and 1 means the player stands on a cloud.
     */
    static byte stage = 0; // Sub-state of the current screen
    static Defaults highScores;
    /**
     * Table index chosen by checkHighScore, where recordHighScore later writes the entered name
     * and score.
     */
    public int scoreSlot = 0;

    // Sound on/off, kept in the record store
    static byte soundOn = 1;
    public SoundManager soundPlayer;

    /**
     * Collects the screen size, creates the shared arrays and the sprites, and reads the sound
     * flag and high scores from storage before any image is loaded.
     */
    public GameScreen(GameMIDlet midlet) {

        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        clouds = new CloudSprite[3];
        player = new Player2();
        goodies = new Goodie[2];
        font = Font.getDefaultFont();
        highScores = new Defaults();
        loadSoundSetting();
        loadHighScores();
        screenState = 0;

        // The four images in the inner try fail together; an error there is only printed, and
        // lifeIcon is still tried afterwards.
        try {
            try {

                bubbleImage = Image.createImage("/bubble.png");
                arrowsImage = Image.createImage("/arrows.png");
                logoImage = Image.createImage("/iglogo.png");
                cloudImage = Image.createImage("/bg_cloud.png");
            } catch (Exception e) {
                System.out.println(e);
            }


            lifeIcon = Image.createImage("/life.png");
        } catch (Exception e) {
            System.out.println("Error loading life image " + e);
        }
        try {
            CloudSprite.loadCloudImage();
            Goodie.loadSheet();
            // backBuffer is created only when isDoubleBuffered() is true; paint draws into it
            // whenever it is non-null and copies it to the real Graphics at the end.
            if (isDoubleBuffered()) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
        } catch (Exception e) {
            System.out.println("x -- " + e);
        }

        soundPlayer = new SoundManager(this.midlet);
        // Started last, so the first frame sees every field set; paint begins in splash state 0.
        new Thread(this).start();  // Start animation loop
    }

    /**
     * The loop never exits, and an interrupt only cuts one sleep short. In play, update() runs
     * before repaint so that slots refilled this tick are drawn in the same frame.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
            if (screenState == 99) {
                update();
                repaint();
            } else {
                repaint();
            }
        }
    }

    /**
     * Each call acts on the row at cloudIndex. A goodie row is used only while its slot is empty,
     * a glider row always replaces the glider, and any other row fills every empty cloud slot from
     * consecutive rows. Any exception inside is printed, and the tick simply ends.
     */
    public void update() {
        try {
            if (levelData[cloudIndex][0] == 7) {
                // goodies has two slots, so goodieCount selects the next one; once both are full,
                // the row waits here until a pan clears them.
                if (goodies[goodieCount] == null) {
                    System.out.println(" Creating the " + goodieCount + " goodies " + cloudIndex + " type " + levelData[cloudIndex][3]);

                    try {
                        goodies[goodieCount] = new Goodie(levelData[cloudIndex][3], levelData[cloudIndex][1], levelData[cloudIndex][2]);
                    } catch (Exception e) {
                        System.out.println("Goodies exception " + e);
                    }

                    cloudIndex++;
                    goodieCount++;
                }
            } else if (levelData[cloudIndex][0] == 9) {

                System.out.println(" Creating the glider " + cloudIndex);
                glider = new Glider(levelData[cloudIndex][1], levelData[cloudIndex][2]);
                gliderStarted = 0;

                cloudIndex++;
            } else {
                // With several slots empty, this loop fills them from consecutive rows in one
                // call. For example, after clearEntities rows 0, 1 and 2 go to slots 0, 1 and 2,
                // which is why the restart in keyPressed needs only one update() call.
                for (int i = 0; i < 3; i++) {
                    if (clouds[i] == null) {
                        try {

                            System.out.println(" Creating the " + i + " cloud " + cloudIndex + " type " + levelData[cloudIndex][0]);
                            clouds[i] = new CloudSprite(levelData[cloudIndex][0], cloudIndex, levelData[cloudIndex][1], levelData[cloudIndex][2], levelData[cloudIndex][3], levelData[cloudIndex][4]);
                        } catch (Exception e) {
                            System.out.println("cloud no. " + cloudIndex + " type " + levelData[cloudIndex][0] + " exception " + e);
                        }
                        cloudIndex++;

                    }
                }
            }

            // Finish a pan that has just completed
            if (panPending == 1) {

                System.out.println(" panned " + activeCloud);

                if (activeCloud == 0) {
                    clouds[2] = null;
                } else {
                    clouds[activeCloud - 1] = null;
                }

                // The target is the next slot, taken cyclically. If the active cloud lies further
                // right than the target, the player faces left; otherwise the player faces right.
                if (activeCloud == 2) {

                    if (clouds[activeCloud].x > clouds[0].x) {
                        player.facing = player.facingLeft;
                    } else {
                        player.facing = player.facingRight;

                    }
                } else {
                    if (clouds[activeCloud].x > clouds[activeCloud + 1].x) {
                        player.facing = player.facingLeft;
                    } else {
                        player.facing = player.facingRight;

                    }
                }
                // Goodies of the old stretch are dropped, and power and angle return to their
                // start values, 0 and 90 degrees, for a new aim.
                goodies[0] = null;
                goodies[1] = null;
                player.power = 0;
                player.track.angle = 90;
                player.resetPaths();
                // Aim origin beside the player: centre + 12 when facing right, centre - 15 when
                // facing left, and 29 below posY. With posX 40 and frameWidth 30 facing right, the
                // origin is 40 + 15 - 1 + 13 = 67.
                if (player.facing == player.facingRight) {
                    player.pieStartX = player.posX + player.frameWidth / 2 - 1 + 13;
                    player.pieStartY = player.posY - 6 + 35;
                } else {
                    player.pieStartX = player.posX + player.frameWidth / 2 - 1 - 14;
                    player.pieStartY = player.posY - 6 + 35;
                }
                // Shows the clock on the new cloud and unlocks input; stage 1 marks the player as
                // standing.
                clouds[activeCloud].showClock = 1;
                panPending = 0;
                inputState = 0;
                stage = 1;
            }
        } catch (Exception e) {
            System.out.println("Yo update exception " + e);
        }
    }

    /**
     * All drawing goes to the back buffer when one exists, and the finished frame is copied to the
     * real Graphics at the end.
     */
    public void paint(Graphics g) {
        Graphics real = g;
        if (backBuffer != null) {
            g = backBuffer.getGraphics();
        }
        if (screenState == 99) {
            drawGame(g);
        } else if (screenState == 100) {

            drawBackground(g);
            // stage 2 is set by whoever entered this screen. Playing the sound and loading the
            // text here, then moving to 3, keeps them from repeating every 80 ms frame. Text lines
            // start at y 60, 18 pixels apart.
            if (stage == 2) {
                if (soundOn == 1) {
                    soundPlayer.playLifeGone();
                }
                loadText(2);
                stage = 3;

            }
            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    g.drawString(textLines[i], screenWidth / 2, 60 + (i * 18), Graphics.HCENTER | Graphics.TOP);
                }
            }


        } else if (screenState == 101) {
            drawBackground(g);
            if (stage == 2) {
                if (soundOn == 1) {
                    soundPlayer.playLevelOver();
                }
                loadText(5);
                stage = 3;

            }
            for (byte i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    g.drawString(textLines[i], screenWidth / 2, 60 + (i * 18), Graphics.HCENTER | Graphics.TOP);
                }
            }
        } else if (screenState == 102) {
            drawBackground(g);
            if (stage == 2) {
                if (soundOn == 1) {
                    soundPlayer.playLifeGone();
                }
                loadText(2);
                stage = 3;

            }
            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    g.drawString(textLines[i], screenWidth / 2, 60 + (i * 18), Graphics.HCENTER | Graphics.TOP);
                }
            }
        } else if (screenState == 103) {
            drawBackground(g);
            if (stage == 2) {
                if (soundOn == 1) {
                    soundPlayer.playGameOver();
                }
                loadText(6);
                stage = 3;

            }

            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    g.drawString(textLines[i], screenWidth / 2, 60 + (i * 18), Graphics.HCENTER | Graphics.TOP);
                }
            }
        } else if (screenState == 104) {
            // Only a 30-pixel bar at the top is painted; the rest of the frame is not cleared
            // here.
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height
            g.fillRect(0, 0, screenWidth, 30);
            g.setColor(0xffffff);
            g.setFont(font);
            text = "juego ahorrado";
            g.drawString(text, screenWidth / 2, 3, Graphics.HCENTER | Graphics.TOP);
        } else if (screenState == 105) {

            drawBackground(g);
            if (stage == 2) {
                if (soundOn == 1) {
                    soundPlayer.playHiscore();
                }
                loadText(7);
                stage = 3;

            }
            for (int i = 0; i < textLines.length; i++) {
                if (textLines[i] != null) {
                    g.drawString(textLines[i], screenWidth / 2, 60 + (i * 18), Graphics.HCENTER | Graphics.TOP);
                }
            }
        } else if (screenState == 106) {
            // translate is relative, so subtracting the current translation first makes the
            // absolute offset exactly (-viewX, -viewY). With an existing translation of (-20, 0)
            // and viewX 30, the call adds -10, giving -30.
            g.translate(0 - viewX - g.getTranslateX(), 0 - viewY - g.getTranslateY());
            g.setColor(bgColor);
            g.fillRect(viewX, viewY, screenWidth, screenHeight);
            g.setClip(viewX, viewY, screenWidth, screenHeight);
            if (testMode == 0) {
                drawHud(g);
            }
            g.setClip(viewX, viewY, screenWidth, screenHeight);
            drawClouds(g);
            // All three slots are drawn without null checks, so the final animation relies on
            // every cloud slot being filled.
            clouds[0].draw(g);
            clouds[1].draw(g);
            clouds[2].draw(g);
            player.paint(g);
            // Frame 6 of the final animation ends the level. Level 8 goes to game-won state 14 and
            // drops levelData; other levels go to level-over state 101. Both add 400 points and
            // swap the save and pause commands for continue.
            if (player.frameIndex == 6) {
                if (testMode == 0) {
                    if (level == 8) {
                        stage = 2;
                        phaseStep = 0;
                        levelData = null;

                        inputState = 0;
                        screenState = 14;
                        score += 400;


                        removeCommand(midlet.saveGameCommand);

                        removeCommand(midlet.pauseCommand);
                        addCommand(midlet.continueCommand);

                    } else {
                        stage = 2;


                        score += 400;


                        removeCommand(midlet.saveGameCommand);

                        removeCommand(midlet.pauseCommand);
                        addCommand(midlet.continueCommand);
                        screenState = 101;
                    }
                } else if (testMode == 1) {
                    removeCommand(midlet.closeMenuCommand);
					addCommand(midlet.selectCommand);
                    addCommand(midlet.menuCommand);
                    screenState = 10;
                    inputState = 0;

                }
                pendingEvent = 0;
                g.setColor(0x000000);
                g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height
                g.drawRect(viewX, viewY, (screenWidth - 1), (screenHeight - 1));

            }
        } // Want to save?
        else if (screenState == 107) {
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height
            g.fillRect(0, 0, screenWidth, 30);
            g.setColor(0xffffff);
            g.setFont(font);
            text = "Usted desea ahorrar?";

            g.drawString(text, screenWidth / 2, 3, Graphics.HCENTER | Graphics.TOP);
        } else if (screenState == 0) {

            // Splash: the bar grows 4 pixels per frame while stage counts frames. With width 176
            // the track is 152 wide, so the splash ends when stage reaches 152 / 4 + 1 = 39, about
            // 3.1 seconds at 80 ms per frame.
            g.setColor(000000);
            g.fillRect(0, 0, screenWidth, screenHeight);


            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);//for logo

            g.setColor(255, 255, 255);
            g.fillRect(12, 160, (screenWidth - 24), 6);//loading bar
            g.setColor(255, 0, 0);
            g.fillRect(12, 160, 4 * stage, 6);
            g.setColor(255, 255, 0);
            g.drawRect(12, 160, (screenWidth - 24), 6);

            stage++;
            if (stage == ((screenWidth - 24) / 4) + 1) {
                // Dropping the splash logo lets the title screen load its own image into the same
                // field on its first frame.
                logoImage = null;
                screenState = 1;
                menuSelection = 0;
                menuMode = 0;
                stage = 0;
                addCommand(midlet.selectCommand);
                soundPlayer.stopAll();
                if (soundOn == 1) {
                    soundPlayer.playTitle();

                }
                inputState = 0;
            }
        } else if (screenState == 1) {
            if (logoImage == null) {
                try {
                    logoImage = Image.createImage("/Title.png");
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            g.setColor(0, 146, 255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, screenWidth / 2 - (logoImage.getWidth() / 2), screenHeight / 2 - (logoImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            int select1;
            int select2;
            // select1 and select2 are the items above and below the current one, wrapping round.
            // With menuMode 0 and selection 0, the item above is 6 (MENU_EXIT) and the item below
            // is 1; with menuMode 1 the wrap uses 7 (MENU_CONTINUE) instead.
            if (menuMode == 1) {
                select1 = ((menuSelection == 0) ? (MENU_CONTINUE) : (menuSelection - 1));
                select2 = ((menuSelection == MENU_CONTINUE) ? (0) : (menuSelection + 1));
            } else {
                select1 = ((menuSelection == 0) ? (MENU_EXIT) : (menuSelection - 1));
                select2 = ((menuSelection == MENU_EXIT) ? (0) : (menuSelection + 1));
            }
            g.setColor(255, 255, 255);
            g.setFont(font);


            int indent = 42;
            int itemSpace = 18;



            // Shadow
            g.setColor(0x000000);
            // Each neighbour label is drawn in black at four 1-pixel offsets and then in white on
            // top, which gives it an outline. The upper neighbour sits 19 pixels above the
            // highlighted row and the lower one 19 pixels below.
            g.drawString(menuLabels[select1], indent + screenWidth / 2 - 1, itemSpace + screenHeight / 2 - 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select1], indent + screenWidth / 2 + 1, itemSpace + screenHeight / 2 - 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select1], indent + screenWidth / 2, itemSpace - 1 + screenHeight / 2 - 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select1], indent + screenWidth / 2, itemSpace + 1 + screenHeight / 2 - 19, Graphics.HCENTER | Graphics.TOP);

            // Text
            g.setColor(255, 255, 255);
            g.drawString(menuLabels[select1], indent + screenWidth / 2, itemSpace + screenHeight / 2 - 19, Graphics.HCENTER | Graphics.TOP);

            g.setColor(0x000000);
            g.drawString(menuLabels[select2], indent + screenWidth / 2 - 1, itemSpace + screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select2], indent + screenWidth / 2 + 1, itemSpace + screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select2], indent + screenWidth / 2, itemSpace + 1 + screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);
            g.drawString(menuLabels[select2], indent + screenWidth / 2, itemSpace - 1 + screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);

            g.setColor(255, 255, 255);
            g.drawString(menuLabels[select2], indent + screenWidth / 2, itemSpace + screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);



            // Highlighted current item
            g.setColor(255, 255, 255);
            // The current item sits in a white rounded box with a black border, drawn in black
            // text, at the row between its two neighbours.
            g.fillRoundRect(indent + screenWidth / 2 - 42, itemSpace + screenHeight / 2, 85, 19, 6, 6);
            g.setColor(0x000000);
            g.drawRoundRect(indent + screenWidth / 2 - 43, itemSpace + screenHeight / 2 - 1, 85, 19, 6, 6);
            g.drawString(menuLabels[menuSelection], indent + screenWidth / 2, itemSpace + screenHeight / 2, Graphics.HCENTER | Graphics.TOP);

        } else if (screenState == 2) {
            // Scrolls by the held key before translating, so this frame already uses the new
            // offset. stage 0 means the page text still has to be loaded.
            scrollByKey(lastKeyCode);
            g.translate(0, 0 - scrollOffset - g.getTranslateY());
            if(stage == 0)
            {
                loadText(0);
                stage = 1;
            }

            drawScrollText(g);
        }
        // screenState == 3 : Controls (keys)
        else if (screenState == 3) {
            scrollByKey(lastKeyCode);
            g.translate(0, 0 - scrollOffset - g.getTranslateY());

            if(stage == 0)
            {
                loadText(4);
                stage = 1;
            }

            drawScrollText(g);

        }// screenState == 4 : High Score
        else if (screenState == 4) {
            drawBackground(g);
            drawHighScores(g);
            // menuLabels[screenState - 1] gives the heading, here index 3.
            g.drawString(menuLabels[screenState - 1], screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
        }// screenState == 5 : Settings, screenState =6 : About
        else if (screenState == 5) {

            drawBackground(g);
            g.setColor(0x000000);
            g.drawString(menuLabels[screenState - 1], screenWidth / 2, 45, Graphics.HCENTER | Graphics.TOP);
            drawOptionsMenu(g);

        } else if (screenState == 6) {
            scrollByKey(lastKeyCode);
            g.translate(0, 0 - scrollOffset - g.getTranslateY());
            if(stage == 0)
            {
                loadText(1);
                stage = 1;
            }

            drawScrollText(g);
        } else if (screenState == 7) {
            drawBackground(g);
            g.setFont(font);
            text = "Seguro usted";

            g.drawString(text, screenWidth / 2, screenHeight / 2 - 15, Graphics.HCENTER | Graphics.TOP);
            text = "desea parar?";

            g.drawString(text, screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.TOP);
        } else if (screenState == 10) {
            drawFrame(g);
            drawMainMenu(g);
        } else if (screenState == 11) {
            scrollByKey(lastKeyCode);
            g.translate(0, 0 - scrollOffset - g.getTranslateY());
            if(stage == 0)
            {
                loadText(3);
                stage = 1;
            }
            drawScrollText(g);

            g.setColor(0xffffff);
            // The heading is drawn after drawScrollText, so it sits on top of the black header bar
            // at the scrolled top.
            g.setClip(0, scrollOffset, screenWidth, screenHeight); // 0,0,width,height
            text = "Instrucciones";

            g.drawString(text, screenWidth / 2, scrollOffset + 3, Graphics.HCENTER | Graphics.TOP);
        }
        else if (screenState == 12) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            // Loading box

            g.fillRect(14, 65, (screenWidth - 28), 5);
            text = "Cargamento...";

            g.drawString(text, screenWidth / 2, 35, Graphics.HCENTER | Graphics.TOP);

            // The loader is made on the first frame of this screen and kept until loading
            // completes.
            if (loader == null) {
                loader = new GClosure(this, loadAction);
            }

            g.setColor(255, 0, 0);
            // The bar width is proportional to loadProgress out of 5. With width 176 the track is
            // 148 pixels, so progress 3 fills 3 * 148 / 5 = 88 pixels.
            g.fillRect(14, 65, loadProgress * (screenWidth - 28) / 5, 5);
            g.setColor(255, 255, 0);
            g.drawRect(14, 65, (screenWidth - 28), 5);
            if (loadProgress >= 5) {
                loadProgress = 0;
                screenState = 99;
                loader = null;
            }


        }
        else if (screenState == 13) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.setFont(font);
            text = "Ning\u00fan juego ahorrado";

            g.drawString(text, screenWidth / 2, 35, Graphics.HCENTER | Graphics.TOP);
        } else if (screenState == 14) {
            // Show gameWon.png
            g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height
            g.setColor(0xffffff);

            g.fillRect(0, 0, screenWidth, screenHeight);
            // handsImage being null means this screen has not started, so the images and the sound
            // load only on its first frame. If loading fails, handsImage stays null and the next
            // line throws.
            if (handsImage == null) {

                if (soundOn == 1) {
                    soundPlayer.playGameWon();
                }
                try {
                    logoImage = Image.createImage("/gameWon.png");
                    popOne = Image.createImage("/pop_01.png");
                    popTwo = Image.createImage("/pop_02.png");
                    handsImage = Image.createImage("/hands.png");

                } catch (Exception e) {
                }
            }
            g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(61, 87, handsImage.getWidth() / 3, handsImage.getHeight()); // 0,0,width,height
            // hands.png holds three frames side by side. Each frame clips to one third of the
            // width and shifts the image left by k thirds to show frame k, while phaseStep cycles
            // 0, 1, 2 across frames.
            if (phaseStep == 0) {

                g.setClip(61, 87, handsImage.getWidth() / 3, handsImage.getHeight()); // 0,0,width,height

                g.drawImage(handsImage, 61, 87, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height

                phaseStep++;
            } else if (phaseStep == 1) {
                g.setClip(63, 81, handsImage.getWidth() / 3, handsImage.getHeight()); // 0,0,width,height
                g.drawImage(handsImage, 63 - handsImage.getWidth() / 3, 81, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height

                g.drawImage(popOne, 58, 60, Graphics.TOP | Graphics.LEFT);
                phaseStep++;

            } else if (phaseStep == 2) {
                g.setClip(65, 81, handsImage.getWidth() / 3, handsImage.getHeight()); // 0,0,width,height
                g.drawImage(handsImage, 63 - (2 * handsImage.getWidth() / 3), 81, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight); // 0,0,width,height

                g.drawImage(popTwo, 32, 62, Graphics.TOP | Graphics.LEFT);
                phaseStep = 0;
            }
            // Draw text
            g.setColor(0x000000);
            g.setFont(font);
            text = "Dreamland";
            // Black copies at four 1-pixel offsets, then the cyan text on top, give the title an
            // outline.
            g.drawString(text, screenWidth / 2 - 1, 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, screenWidth / 2 + 1, 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, screenWidth / 2, 4, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xffffff);

            g.setColor(0x00ffff);
            g.drawString(text, screenWidth / 2, 3, Graphics.HCENTER | Graphics.TOP);
        }
        if (g != real) {
            real.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * While play is running, losing the display moves to the title with Continue selected and
     * menuMode 1, so the Continue item appears. serviceRepaints draws that screen before the
     * method returns.
     */
    protected void hideNotify() {
        savedInputState = inputState;
        if (pauseState == 0) {
            pauseState = 1;
        }
        if (screenState == 99) {

            savedStage = stage;
            menuMode = 1;
            screenState = 1;
            menuSelection = MENU_CONTINUE;
        }
        clearCommands();
        repaint();
        serviceRepaints();
    }

    /**
     * Input is always unlocked on return. The first show after a hide rebuilds the commands for
     * the current screen; a later show also restores the stage saved by hideNotify.
     */
    public void showNotify() {
        inputState = 0;
        if (pauseState == 1) {
            clearCommands();
            refreshCommands();
            pauseState = 2;
        } else if (pauseState == 2) {
            clearCommands();
            refreshCommands();
            stage = savedStage;
            pauseState = 0;
        }
    }

    /**
     * Removes every command this class may add, so refreshCommands can rebuild the set without
     * duplicates.
     */
    public void clearCommands() {
        removeCommand(midlet.selectCommand);
        removeCommand(midlet.menuCommand);
        removeCommand(midlet.closeMenuCommand);
        removeCommand(midlet.pauseCommand);
        removeCommand(midlet.saveGameCommand);
        removeCommand(midlet.backCommand);
        removeCommand(midlet.continueCommand);
        removeCommand(midlet.startGame);
        removeCommand(midlet.yesCommand);
        removeCommand(midlet.noCommand);

    }

    /**
     * Maps each screen to its commands. Screens such as 0, 12 and 99 get none from here.
     */
    public void refreshCommands() {
        if (screenState == 1) {
            addCommand(midlet.selectCommand);

        } else if (screenState == 2 || screenState == 3 || screenState == 4 || screenState == 6) {
            addCommand(midlet.menuCommand);

        } else if (screenState == 5) {

            addCommand(midlet.selectCommand);

        } else if (screenState == 7) {
            addCommand(midlet.yesCommand);
            addCommand(midlet.noCommand);
        } else if (screenState == 10) {
            addCommand(midlet.menuCommand);
            addCommand(midlet.selectCommand);
        } else if (screenState == 11) {
            addCommand(midlet.startGame);
        } else if (screenState == 13) {
            addCommand(midlet.backCommand);
        } else if (screenState == 14) {
            addCommand(midlet.continueCommand);
        } else if (screenState >= 100 && screenState <= 105) {
            addCommand(midlet.continueCommand);
        } else if (screenState == 107) {
            addCommand(midlet.yesCommand);
            addCommand(midlet.noCommand);

        }
    }

    /**
     * keyLocked allows one action per physical press, and keyReleased unlocks. An early return
     * still leaves the lock set until release.
     */
    protected void keyPressed(int keyCode) {

        if (keyLocked != 0) {
            return;
        } else {
            System.out.println("keyCode : " + keyCode);
            keyLocked = 1;
            if (screenState == 99) {
                if (inputState == 0) {
                    handleAction(keyCode);
                } else {
                    return;

                }

            } else if (screenState == 100) {

            } else if (screenState == 101) {
                // Key -6 on the level-over screen loads the next stage through loading screen 12
                // with action 1, and blocks play input meanwhile.
                if (keyCode == -6) {
                    soundPlayer.stopAll();
                    loadAction = 1;
                    screenState = 12;
                    inputState = 1;
                }
            } else if (screenState == 102) {
                if (keyCode == -6) {
                    soundPlayer.stopAll();
                    // Restarts the stretch only when the active cloud's clockDisabled is 1. It
                    // empties every slot, returns to row 0 and view (0, 0), then a single update()
                    // fills all three cloud slots before resetGame puts the player on slot 0.
                    if (clouds[activeCloud].clockDisabled == 1) {
                        System.out.println(" life lost ");
                        clearEntities();
                        cloudIndex = 0;
                        activeCloud = 0;
                        viewX = 0;
                        viewY = 0;
                        player.state = player.stateIdle;
                        phaseStep = 0;

                        update();

                        resetGame();
                        screenState = 99;

                    }

                }
            }

            // This is a separate chain, so it sees any screenState the block above has just set.
            // None of its branches handles 99 or 12, so such a change has no further effect here.
            if (screenState == 103) {
            } else if (screenState == 104) {
                if (keyCode == -6) {
                    screenState = 99;
                }
            } else if (screenState == 105) {
                if (keyCode == -6) {
                    soundPlayer.stopAll();
                    midlet.showNameEntry();


                }
            } else if (screenState == 107) {

                if (keyCode == -6) {
                    // Save game!!
                    screenState = 104;
                    // The saved string is row~score~level~lives~viewX~viewY~ in the order loadGame
                    // reads it, for example 12~3400~2~7~0~-35~.
                    saveGame("" + clouds[activeCloud].levelRow + "~" + score + "~" + level + "~" + lives + "~" + viewX + "~" + viewY + "~");

                } else if (keyCode == -7) {
                    screenState = 99;
                }
            } else if (keyCode == KEY_NUM9 || screenState == 0 ) {

            } else if (screenState == 1) {
                if (keyCode == getKeyCode(DOWN)) {
                    if (menuMode == 1) {
                        // menuSelection wraps through 0 to 7 when Continue is shown, and 0 to 6
                        // otherwise. Pressing DOWN on 6 in menuMode 0 gives 7, which is above 6,
                        // so it becomes 0.
                        if (++menuSelection > MENU_CONTINUE) {
                            menuSelection = 0;
                        }
                    } else if (++menuSelection > MENU_EXIT) {
                        menuSelection = 0;
                    }
                } else if (keyCode == getKeyCode(UP)) {
                    if (menuMode == 1) {
                        // The byte drops to -1 below 0 and wraps to the last item.
                        if (--menuSelection < 0) {
                            menuSelection = MENU_CONTINUE;
                        }
                    } else if (--menuSelection < 0) {
                        menuSelection = MENU_EXIT;
                    }
                }
            } else if (screenState == 10) {
                // The game menu has three items, 0 to 2, with wrap-around in both directions.
                if (keyCode == getKeyCode(DOWN)) {
                    if (menuSelection == 2) {
                        menuSelection = 0;
                    } else {
                        menuSelection++;
                    }
                } else if (keyCode == getKeyCode(UP)) {
                    if (menuSelection == 0) {
                        menuSelection = 2;
                    } else {
                        menuSelection--;
                    }
                }
            } else if (screenState == 11) {
                // Scrolling pages only record the key; paint applies it through scrollByKey each
                // frame while it is held.
                lastKeyCode = keyCode;
            } else if (screenState == 13 || screenState == 14) {
            } // Help
            else if (screenState == 2) {
                lastKeyCode = keyCode;
            } else if (screenState == 3) {
                lastKeyCode = keyCode;
            } // High Score
            else if (screenState == 4) {
                if (keyCode == -6) {
                    soundPlayer.stopAll();
                    screenState = 1;

                }
            } // Settings
            else if (screenState == 5) {
                if (keyCode == getKeyCode(DOWN)) {
                    if (menuSelection == 2) {
                        menuSelection = 0;
                    } else {
                        menuSelection++;
                    }
                } else if (keyCode == getKeyCode(UP)) {
                    if (menuSelection == 0) {
                        menuSelection = 2;
                    } else {
                        menuSelection--;
                    }
                }
            } // About
            else if (screenState == 6) {
                lastKeyCode = keyCode;
            } else if (screenState == 7) { // Exit

            }
        }
    }

    /**
     * Releasing any key unlocks keyPressed and stops page scrolling.
     */
    protected void keyReleased(int keyCode) {
        if (keyLocked == 1) {
            keyLocked = 0;
        }
        keyHeld = 0;
        lastKeyCode = 0;
    }

    /**
     * arrows.png holds four frames side by side. The clip shows one quarter-width frame at (x, y),
     * and the image is shifted left to pick it: type 0 uses frame 0, type 2 frame 1, type 3 frame
     * 2 and type 1 frame 3. The clip stays set after return.
     */
    public void drawArrow(Graphics g, int x, int y, int type) {
        g.setClip(x, y, arrowsImage.getWidth() / 4, arrowsImage.getHeight()); //0,0,width,height
        // Draw up arrow
        if (type == 0) {
            g.drawImage(arrowsImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (type == 1) {
            g.drawImage(arrowsImage, x - 3 * arrowsImage.getWidth() / 4, y, Graphics.TOP | Graphics.LEFT);
        } else if (type == 2) {
            g.drawImage(arrowsImage, x - arrowsImage.getWidth() / 4, y, Graphics.TOP | Graphics.LEFT);
        } else if (type == 3) {
            g.drawImage(arrowsImage, x - 2 * arrowsImage.getWidth() / 4, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sky fill with the bubble image centred horizontally and placed 69 pixels above the vertical
     * middle.
     */
    public void drawBackground(Graphics g) {
        g.setColor(0x0093ff);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bubbleImage, screenWidth / 2, screenHeight / 2 - 69, Graphics.HCENTER | Graphics.TOP);
    }

    /* What it does - Draws the frame of main Menu*/
    private void drawFrame(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.drawRect(1, 1, screenWidth - 2, screenHeight - 2);
        g.setFont(font);
    }

    /* What it does - Draws the main Menu*/
    private void drawMainMenu(Graphics g) {
        drawBackground(g);
        int xCenter = screenWidth / 2;


        // Items sit 23 pixels apart from y 65; the selected row gets a filled black rounded box
        // starting 2 pixels higher. Selection 1, for example, puts the box at y 86 and the text at
        // y 88.
        final int startY = 65;
        final int skipY = 23;
        g.setColor(0x000000);
        // Draw Menu Items


        text = "Juego Nuevo";
        g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
        text = "Partida guardada";
        g.drawString(text, xCenter, startY + skipY * (1), Graphics.HCENTER | Graphics.TOP);
        text = "Pr\u00e1ctica";
        g.drawString(text, xCenter, startY + skipY * (2), Graphics.HCENTER | Graphics.TOP);
        /*
         * Draw highlight around current menu option
         *
         * fillRoundRect(int x,int y, int width, int height, int arcWidth, int arcHeight)
         */

        g.fillRoundRect(xCenter - 52, (startY - 2) + skipY * (menuSelection), 68 + 35, 13 + 9, 5, 5);
        // Set to System Color for System Font for text inverse, and increased contrast

        g.setFont(font);
        g.setColor(0xffffff);

        // Change text color for current menu item
        switch (menuSelection) {
            case 0:
                text = "Juego Nuevo";
                g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
                break;
            case 1:
                text = "Partida guardada";
                g.drawString(text, xCenter, startY + skipY * (1), Graphics.HCENTER | Graphics.TOP);
                break;
            case 2:
                text = "Pr\u00e1ctica";
                g.drawString(text, xCenter, startY + skipY * (2), Graphics.HCENTER | Graphics.TOP);
                break;
        }

    }

    public void drawOptionsMenu(Graphics g) {
        int xCenter = screenWidth / 2;

        final int startY = 70;
        final int skipY = 23;
        g.setColor(0x000000);
        // The first item reflects the current soundOn value, so the label changes as soon as the
        // flag changes.
        if (soundOn == 1) {

            text = "Sonido on";
            g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
        } else {
            text = "Sonido off";
            g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
        }


        text = "Borrar Records";
        g.drawString(text, xCenter, startY + skipY * (1), Graphics.HCENTER | Graphics.TOP);
        text = "Men\u00fa principal";
        g.drawString(text, xCenter, startY + skipY * (2), Graphics.HCENTER | Graphics.TOP);

        /*
         * Draw highlight around current menu option
         *
         * fillRoundRect(int x,int y, int width, int height, int arcWidth, int arcHeight)
         */


        g.fillRoundRect(xCenter - ("Reset High scores").length() * 7 / 2 + 6, (startY - 2) + skipY * (menuSelection), 100 + 8, 13 + 8, 5, 5);


        // Set to System Color for System Font for text inverse, and increased contrast
        g.setColor(0xffffff);

        // Change text color for current menu item
        switch (menuSelection) {

            // Both branches break, so case 0 never falls through into case 1.
            case 0:
                if (soundOn == 1) {
                    text = "Sonido on";
                    g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
                    break;
                } else {
                    text = "Sonido off";
                    g.drawString(text, xCenter, startY + skipY * (0), Graphics.HCENTER | Graphics.TOP);
                    break;
                }
            case 1: // Reset high scores
                text = "Borrar Records";
                g.drawString(text, xCenter, startY + skipY * (1), Graphics.HCENTER | Graphics.TOP);
                break;

            case 2:
                text = "Men\u00fa principal";
                g.drawString(text, xCenter, startY + skipY * (2), Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * Moves 3 pixels per frame toward 0 or toward a limit of 9, 6 or 7 pixels per text line, for
     * instructions, about and the other pages. Every file loaded here gives a limit that is a
     * multiple of 3: help 27 * 7 = 189, controls 15 * 7 = 105, about 19 * 6 = 114 and instructions
     * 22 * 9 = 198. The offset therefore lands exactly on the limit.
     */
    void scrollByKey(int keyCode) {
        final int step = 3;
        if (screenState == 11) {
            if (keyCode == getKeyCode(UP) || keyCode == KEY_NUM2) {
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset -= step;
                }
            } else if (keyCode == getKeyCode(DOWN) || keyCode == KEY_NUM8) {
                if (scrollOffset >= (9 * textLines.length)) {
                    scrollOffset = 9 * textLines.length;
                } else {
                    scrollOffset += step;
                }
            }
        } // About
        else if (screenState == 6) {

            if (keyCode == getKeyCode(UP) || keyCode == KEY_NUM2) {
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset -= step;
                }
            } else if (keyCode == getKeyCode(DOWN) || keyCode == KEY_NUM8) {
                if (scrollOffset >= (6 * textLines.length)) {
                    scrollOffset = 6 * textLines.length;
                } else {
                    scrollOffset += step;
                }
            }
        } else {
            if (keyCode == getKeyCode(UP) || keyCode == KEY_NUM2) {
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset -= step;
                }
            } else if (keyCode == getKeyCode(DOWN) || keyCode == KEY_NUM8) {
                if (scrollOffset >= (7 * textLines.length)) {
                    scrollOffset = 7 * textLines.length;
                } else {
                    scrollOffset += step;
                }
            }
        }
    }

    /**
     * Called after paint has translated by -scrollOffset, so y = scrollOffset is the visible top.
     * The fill, bars and arrows are placed relative to it, while the text moves with the page.
     */
    private void drawScrollText(Graphics g) {
        int startY = 28;
        int skipY = 18;
        // Anchor the fill to the top of the scrolled view
        g.setClip(0, scrollOffset, screenWidth, screenHeight); // 0,0,width,height
        g.setColor(0x0093ff);//sky blue
        g.fillRect(0, scrollOffset, screenWidth, screenHeight);

        // "About" has a two-line title

        g.setFont(font);
        g.setColor(0xffffff);

        g.setClip(0, scrollOffset, screenWidth, screenHeight); // 0,0,width,height
        if (screenState == 6) {
            text = "Garfield en ";
            g.drawString(text, screenWidth / 2, startY, Graphics.HCENTER | Graphics.TOP);
            text = "Dreamland  ";

            g.drawString(text + midlet.getAppProperty("MIDlet-Version"), screenWidth / 2, startY + skipY, Graphics.HCENTER | Graphics.TOP);

            for (byte i = 0; i < textLines.length; i++) {
                try {

                    if (textLines[i] != null) {
                        g.drawString(textLines[i], screenWidth / 2, startY + skipY * 2, Graphics.HCENTER | Graphics.TOP);
                    }
                } catch (Exception e) {
                    System.out.println(" yo textArray " + e);
                }
                startY += skipY;

            }

        } // All the other menu-states
        else {

            // Other pages draw their lines left-aligned at x 5, starting from y 28, 18 pixels
            // apart.
            for (byte i = 0; i < textLines.length; i++) {
                try {
                    if (textLines[i] != null) {
                        g.drawString(textLines[i], 5, startY, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    System.out.println(" yo textArray " + e);

                }
                startY += skipY;

            }
        }
        g.setColor(0x000000);

        // Header and footer bars
        g.fillRect(0, scrollOffset, screenWidth, 25);
        g.fillRect(0, scrollOffset + screenHeight - 13, screenWidth, 25);

        // At offset 0 only the bottom arrow shows, at the limit only the top one, and between them
        // both. The limits match those in scrollByKey for the same screen.
        if (screenState == 11) {
            if (scrollOffset == 0) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            } else if (scrollOffset >= (9 * textLines.length)) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
            } else {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            }
        } else if (screenState == 6) {


            g.setColor(0xffffff);
            g.drawString(menuLabels[screenState - 1], screenWidth / 2, scrollOffset + 3, Graphics.HCENTER | Graphics.TOP);


            if (scrollOffset == 0) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            } else if (scrollOffset >= (6 * textLines.length)) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
            } else {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            }

        } else {

            g.setColor(0xffffff);
            g.drawString(menuLabels[screenState - 1], screenWidth / 2, scrollOffset + 3, Graphics.HCENTER | Graphics.TOP);


            if (scrollOffset == 0) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            } else if (scrollOffset >= (7 * textLines.length)) {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
            } else {
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + 5, 0);
                drawArrow(g, screenWidth - arrowsImage.getWidth() / 2 - 2, scrollOffset + screenHeight - arrowsImage.getHeight() - 4, 1);
            }

        }
    }

    /**
     * Fills textLines from a resource split on '~'. The array size must match the file's line
     * count: a file with more '~' than slots throws, which is caught and printed, and text after
     * the last '~' is dropped. Each byte becomes a String on its own, so every character must be a
     * single byte.
     */
    public void loadText(int id) {
        textLines = null;

        if (textLines == null) {
            byte j = 0;
            try {
                InputStream istream = null;
                Class clazz = this.getClass();
                if (id == 0) {//for help menu
                    textLines = new String[27]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/interfaceText/help.abi");
                } else if (id == 1) {
                    textLines = new String[19]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/interfaceText/about.abi");
                } else if (id == 2) {
                    // Shifting right by one unsigned bit makes the value non-negative, so % 12
                    // gives 0 to 11 and the file is one of comment1 to comment12.
                    Random rand = new Random();
                    int randint = rand.nextInt();
                    randint = randint >>> 1;
                    randint = randint % 12;
                    System.out.println("random " + randint);
                    textLines = new String[4]; // Lines per comment

                    istream = clazz.getResourceAsStream("/Comments/comment" + (randint + 1) + ".abi");
                } else if (id == 3) {
                    textLines = new String[22]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/interfaceText/inst.abi");
                } else if (id == 4) {
                    textLines = new String[15]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/interfaceText/controls.abi");
                } else if (id == 5) {
                    textLines = new String[4]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/Comments/levelOver.abi");
                } else if (id == 6) {
                    textLines = new String[4]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/Comments/gameOver.abi");
                } else {
                    textLines = new String[4]; // Exact # of lines maintained, CAUTION!!

                    istream = clazz.getResourceAsStream("/Comments/hiScore.abi");
                }
                String reading = "";
                byte[] stored = new byte[1];


                // Lines are separated by '~'
                while (istream.read(stored) != -1) {
                    if (new String(stored).equals("~")) {
                        textLines[j] = reading;
                        reading = "";
                        j++;
                    } else {
                        reading = reading + new String(stored);

                    }
                }

                istream.close();
                istream = null;
                reading = "";
                stored = null;
                clazz = null;


				// Loading any page unlocks input; the instructions page (id 3) also gets the
				// start-game command.
				inputState=0;
				if(id==3)
				{
					addCommand(midlet.startGame);
				}


            } catch (Exception e) {
                System.out.println(" error reading text " + e);
            }
        }
    }

    /**
     * Entries are drawn from y 79, 17 pixels apart, with names at xStart and scores 45 pixels to
     * the right. The small font set at the end stays in effect for later drawing on this Graphics.
     */
    public void drawHighScores(Graphics g) {
        int xStart = screenWidth / 2 - 35;
        int startY = 28;
        int skipY = 17;
        g.drawImage(bubbleImage, screenWidth / 2, screenHeight / 2 - 69 + 25, Graphics.HCENTER | Graphics.TOP);
        // stage 2 plays the jingle once when sound is on. Any stage of 2 or more then adds the
        // menu command and resets to 0, so this runs once per visit.
        if (soundOn == 1 && stage == 2) {
            soundPlayer.playHiscore();
            stage = 3;
        }
        if (stage >= 2) {
            addCommand(midlet.menuCommand);
            stage = 0;
        }
        text = "Nombre    Marcador";
        g.drawString(text, xStart - 10, startY + skipY * 2, Graphics.TOP | Graphics.LEFT);
        text = "";
        for (byte i = 0; i < 5; i++) {
            g.drawString(Defaults.names[i], xStart, startY + skipY * (i + 3), Graphics.TOP | Graphics.LEFT);
            g.drawString(Defaults.scores[i] + text, xStart + 45, startY + skipY * (i + 3), Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Reads the level file into levelBuffer: ',' ends a value, '~' ends a row and '!' hands the
     * buffer to levelData. For level 1 the path is /levels/level2.abi. Only IOException is caught,
     * so a bad number propagates, and a file without '!' leaves levelData null.
     */
    private void loadLevel() {
        try {
            InputStream istream = null;

            Class clazz = this.getClass();
            istream = clazz.getResourceAsStream("/levels/level" + (level + 1) + ".abi");
            System.out.println("/levels/level" + (level + 1) + ".abi");

            String reading = "";
            byte[] stored = new byte[1];


            // Values are separated by ',', rows by '~' and the data ends with '!'
            while (istream.read(stored) != -1) {
                if (new String(stored).equals("!")) {
                    levelData = levelBuffer;
                    levelBuffer = null;
                    break;
                } else if (new String(stored).equals("~")) {
                    // The value before '~' is the last column of its row; the cursor then moves to
                    // column 0 of the next row. For example, 3,10,20,0,0~ fills one whole row.
                    levelBuffer[rowIndex][columnIndex] = Integer.parseInt(reading);
                    reading = "";
                    rowIndex++;
                    columnIndex = 0;
                } else if (new String(stored).equals(",")) {
                    levelBuffer[rowIndex][columnIndex] = Integer.parseInt(reading);
                    columnIndex++;
                    reading = "";
                } else {
                    reading = reading + new String(stored);
                }
            }
            istream.close();
            istream = null;
            reading = "";
            stored = null;
            clazz = null;
        } catch (IOException ioe) {
        }


    }

    // Scrolls the view toward the active cloud; once it is in place the pan is finished
    private void panCamera(int direction) {

        // With the hat collected, the final animation (state 106) replaces this pan.
        if (pendingEvent == 1) {
            player.frameIndex = 0;
            player.state = player.stateFinal;
            screenState = 106;
            pendingEvent = 0;
            return;
        }
        // The player animation during a pan depends on whether a glider is present.
        if (glider == null) {
            player.state = player.stateLand;

        } else {
            player.state = player.stateHeadUp;

        }

        // Each direction moves viewX and/or viewY 5 pixels per frame toward the active cloud, then
        // adjusts by the remainder. For example, viewY 12 minus 5 gives 7, and 7 % 5 is 2, leaving
        // 5. Finishing always sets goodieCount 0, panState -1 and panPending 1.
        if (direction == 0) {
            // Direction 0 moves up until the cloud's bottom is within 10 pixels of the view
            // bottom.
            if (clouds[activeCloud].y + clouds[activeCloud].height >= (viewY + screenHeight) - 10) {

                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            } else {
                viewY = viewY - 5;
                viewY -= viewY % 5;
            }
        } else if (direction == 1) {

            // Direction 1 moves down while the cloud's bottom is lower than 10 pixels above the
            // view bottom, and moves left until the cloud's right edge passes 6 pixels inside the
            // right edge.
            if (clouds[activeCloud].y + clouds[activeCloud].height > (viewY + screenHeight) - 10) {
                viewY += 5;
                viewY = viewY + viewY % 5;
            }
            if (clouds[activeCloud].x + clouds[activeCloud].width > (viewX + screenWidth) - 6) {

                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            } else {
                viewX = viewX - 5;
                viewX -= viewX % 5;
            }



        } else if (direction == 2) {
            // Direction 2 follows the same vertical rule and moves right until the cloud's left
            // edge minus 5 is left of viewX. Paths are reset there only when no glider exists.
            if (clouds[activeCloud].y + clouds[activeCloud].height > (viewY + screenHeight) - 10) {
                viewY += 5;
                viewY = viewY + viewY % 5;
            }
            if (clouds[activeCloud].x - 5 < viewX) {

                goodieCount = 0;
                panState = -1;
                panPending = 1;
                if (glider == null) {
                    player.resetPaths();

                }

            } else {
                viewX = viewX + 5;
                viewX += viewX % 5;
            }

        } else if (direction == 3) {
            // Direction 3 moves down until the player's top minus 10 is at or above viewY.
            if (player.posY - 10 <= viewY) {
                System.out.println("Yo pan MOVE_DOWN");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            } else {
                viewY = viewY + 5;
                viewY += viewY % 5;
            }


        } else if (direction == 4) {
            // Directions 4, 8, 5, 7 and 6 move both axes in one frame, and finish only when both
            // of their conditions hold in the same frame.
            if (clouds[activeCloud].x + clouds[activeCloud].width < (viewX + screenWidth) - 6) {
                viewX = viewX - 5;
                viewX -= viewX % 5;
            }
            if (clouds[activeCloud].y + clouds[activeCloud].height < (viewY + screenHeight) - 10) {
                viewY = viewY - 5;
                viewY -= viewY % 5;

            }
            if (clouds[activeCloud].x + clouds[activeCloud].width >= (viewX + screenWidth) - 6 && clouds[activeCloud].y + clouds[activeCloud].height >= (viewY + screenHeight) - 10) {
                System.out.println("Yo pan MOVE_LEFT_UP");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            }

        } else if (direction == 8) {
            if (clouds[activeCloud].x + clouds[activeCloud].width < (viewX + screenWidth) - 6) {
                viewX = viewX - 5;
                viewX -= viewX % 5;
            }
            if (player.posY - 10 > viewY) {
                viewY = viewY + 5;
                viewY += viewY % 5;

            }
            if (clouds[activeCloud].x + clouds[activeCloud].width >= (viewX + screenWidth) - 6 && player.posY - 10 <= viewY) {
                System.out.println("Yo pan MOVE_LEFT_UP_DOWN");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            }

        } else if (direction == 5) {

            if (clouds[activeCloud].x + clouds[activeCloud].width < (viewX + screenWidth) - 6) {
                viewX = viewX - 5;
                viewX -= viewX % 5;
            }
            if (player.posY - 10 < viewY) {
                viewY = viewY - 5;
                viewY -= viewY % 5;

            }
            if (clouds[activeCloud].x + clouds[activeCloud].width >= (viewX + screenWidth) - 6 && player.posY - 10 >= viewY) {
                System.out.println("Yo pan MOVE_LEFT_DOWN");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            }

        } else if (direction == 7) {
            if (clouds[activeCloud].x - 5 > viewX) {
                viewX = viewX + 5;
                viewX += viewX % 5;
            }
            if (clouds[activeCloud].y + clouds[activeCloud].height < (viewY + screenHeight) - 10) {
                viewY = viewY - 5;
                viewY -= viewY % 5;
            }
            if (clouds[activeCloud].x - 5 <= viewX && clouds[activeCloud].y + clouds[activeCloud].height >= (viewY + screenHeight) - 10) {
                System.out.println("Yo pan MOVE_RIGHT_UP");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();

            }

        } else if (direction == 6) {
            if (player.posY - 10 > viewY) {
                viewY = viewY + 5;
                viewY += viewY % 5;
            }
            if (clouds[activeCloud].x - 5 > viewX) {
                viewX = viewX + 5;
                viewX += viewX % 5;
            }
            if (clouds[activeCloud].x - 5 <= viewX && player.posY - 10 <= viewY) {
                System.out.println("Yo pan right down");
                goodieCount = 0;
                panState = -1;
                panPending = 1;
                player.resetPaths();
            }

        }
    }

    /**
     * Aiming keys change power in steps of 5 between 0 and 35 and rotate the track angle. Fire
     * launches toward the next slot.
     */
    private void handleAction(int keyCode) {
        if (keyCode == KEY_NUM2 || keyCode == getKeyCode(UP)) {
            // Power only moves in steps of 5 from 0, so the equality checks keep it within 0 to
            // 35.
            if (player.power == 35) // 7:3 max.
            {
                player.power = 35;
            } else {
                player.power += 5;
            }

        } else if (keyCode == KEY_NUM4 || keyCode == getKeyCode(LEFT)) {
            // Turning around at 90 degrees keeps the current power
            if (player.track.angle == 90 && player.facing == player.facingRight) {

                player.facing = player.facingLeft;
                savedPower = player.power;
                player.resetPaths();
                player.power = savedPower;
                player.pieStartX = player.posX + player.frameWidth / 2 - 1 - 14;
                player.pieStartY = player.posY - 6 + 35;
                return;
            }
            // Rotating left stops once the angle reaches 0; rotating right is allowed up to 175
            // before the step.
            if (player.track.angle > 0) {
                player.track.rotateLeft();
            }

        } else if (keyCode == KEY_NUM6 || keyCode == getKeyCode(RIGHT)) {
            if (player.track.angle == 90 && player.facing == player.facingLeft) {

                player.facing = player.facingRight;
                savedPower = player.power;
                player.resetPaths();
                player.power = savedPower;
                player.pieStartX = player.posX + player.frameWidth / 2 - 1 + 13;
                player.pieStartY = player.posY - 6 + 35;
                return;
            }
            if (player.track.angle <= 175) {
                player.track.rotateRight();
            }

        } // 5 launches the player
        else if (keyCode == KEY_NUM5 || keyCode == getKeyCode(FIRE)) {

            // A launch needs some power and a clock below 60 seconds. drawGame starts the timeout
            // at 62, so between 60 and 62 neither a launch nor a timeout happens.
            if (player.power == 0) {
                return;
            }

            if (clouds[activeCloud].seconds >= 60) {
                return;

            }
            // Play input stays blocked until the landing unlocks it.
            inputState = 1;
            gliderStarted = 0;
            player.track.prevDir = 1;
            try {
                // The old cloud's clock is hidden and marked disabled, and activeCloud moves
                // cyclically to the target slot.
                clouds[activeCloud].showClock = 0;
                clouds[activeCloud].clockDisabled = 1;
                clouds[activeCloud].seconds = 0;
                if (activeCloud == 2) {
                    activeCloud = 0;
                } else {
                    activeCloud++;
                }

                player.pathIndex = 0;
                // The path is built from the current position and power, then followed from index
                // 0 in the rise state.
                player.track.setPosition(player.posX, player.posY);
                player.track.buildPath(player.power);
                player.pathIndex = 0;
                player.state = player.stateRise;
                player.frameIndex = 0;
                player.pieStartX = player.targetX;
                player.pieStartY = player.targetY;
                savedPower = player.power;
                // stage 0 together with phaseStep 1 arms drawGame to score and pan on the next
                // landing on a static cloud.
                stage = 0;
                phaseStep = 1;
            } catch (Exception e) {
                System.out.println("XXX>>:" + e);
            }
            System.out.println(" Power " + savedPower + " active cloud "
                    + activeCloud + " cloud number " + cloudIndex);

            return;
        } else if (keyCode == KEY_NUM8 || keyCode == getKeyCode(DOWN)) {
            if (player.power == 0) {
                player.power = 0;
            } else {
                player.power -= 5;
            }
        }

    }

    /* Resetting the game per level and initialising
     *
     */
    void resetGame() {

        // Puts the player on cloud slot 0, which must already hold a cloud: only the posX line is
        // guarded, and the posY line would throw on an empty slot. The feet end 8 pixels into the
        // cloud.
        inputState = 0;
        panState = -1;
        activeCloud = 0;


			stage = 1;

        player.state = player.stateIdle;
        player.power = 0;
        player.pathIndex = 0;
        player.loadImages();

        System.out.println(" Yo initializing ");
        try{
            player.posX = clouds[activeCloud].x;
        }catch(Exception e){
            System.out.println("ex " + e);
        }
        player.posY = clouds[activeCloud].y - player.frameHeight + 8;
        clouds[activeCloud].showClock = 1;
        clouds[activeCloud].moveAxis = 0;
        clouds[activeCloud].seconds = 0;

        // Levels 1 and 5 start facing left. The background colour goes by bands 0 to 4, 5 to 6 and
        // 7 to 8; any other level keeps the previous colour.
        if (level == 1 || level == 5) {
            player.facing= player.facingLeft;
        } else {
            player.facing= player.facingRight;
        }

        if (level >= 0 && level < 5) {
            bgColor = 0x73DEE7;
        } else if (level >= 5 && level < 7) {
            bgColor = 0xF8C563;
        } else if (level >= 7 && level <= 8) {
            bgColor = 0x000033;
        }
        player.resetPaths();
        if (player.facing == player.facingRight) {
            player.pieStartX = player.posX + player.frameWidth / 2 - 1 + 13;
            player.pieStartY = player.posY - 6 + 35;
        } else {
            player.pieStartX = player.posX + player.frameWidth / 2 - 1 - 14;
            player.pieStartY = player.posY - 6 + 35;
        }


    }

    /* Resetting the stetting for a new game
     *
     */
    void initSettings() {

        // The test level is 0 and normal play starts at level 1; row, slot, view and counter all
        // return to their start.
        if (testMode == 1) {
            level = 0;
        } else {
            level = 1; // reset level
        }
        score = 0; // reset score
        lives = 9; // reset lives


		cloudIndex=0;
		activeCloud=0;
		viewX=0;
		viewY=0;
		phaseStep=0;

    }

    /* Clearing Clouds,Goodies and  glider
     *
     */
    void clearEntities() {
        // Deleting clouds
        for (int i = 0; i < 3; i++) {
            clouds[i] = null;
        }
        //Deleting goodies
        for (int i = 0; i < 2; i++) {
            goodies[i] = null;

        }
        glider = null; // release memory
        inputState = 0;
        goodieCount = 0;
        panPending = 0;
    }


    /* Creating clouds
     *
     */
    void spawnClouds() {
		// Initialising 3 clouds
        while (phaseStep <= 2) {

            if (levelData[cloudIndex][0] < 6) {
                if (clouds[phaseStep] == null) {
                    try {


                        System.out.println(" Creating the " + phaseStep + " cloud " + cloudIndex + " type " + levelData[cloudIndex][0]);
                        clouds[phaseStep] = new CloudSprite(levelData[cloudIndex][0], cloudIndex, levelData[cloudIndex][1], levelData[cloudIndex][2], levelData[cloudIndex][3], levelData[cloudIndex][4]);
                    } catch (Exception e) {
                        System.out.println("cloud no. " + cloudIndex + " type " + levelData[cloudIndex][0] + " exception " + e);
                    }
                    cloudIndex++;
                    phaseStep++;
                }
            } else {
                cloudIndex++;
            }
        }
        phaseStep = 0;

    }

    /**
     * loadLevel nulls levelBuffer when it finishes, so a fresh 60x5 buffer and cursor are required
     * before every load.
     */
    void resetLevelBuffer() {
        levelData = null;
        levelBuffer = new int[60][5];
        columnIndex = 0;
        rowIndex = 0;
        loadLevel();
    }

    private void drawGame(Graphics g) {
        // Same absolute translation as state 106, with the view at (viewX, viewY); the background
        // and clouds are drawn before the HUD and sprites.
        g.translate(0 - viewX - g.getTranslateX(), 0 - viewY - g.getTranslateY());
        g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height
        g.setColor(bgColor);
        g.fillRect(viewX, viewY, screenWidth, screenHeight);
        g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height

        drawClouds(g);
        g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height


        if (testMode == 1) {
			g.setColor(0x000000);
			g.fillRect(viewX,viewY,viewX+screenWidth,22);
			g.setColor(0xffffff);
			g.setFont(font);
			text="Nivel de prueba";
			g.drawString(text, viewX+screenWidth/2, viewY+3, Graphics.HCENTER|Graphics.TOP);
		}
        if (testMode != 1) {
            drawHud(g);
        }
        if (clouds[0] != null) {
            clouds[0].draw(g);
        }
        if (clouds[1] != null) {
            clouds[1].draw(g);
        }
        if (clouds[2] != null) {
            clouds[2].draw(g);
        }
        /*
         * draw arrow
         *
         */
        if (clouds[activeCloud].showClock == 1) {
            if (activeCloud == 2) {
                if (clouds[0].x + clouds[0].width > viewX + screenWidth) {
                    drawArrow(g, clouds[0].x - arrowsImage.getWidth() / 4, clouds[0].y, 2);
                } else if (clouds[0].x - arrowsImage.getWidth() / 4 < viewX) {
                    drawArrow(g, clouds[0].x + clouds[0].width, clouds[0].y, 3);
                } else if (clouds[activeCloud].x > clouds[0].x) {
                    drawArrow(g, clouds[0].x + clouds[0].width, clouds[0].y, 3);
                } else {

                    drawArrow(g, clouds[0].x - arrowsImage.getWidth() / 4, clouds[0].y, 2);
                }
            } else {
                if (clouds[activeCloud + 1].x + clouds[activeCloud + 1].width > viewX + screenWidth) {
                    drawArrow(g, clouds[activeCloud + 1].x - arrowsImage.getWidth() / 4, clouds[activeCloud + 1].y, 2);
                } else if (clouds[activeCloud + 1].x - arrowsImage.getWidth() / 4 < viewX) {
                    drawArrow(g, clouds[activeCloud + 1].x + clouds[activeCloud + 1].width, clouds[activeCloud + 1].y, 3);
                } else if (clouds[activeCloud].x > clouds[activeCloud + 1].x) {
                    drawArrow(g, clouds[activeCloud + 1].x + clouds[activeCloud + 1].width, clouds[activeCloud + 1].y, 3);
                } else {

                    drawArrow(g, clouds[activeCloud + 1].x - arrowsImage.getWidth() / 4, clouds[activeCloud + 1].y, 2);
                }
            }
        }
        // Time on the cloud has run out
        if (clouds[activeCloud].seconds >= 62 && inputState != 1) {

            inputState = 2;
            if (clouds[activeCloud].clockDisabled != 2) {


                player.state = clouds[activeCloud].getTimeUpState();
                clouds[activeCloud].clockDisabled = 2;
                player.frameIndex = 0;
                player.loadImages();
                removeCommand(midlet.saveGameCommand);
                removeCommand(midlet.pauseCommand);
            }
            if (player.frameIndex == 12) {
                stage = 2;
                screenState = 102;
                addCommand(midlet.continueCommand);
                inputState = 0;
                lives--;
                if(testMode != 1 && lives<=0)
                {
                    stage = 2;
                    screenState = 103;
                    removeCommand(midlet.saveGameCommand);
                    removeCommand(midlet.pauseCommand);
                    addCommand(midlet.continueCommand);
                    return;
                }

            }
        }
        player.paint(g);

        // Player above the top edge of the view
        if (player.posY + player.frameHeight < viewY) {
            drawArrow(g, player.posX + player.frameWidth / 2 - arrowsImage.getWidth() / 4, viewY, 0);
        }
        g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height
        // The level-ending animation waits for player frame 2, then shows level over with 400
        // points, or returns to the menu in test mode. Collisions are skipped every frame until
        // then.
        if (pendingEvent == 2) {
            if (player.frameIndex == 2) {
                if (testMode == 0) {
                    stage = 2;
                    screenState = 101;


                    score += 400;


                    removeCommand(midlet.saveGameCommand);
                    removeCommand(midlet.pauseCommand);
                    addCommand(midlet.continueCommand);
                } else if (testMode == 1) {
                    screenState = 10;
                    removeCommand(midlet.closeMenuCommand);
                    addCommand(midlet.selectCommand);
                    addCommand(midlet.menuCommand);

                }
				pendingEvent=0;
            }
            return;
        }

        // A return of 1 means the player stands on the active cloud.
        if (player.checkCollision(clouds[activeCloud], g) == 1) {

            // for proper reset of walking animation instead of ending at last frames of flying animation.
            if (clouds[activeCloud].clockDisabled != 2) {
                player.state = player.stateIdle;
            }
			// On type 5 clouds the clock is reset every frame while standing, so it never reaches
			// the timeout.
			if(clouds[activeCloud].type==5)
			{
				clouds[activeCloud].seconds=0;
			}
            // Landed after gliding
            if (glider != null) {


                if (glider.state == 1) {
                    player.resetPaths();
                    player.pieStartX = player.targetX;
                    player.pieStartY = player.targetY;
                    glider = null;
                }
            }
            if (clouds[activeCloud].moveAxis == 0) {

                // First landing after a launch: with the hat collected, the final animation
                // starts; otherwise the pan starts, the clock restarts, stage 1 stops repeat
                // scoring and 100 points are added.
                if (stage == 0 && phaseStep == 1) {

					if(this.pendingEvent==1)
					{
						player.frameIndex=0;
						player.state=player.stateFinal;
						screenState=106;
						pendingEvent=0;
						return;

					}
					else
					{
						panState = 0;
						clouds[activeCloud].seconds = 0;
						stage = 1;
						score += 100;
					}
                }
            } else {
                //Moving cloud
                player.state = player.stateLand;

                // A cloud with moveCounter 0 and direction 0 is switched to axis 0, so the next
                // frame treats it as static. Otherwise the player is carried 5 pixels per frame
                // along the cloud's axis, with input blocked.
                if (clouds[activeCloud].moveCounter == 0 && clouds[activeCloud].moveDirection == 0) {
                    clouds[activeCloud].moveDirection = 2;
                    clouds[activeCloud].moveAxis = 0;

                } else if (clouds[activeCloud].moveAxis == 1) {
                    inputState = 1;
                    if (clouds[activeCloud].moveDirection == 0) {
                        player.posX += 5;
                    } else {
                        player.posX -= 5;
                    }

                } else {
                    inputState = 1;

                    if (clouds[activeCloud].moveDirection == 0) {
                        player.posY += 5;
                    } else {
                        player.posY -= 5;
                    }
                }

            }
        } // Freefall
        else if (player.checkCollision(clouds[activeCloud], g) == 0 ) {

            // Not standing and more than 5 pixels past the left, right or bottom edge costs a
            // life, leading to screen 100, or to game over (103) when lives reach 0 outside test
            // mode.
            if(player.state != player.stateIdle && (
                    player.posX - 5 > (viewX+screenWidth)
                        || player.posX + player.frameWidth + 5 < viewX
                        || player.posY - 5 > (viewY+screenHeight))){
                    lives--;
                    if(testMode != 1 && lives<=0){
                        stage = 2;
                        screenState = 103;
                        removeCommand(midlet.saveGameCommand);
                        removeCommand(midlet.pauseCommand);
                        addCommand(midlet.continueCommand);
                        return;
                    }

                    stage = 2;
                    screenState = 100;
                    if(testMode==0){
                        removeCommand(midlet.saveGameCommand);
                        removeCommand(midlet.pauseCommand);
                        addCommand(midlet.continueCommand);
                    // if test mode
                    }else{
                        removeCommand(midlet.closeMenuCommand);
                        addCommand(midlet.continueCommand);
                    }
            }
        }
        // A goodie touched by the player gives 100 points and frees its slot; frameIndex 4 also
        // sets pendingEvent 1 for the final sequence.
        for (int i = 0; i < goodieCount; i++) {
            if (goodies[i] != null) {
                goodies[i].paint(g);
                if (player.checkBounds(goodies[i], g) == 1) {
                    if (goodies[i].frameIndex == 4) {//hat
                        pendingEvent = 1;
                    }
                    if (soundOn == 1) {
                        soundPlayer.playBonus();
                    }
                    goodies[i] = null;
                    score += 100;
                }
            }
        }



		if(glider!=null)
		{
			// Touching the glider switches it to the carried state 1, after which the player rides
			// it through updateGlider while the check keeps returning 1.
			if(player.checkTarget(glider,g)==1)
			{
				glider.state=1;
				updateGlider();
			}
			if(glider.state==1)
			{
				glider.paint(g);

			}
			else
			{
				glider.updateAndPaint(g);

			}
		}
		// panDirection comes from the active cloud and selects the pan rule.
		if(panState>=0)
		{
			panCamera(clouds[activeCloud].panDirection);

		}
		// panCamera may have moved the view this frame, so the translation is set again before the
		// border is drawn in the new coordinates.
		g.translate(0-viewX-g.getTranslateX(),0-viewY-g.getTranslateY());
		g.setClip(viewX, viewY, screenWidth, screenHeight); // 0,0,width,height
		g.setColor(0x000000);
		g.drawRect(viewX,viewY,(screenWidth-1),(screenHeight-1));



	}


	/**
	 * The first call puts the player on the glider facing right. While the player is above the
	 * view, both descend 2 pixels per frame; once in view, they move right 5 per frame until the
	 * glider is within 12 pixels of the active cloud's x, and then the player falls.
	 */
	private void updateGlider()
	{

		player.state=player.stateHeadUp;
		if(gliderStarted==0)
		{
			player.facing=player.facingRight;
			player.posX=glider.x+glider.width/2-10;
			player.posY=glider.y-player.frameHeight/2+3;
			gliderStarted=1;
		}
		if(player.posY<viewY)
		{
			glider.y+=2;
			player.posY+=2;

		}
		if(player.posY>=viewY)
		{
			if(glider.x+12>=clouds[activeCloud].x)
			{
				glider.x+=2;
				player.state=player.stateFall;
				player.pathIndex=0;
				phaseStep=0;
			}
			else
			{
				player.posX+=5;
				glider.x+=5;
			}
			// stage 0 means this flight has not been scored yet: the pan starts, the clock resets
			// and 200 points are added once.
			if(stage==0)
			{
				panState=0;
				clouds[activeCloud].seconds=0;
				stage=1;
				score+=200;
			}
		}
	}


	private void drawHud(Graphics g)
	{

		// Levels 7 and 8 use the dark background, so the HUD text switches to white.
		if(level==7||level==8)
		{
			g.setColor(0xffffff);

		}
		else
		{
			g.setColor(0x000000);
		}


		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		if(level==7||level==8)
		{
			g.setColor(0xffffff);

		}
		else
		{
			g.setColor(0x000000);
		}
		text="";
		// Score centred 25 pixels above the bottom, lives at the top right beside the life icon,
		// and level at the top left, all offset by the view so they stay fixed on screen.
		g.drawString(text+score,viewX+screenWidth/2,viewY+screenHeight-25,Graphics.TOP|Graphics.HCENTER);
		g.drawImage(lifeIcon,viewX+screenWidth-lifeIcon.getWidth()-30,viewY+3,Graphics.TOP|Graphics.HCENTER);
		text="  X ";
		g.drawString(text+lives,viewX+screenWidth-5,viewY+3,Graphics.TOP|Graphics.RIGHT);
		text="Nivel ";
		g.drawString(text+level,viewX+5,viewY+3,Graphics.TOP|Graphics.LEFT);

	}

	private void drawClouds(Graphics g)
	{
		// Two rows of six copies of the cloud strip, each half an image width apart. The upper
		// row, 7 pixels higher, is anchored right and the lower one left, so as
		// Math.abs(cloudScroll) swings the rows drift in opposite directions.
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll),viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll)-cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll)-2*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll)-3*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll)-4*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX+screenWidth+Math.abs(cloudScroll)-5*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight()-7,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll),viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll)+cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll)+2*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll)+3*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll)+4*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.drawImage(cloudImage,viewX-Math.abs(cloudScroll)+5*cloudImage.getWidth()/2,viewY+screenHeight-cloudImage.getHeight(),Graphics.TOP|Graphics.LEFT);

		cloudScroll++;
		// With an image 40 wide, cloudScroll runs 0 to 20, flips to -20 and climbs back, so its
		// absolute value goes 0 to 20, then 20 down to 0, and repeats.
		if(cloudScroll==(cloudImage.getWidth())/2)
		{
			cloudScroll=-cloudScroll;
		}
	}

	// The saved game is stored as a '~'-separated string
	void saveGame(String s)
	{

		try
		{
			// Record 1 of the saved-game store holds the single saved game; it is added when the
			// store is empty and overwritten otherwise. Failures are ignored.
			RecordStore rs=RecordStore.openRecordStore("savedGame",true);
			byte[] record=s.getBytes();
			if(rs.getNumRecords()==0)
			{
				rs.addRecord(record,0,record.length);
			}
			else
			{
				// Overwrite the saved game record
				rs.setRecord(1,record,0,record.length);
			}
			rs.closeRecordStore();

		}

		catch(Exception e)
		{

		}
	}

	/**
	 * Splits the stored string at '~' in saveGame's field order. The first field starts at index
	 * 0; each later field starts just after the previous '~'. For 12~3400~2~7~0~-35~, this gives
	 * cloudIndex 12, score 3400, level 2, lives 7, viewX 0 and viewY -35. Failures, including a
	 * missing record, leave the remaining fields unchanged.
	 */
	void loadGame()
	{
		byte symbol=0;
		byte lastBreak=0;
		try
		{
			RecordStore rs=RecordStore.openRecordStore("savedGame",true);
			byte[] record=rs.getRecord(1);
			String s=new String(record);
			for(byte i=0;i<s.length();i++)
			{

				if(s.charAt(i)=='~')
				{
					symbol++;
					if(symbol==1) {cloudIndex = Integer.parseInt(s.substring(lastBreak, i));} else if(symbol==2) {score = Integer.parseInt(s.substring(lastBreak+1, i));} else if(symbol==3) { level= Integer.parseInt(s.substring(lastBreak+1, i));} else if(symbol==4) { lives= Integer.parseInt(s.substring(lastBreak + 1, i)); }


				else if(symbol==5) viewX= Integer.parseInt(s.substring(lastBreak+1, i));
				else if(symbol==6) viewY=Integer.parseInt(s.substring(lastBreak+1, i));

					lastBreak=i;

				}

			}

			rs.closeRecordStore();

		}catch(Exception e)
		{

		}
	}

	/**
	 * Clears the in-memory table first, then deletes the store; a missing store only raises an
	 * exception that is ignored.
	 */
	public void deleteHighScores() {

		try {
			highScores.reset();
			RecordStore.deleteRecordStore("HiScore");
		} catch (Exception e) {
		}

	}

	// checkHighScore
	public byte checkHighScore()
	{
		// Scans from the top for the first entry below the current score; a score of 0 never
		// qualifies. With scores 500, 400, 300, 200, 100 and a score of 350, i is 2: entries 2 and
		// 3 move to 3 and 4, the old last entry is lost, and slot 2 waits for recordHighScore.
		for (byte i = 0; i < 5; i++)
		{
			if ( Defaults.scores[i] < score && score != 0L)
			{
				for (byte j = 4; j > i; j--)
				{
					Defaults.scores[j] = Defaults.scores[j - 1];
					Defaults.names[j] = Defaults.names[j - 1];
				}
				scoreSlot = i;

				return 1;
			}
		}
		return 0;
	}

	/* New entry comes in
	 *
	 */
	public void recordHighScore(String name) {

		 // Fills the slot opened by checkHighScore and writes the whole table back to storage.
		 Defaults.names[scoreSlot] = name;

		 Defaults.scores[scoreSlot] = score;

		 saveHighScores(highScores);
		}

		// Read back
	public void loadHighScores() {

		// Parses " name~score;" five times: '~' ends a name and ';' ends a score and moves to the
		// next entry. lastBreak starts at 0, so the first name begins at index 1, which is why
		// saveHighScores writes a leading space. The record is closed before parsing, and errors
		// leave the rest of the table as it was.
		byte lastBreak = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore("HiScore", true);
			if (rs.getNumRecords() > 0) {
				byte[] record = rs.getRecord(1);
				rs.closeRecordStore();
				String s = new String(record);
				byte symbol = 0;
				for (byte i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ';') {
						Defaults.scores[symbol] = Integer.parseInt(s.substring(lastBreak+1, i));
						symbol++;
						lastBreak = i;

					} else if (s.charAt(i) == '~') {
						Defaults.names[symbol] = s.substring(lastBreak +1, i);
						lastBreak = i;

					}

				}

			} else {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}

	}
	/**
	 * The leading space is skipped by loadHighScores, which starts each field one character after
	 * the last separator. Record 1 is added or overwritten as in saveGame.
	 */
	public void saveHighScores (Defaults item) {

        // Each entry is stored as name~score;
        String s=" " +
                Defaults.names[0] + "~"
                + Defaults.scores[0] + ";" +
                Defaults.names[1] + "~"
                + Defaults.scores[1] + ";" +
                Defaults.names[2] + "~"
                + Defaults.scores[2] + ";" +
                Defaults.names[3] + "~"
                + Defaults.scores[3] + ";" +
                Defaults.names[4] + "~"
                + Defaults.scores[4] + ";";
        System.out.println(s);
        try{
            RecordStore rs=RecordStore.openRecordStore("HiScore",true);
             byte[] record = s.getBytes();
             if (rs.getNumRecords() == 0) {
                 rs.addRecord(record, 0, record.length);
             } else {
                 rs.setRecord(1, record, 0, record.length);
             }
             rs.closeRecordStore();

        }catch(Exception e){

        }

    }

    /**
     * The flag is the first byte of record 1. The store is created if missing, and with no record
     * getRecord throws, which is ignored, so soundOn keeps its default of 1.
     */
    public static void loadSoundSetting() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Sound", true);
            byte[] record = rs.getRecord(1);
            rs.closeRecordStore();
            soundOn = record[0];
        } catch (Exception e) {
        }
    }

    /**
     * Opens without creating, so this writes only to a store that already exists; loadSoundSetting
     * in the constructor creates it.
     */
    static void saveSoundSetting() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Sound", false);
            byte[] record = new byte[]{soundOn};
            if (rs.getNumRecords() == 0) {
                rs.addRecord(record, 0, record.length);
            } else {
                rs.setRecord(1, record, 0, record.length);
            }
            rs.closeRecordStore();

        } catch (Exception e) {
        }
    }

}
