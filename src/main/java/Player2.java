/*
 * Drives one player character on a MIDP canvas. The state field picks both the sprite sheet that
 * loadImages loads and the branch that paint draws, and each paint call advances a frame counter
 * and, while rising, falling or dropping, the position. Rising copies points from the shared
 * Trajectory into posX and posY and records a mirror offset per step; falling replays those steps
 * backwards with x reflected, then keeps sinking until checkCollision lands it or switches it to
 * the drop state. checkCollision, checkBounds and checkTarget test box overlaps against a cloud, a
 * goodie and a glider. resetPaths builds aiming point tables from the current position and facing,
 * and paintPie reads them by track.angle and power to draw the aim dot, so resetPaths must run
 * again after the sprite moves or turns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Player2 {

    /**
     * Top-left corner of the current frame; the clip rectangle, every collision box and the aim
     * anchor are measured from it.
     */
    public int posX = 0;
    public int posY = 67;
    /**
     * Current sprite sheet with one frame per column; paint shows column n by drawing the sheet n
     * frame widths to the left of posX under a one-frame clip.
     */
    Image sheet = null;
    Image pieImage = null;
    /**
     * Overlays drawn over the idle frame on one paint in five; the flipped one is used when facing
     * left.
     */
    Image eyelidsImage = null;
    Image eyelidsFlipImage = null;
    /**
     * Mirrored sheet with six columns used for left-facing poses; only the default branch of
     * loadImages loads it, so it keeps its last contents while a special state's sheet is in
     * sheet.
     */
    Image flipSheet = null;

    /**
     * Codes for the state field; facingRight and facingLeft continue the same numbering, so they
     * never equal a state code, but they belong in facing.
     */
    public final byte stateIdle = 1;
    public final byte stateRise = 2;
    public final byte stateFall = 3;
    public final byte stateDrop = 4;
    public final byte stateSink = 5;
    public final byte stateShock = 6;
    public final byte stateRain = 7;
    public final byte stateFreeze = 8;
    public final byte facingRight = 9;
    public final byte facingLeft = 10;
    public final byte stateLand = 11;
    public final byte stateHeadUp = 12;
    public final byte stateFinal = 13;

    /**
     * Holds one of the state codes above; switching it to sink, shock, rain or freeze needs a
     * loadImages call before the next paint so that sheet and frameWidth match the new branch.
     */
    public int state = 0;
    /**
     * Animation counter advanced by paint. Idle, final and drop wrap it; the other animated states
     * let it keep growing and stay on their last column. Set it to 0 when entering a state.
     */
    public int frameIndex = 0;
    /**
     * Width of one column of sheet, found by dividing the sheet width by its column count in
     * loadImages; the collision boxes and aim anchors also use it.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;
    public int flipFrameWidth = 0;
    public int flipFrameHeight = 0;
    /**
     * 1 after the latest checkCollision found a landing, else 0.
     */
    public int collided = 0;
    public int facing = 0;

    /**
     * Shared trajectory: paint reads traj points and angle from it, calls computeStep while idle,
     * and writes prevX and prevY after each paint.
     */
    Trajectory track;
    /**
     * Index of the current traj point; it counts up while rising and back down while falling.
     */
    public int pathIndex = 0;
    /**
     * Per-step x offsets recorded during rise and added back during fall; it has 50 entries, so on
     * a rise longer than 50 steps the write lands in the catch in paint.
     */
    int[] offsets;

    /**
     * Aim dot position, chosen by paintPie from the aim tables.
     */
    int targetX = 0;
    int targetY = 0;
    /**
     * Position of the red launch marker drawn by paintPie.
     */
    public int pieStartX;
    public int pieStartY;
    int holdTimer = 0;
    int lastAction = 0;
    /**
     * Launch point for the aim tables, set by resetPaths from posX, posY, frameWidth and facing.
     */
    int anchorX = 0;
    int anchorY = 0;

    /**
     * Aim tables of eight points each, running outward from the anchor. Each table serves two
     * angles, and the angle below 90 is mirrored in x about the anchor. The row is power / 5, so
     * power must stay within 0 to 39 to index a row.
     */
    int[][] aimPath90;
    int[][] aimPath80;
    int[][] aimPath70;
    int[][] aimPath60;
    int[][] aimPath50;
    int[][] aimPath40;
    int[][] aimPath30;
    int[][] aimPath20;
    int[][] aimPath10;
    int[][] aimPath0;

    /**
     * Launch strength: it indexes the aim tables through power / 5 and drops by 2 per rise paint,
     * so a power of 10 rises for 5 paints.
     */
    byte power;
    /**
     * Set to 1 to draw collision boxes and a collision label over the scene.
     */
    public int debugMode = 0;

    /**
     * Order matters here. State must be idle before loadImages so that the 12-column sheet and the
     * flip sheet load. loadImages and the Trajectory must both exist before resetPaths, which
     * reads frameWidth and writes track.angle.
     */
    public Player2() {
        state = stateIdle;
        loadImages();
        track = new Trajectory();
        offsets = new int[50];
        facing = facingRight;
        resetPaths();
        // paintPie has not run yet, so the launch marker takes the initial values of targetX and
        // targetY.
        pieStartX = targetX;
        pieStartY = targetY;
        // A load failure is only printed; the image fields it did not reach stay null.
        try {
            eyelidsImage = Image.createImage("/garfield/eyelids.png");
            eyelidsFlipImage = Image.createImage("/garfield/eyelids_flip.png");
            pieImage = Image.createImage("/pie.png");
        } catch (Exception e) {
            System.out.println("Error loading pie Image " + e);
        }
    }

    /**
     * Chooses a sheet from state and sets the frame size from it: frameWidth is the sheet width
     * divided by its column count, e.g. a 360-pixel sheet with 12 columns gives 30.
     */
    public void loadImages() {
        // Cleared first, so a failed load leaves sheet null instead of the previous state's image,
        // while frameWidth and frameHeight keep their old values.
        sheet = null;
        try {
            if (state == stateSink) {
                sheet = Image.createImage("/garfield/sink.png");
                frameWidth = sheet.getWidth() / 3;
                frameHeight = sheet.getHeight();
            } else if (state == stateShock) {
                sheet = Image.createImage("/garfield/shock.png");
                frameWidth = sheet.getWidth() / 2;
                frameHeight = sheet.getHeight();
            } else if (state == stateRain) {
                sheet = Image.createImage("/garfield/garf_in_rain.png");
                frameWidth = sheet.getWidth() / 2;
                frameHeight = sheet.getHeight();
            } else if (state == stateFreeze) {
                sheet = Image.createImage("/garfield/freeze.png");
                frameWidth = sheet.getWidth() / 3;
                frameHeight = sheet.getHeight();
            } else {
                sheet = Image.createImage("/garfield/garfield.png");
                flipSheet = Image.createImage("/garfield/garfield_flip.png");
                frameWidth = sheet.getWidth() / 12;
                frameHeight = sheet.getHeight();
                flipFrameWidth = flipSheet.getWidth() / 6;
                flipFrameHeight = flipSheet.getHeight();
            }
        } catch (Exception e) {
            System.out.println(" Error loading garfield image " + e);
        }
    }

    /**
     * Each call both draws one frame and advances the state's animation, and in rise, fall and
     * drop it also moves the sprite, so two calls in one tick move the sprite twice.
     */
    public void paint(Graphics g) {
        if (state == stateIdle) {
            // Column 2 of the sheet is the idle pose. The counter cycles 1 to 5: at 5 the eyelid
            // overlay is drawn, the counter resets to 0 and is then incremented to 1.
            if (facing == facingRight) {
                g.setClip(posX, posY, frameWidth, frameHeight);
                g.drawImage(sheet, posX - 2 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                if (frameIndex >= 5) {
                    g.drawImage(eyelidsImage, posX - 2 * frameWidth + 107, posY + 7, Graphics.TOP | Graphics.LEFT);
                    frameIndex = 0;
                }
                frameIndex++;
            } else {
                // The flip sheet's idle pose is its column 5.
                g.setClip(posX, posY, flipFrameWidth, flipFrameHeight);
                g.drawImage(flipSheet, posX - 5 * flipFrameWidth, posY, Graphics.TOP | Graphics.LEFT);
                if (frameIndex >= 5) {
                    g.drawImage(eyelidsFlipImage, posX - 2 * frameWidth + 105, posY + 7, Graphics.TOP | Graphics.LEFT);
                    frameIndex = 0;
                }
                frameIndex++;
            }
            // The aim overlay and the trajectory step run only while idle; the catch prints and
            // absorbs any exception from either, such as an aim table row beyond 7 when power
            // exceeds 39.
            try {
                paintPie(g);
                track.computeStep();
            } catch (Exception e) {
                System.out.println("Yo mapper error " + e);
            }
        } else if (state == stateFinal) {
            g.setClip(posX, posY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 2) {
                g.drawImage(sheet, posX - 1 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 2 && frameIndex < 4) {
                g.drawImage(sheet, posX - 7 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 4 && frameIndex <= 5) {
                g.drawImage(sheet, posX - 8 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex == 6) {
                g.drawImage(sheet, posX - 8 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex = 0;
            }
        } else if (state == stateRise) {
            // Power is checked before it is spent. On the paint where it is 0 or below, pathIndex
            // steps back to the last point used and the state becomes fall, while the rise frame
            // is still drawn at the unchanged position. With power 10, paints at indexes 0 to 4
            // move the sprite and the sixth paint sets pathIndex to 4.
            if (power <= 0) {
                pathIndex--;
                state = stateFall;
            } else if (power > 0) {
                posX = track.traj[pathIndex][0];
                posY = track.traj[pathIndex][1];
                try {
                    // Records twice the distance from this point to the traj point at track.count;
                    // adding it back during fall reflects x about that point. For example, a count
                    // point at x 50 and posX 40 give 20, so the falling x becomes 60.
                    offsets[pathIndex] = (track.traj[track.count][0] - posX) * 2;
                } catch (Exception e) {
                    System.out.println("Yo array error " + e);
                }
                power -= 2;
                pathIndex++;
            }
            // Rise shows column 3 for one paint and then column 4 for the rest of the climb; when
            // flipped, column 4 and then column 3.
            if (facing == facingRight) {
                g.setClip(posX, posY, frameWidth, frameHeight);
                if (frameIndex >= 0 && frameIndex < 1) {
                    g.drawImage(sheet, posX - 3 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                    frameIndex++;
                } else if (frameIndex >= 1) {
                    g.drawImage(sheet, posX - 4 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                    frameIndex++;
                }
            } else {
                g.setClip(posX, posY, flipFrameWidth, flipFrameHeight);
                if (frameIndex >= 0 && frameIndex < 1) {
                    g.drawImage(flipSheet, posX - 4 * flipFrameWidth, posY, Graphics.TOP | Graphics.LEFT);
                    frameIndex++;
                } else if (frameIndex >= 1) {
                    g.drawImage(flipSheet, posX - 3 * flipFrameWidth, posY, Graphics.TOP | Graphics.LEFT);
                    frameIndex++;
                }
            }
        } else if (state == stateFall) {
            // Retraces the rise points from pathIndex down to 1 with mirrored x. Once pathIndex is
            // 0, the sprite drops 4 pixels per paint until checkCollision lands it or, once its
            // feet pass below a cloud strip, switches it to drop.
            if (power <= 0 && pathIndex >= 1) {
                posX = track.traj[pathIndex][0] + offsets[pathIndex];
                posY = track.traj[pathIndex][1];
                pathIndex--;
            } else {
                posY += 4;
            }
            // Fall shows column 5, or flip column 2 when facing left.
            g.setClip(posX, posY, frameWidth, frameHeight);
            if (facing == facingRight) {
                g.drawImage(sheet, posX - 5 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(posX, posY, flipFrameWidth, flipFrameHeight);
                g.drawImage(flipSheet, posX - 2 * flipFrameWidth, posY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (state == stateDrop) {
            // Drop sinks 2 pixels per paint and alternates columns 9 and 10: the counter runs 0,
            // 1, 2 and then returns to 1, so 2 reuses column 9.
            posY += 2;
            g.setClip(posX, posY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 1) {
                g.drawImage(sheet, posX - 9 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 1 && frameIndex < 2) {
                g.drawImage(sheet, posX - 10 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex == 2) {
                g.drawImage(sheet, posX - 9 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex = 1;
            }
        } else if (state == stateSink) {
            // Sink, rain and freeze hold each column for three paints and stay on the last branch
            // once the counter reaches 9; from its second column on, sink lowers the frame 5
            // pixels.
            int actualY = 5;
            g.setClip(posX, posY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 3) {
                g.drawImage(sheet, posX, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 3 && frameIndex < 6) {
                g.drawImage(sheet, posX - 1 * frameWidth, posY + actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 6 && frameIndex < 9) {
                g.drawImage(sheet, posX - 2 * frameWidth, posY + actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 9) {
                g.drawImage(sheet, posX - 3 * frameWidth, posY + actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            }
        } else if (state == stateShock) {
            // The shock frame is drawn 7 pixels left of posX and 15 pixels above posY, with the
            // clip moved to match. Its column changes every three paints and stays on the third
            // from counter 6 on.
            int actualY = 15;
            int actualX = 7;
            g.setClip(posX - actualX, posY - actualY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 3) {
                g.drawImage(sheet, posX - actualX, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 3 && frameIndex < 6) {
                g.drawImage(sheet, posX - actualX - 1 * frameWidth, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 6) {
                g.drawImage(sheet, posX - actualX - 2 * frameWidth, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            }
        } else if (state == stateRain) {
            // Rain draws and clips 8 pixels above posY.
            int actualY = 8;
            g.setClip(posX, posY - actualY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 3) {
                g.drawImage(sheet, posX, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 3 && frameIndex < 6) {
                g.drawImage(sheet, posX - 1 * frameWidth, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 6 && frameIndex < 9) {
                g.drawImage(sheet, posX - 2 * frameWidth, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 9) {
                g.drawImage(sheet, posX - 3 * frameWidth, posY - actualY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            }
        } else if (state == stateFreeze) {
            g.setClip(posX, posY, frameWidth, frameHeight);
            if (frameIndex >= 0 && frameIndex < 3) {
                g.drawImage(sheet, posX, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 3 && frameIndex < 6) {
                g.drawImage(sheet, posX - 1 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 6 && frameIndex < 9) {
                g.drawImage(sheet, posX - 2 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            } else if (frameIndex >= 9) {
                g.drawImage(sheet, posX - 3 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
                frameIndex++;
            }
        } else if (state == stateLand) {
            // Facing right, the landing pose is column 6, shifted 5 more pixels left and 2 up,
            // under a clip 5 pixels narrower and 4 shorter; facing left, it is flip column 0.
            if (facing == facingRight) {
                g.setClip(posX, posY - 2, frameWidth - 5, frameHeight - 4);
                g.drawImage(sheet, posX - 6 * frameWidth - 5, posY - 2, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(posX, posY, flipFrameWidth, flipFrameHeight);
                g.drawImage(flipSheet, posX, posY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (state == stateHeadUp) {
            // Head-up uses column 6, or flip column 1 when facing left.
            if (facing == facingRight) {
                g.setClip(posX, posY, frameWidth, frameHeight);
                g.drawImage(sheet, posX - 6 * frameWidth, posY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(posX, posY, flipFrameWidth, flipFrameHeight);
                g.drawImage(flipSheet, posX - 1 * flipFrameWidth, posY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Stores this call's final position in the trajectory, after any move made above.
        track.prevX = posX;
        track.prevY = posY;
    }

    /**
     * Tests whether the sprite's feet touch a cloud's top strip and, on a hit, snaps the sprite
     * onto it; returns 1 on a hit, else 0.
     */
    public int checkCollision(CloudSprite cloud, Graphics g) {
        // A type 5 cloud offers no landing while its seconds value is from 20 to 40 inclusive, and
        // collided is set to 0 then.
        if (cloud.type == 5 && cloud.seconds >= 20 && cloud.seconds <= 40) {
            collided = 0;
        } else {
            // The foot box starts 3 pixels in when facing left and 17 when facing right, is
            // frameWidth - 20 wide and covers the bottom 5 pixels. It must reach the cloud's strip
            // in x and also overlap, in y, the band from cloud.y + 5 to cloud.y + 9.
            if (facing == facingLeft) {
                if (posX + 3 + frameWidth - 20 >= cloud.x + 8 && posX + 3 <= cloud.x + cloud.width - 20 + 10 && posY + frameHeight >= cloud.y + 5 && posY + frameHeight - 5 <= cloud.y + 5 + 4) {
                    if (debugMode == 1) {
                        g.setColor(255, 255, 0);
                        g.drawString("COLLIDED", 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    // Snapping puts the sprite's bottom 8 pixels below cloud.y, inside the strip,
                    // so while posY stays unchanged the height tests pass again on the next check.
                    posX = cloud.x;
                    posY = cloud.y - frameHeight + 8;
                    collided = 1;
                } else {
                    collided = 0;
                    // Only a sprite that has finished retracing its path, with pathIndex 0, and
                    // whose feet are already below the strip's top switches to drop; the counter
                    // restarts for the drop animation.
                    if (posY + frameHeight - 5 > cloud.y + 5 && state == stateFall && pathIndex == 0) {
                        frameIndex = 0;
                        state = stateDrop;
                    }
                }
            } else if (facing == facingRight) {
                // Example facing right: a cloud at (40, 100) with width 60, frameWidth 30,
                // frameHeight 40, posX 30 and posY 66 give feet spanning x 47 to 57 and y 101 to
                // 106. All four tests pass, so the sprite snaps to (40, 68).
                if (posX + 17 + frameWidth - 20 >= cloud.x + 8 && posX + 17 <= cloud.x + cloud.width - 20 + 10 && posY + frameHeight >= cloud.y + 5 && posY + frameHeight - 5 <= cloud.y + 5 + 4) {
                    if (debugMode == 1) {
                        g.setColor(255, 255, 0);
                        g.drawString("COLLIDED", 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    posX = cloud.x;
                    posY = cloud.y - frameHeight + 8;
                    collided = 1;
                } else {
                    collided = 0;
                    if (posY + frameHeight - 5 > cloud.y + 5 && state == stateFall && pathIndex == 0) {
                        frameIndex = 0;
                        state = stateDrop;
                    }
                }
            }
        }
        // Debug view: the foot box in black and the cloud strip in blue.
        if (debugMode == 1) {
            if (facing == facingLeft) {
                g.setColor(0x00000000);
                g.drawRect(posX + 3, posY + frameHeight - 5, frameWidth - 20, 5);
                g.setColor(0x000000FF);
                g.drawRect(cloud.x + 10, cloud.y + 5, cloud.width - 20, 4);
            } else if (facing == facingRight) {
                g.setColor(0x00000000);
                g.drawRect(posX + 17, posY + frameHeight - 5, frameWidth - 20, 5);
                g.setColor(0x000000FF);
                g.drawRect(cloud.x + 10, cloud.y + 5, cloud.width - 20, 4);
            }
        }
        return collided;
    }

    /**
     * Returns 1 when the sprite's body box, inset 10 pixels on the left, right and top, overlaps
     * the goodie's frame rectangle, touching edges included; otherwise 0. For example, posX 30
     * with frameWidth 30 spans x 40 to 50, which meets a goodie at x 50.
     */
    public byte checkBounds(Goodie goodie, Graphics g) {
        if (debugMode == 1) {
            // The debug clip is fixed to the top-left 100 by 100 pixels, so boxes outside it are
            // not drawn.
            g.setClip(0, 0, 100, 100);
            g.setColor(0x00000000);
            g.drawRect(posX + 10, posY + 10, frameWidth - 20, frameHeight - 10);
            g.setColor(0x000000FF);
            g.drawRect(goodie.x, goodie.y, goodie.frameWidth, goodie.frameHeight);
        }
        if (posX + 10 + frameWidth - 20 >= goodie.x && posX + 10 <= goodie.x + goodie.frameWidth && posY + frameHeight >= goodie.y && posY + 10 <= goodie.y + goodie.frameHeight) {
            return 1;
        }
        return 0;
    }

    /**
     * Uses the same body box as checkBounds, tested against a fixed 20 by 5 strip at offset (24,
     * 2) from the glider; returns 1 on overlap.
     */
    public byte checkTarget(Glider glider, Graphics g) {
        if (debugMode == 1) {
            g.setClip(posX, posY, 100, 100);
            g.setColor(0x00000000);
            g.drawRect(posX + 10, posY + 10, frameWidth - 20, frameHeight - 10);
            g.setColor(0x000000FF);
            g.setClip(glider.x, glider.y, 100, 100);
            g.drawRect(glider.x + 24, glider.y + 2, 20, 5);
        }
        // The vertical test compares the sprite's full bottom with glider.y and the inset top posY
        // + 10 with glider.y + 7.
        if (posX + 10 + frameWidth - 20 >= glider.x && posX + 10 <= glider.x + 24 + 20 && posY + frameHeight >= glider.y && posY + 10 <= glider.y + 2 + 5) {
            return 1;
        }
        return 0;
    }

    /**
     * Rebuilds all aim tables from the current posX, posY, frameWidth and facing, then resets the
     * aim to straight up with zero power, which puts the aim dot on the anchor itself.
     */
    public void resetPaths() {
        if (facing == facingRight) {
            // The anchor sits 12 pixels right of the sprite's centre when facing right, 15 left of
            // it when facing left, and 29 pixels below posY. For example, posX 0, posY 67 and
            // frameWidth 30 give (27, 96) facing right.
            anchorX = posX + frameWidth / 2 - 1 + 13;
            anchorY = posY - 6 + 35;
        } else {
            anchorX = posX + frameWidth / 2 - 1 - 14;
            anchorY = posY - 6 + 35;
        }
        // Row 0 of each table is the anchor itself, so zero power always aims at the anchor;
        // higher rows step further out.
        aimPath90 = new int[][]{ // angle 90
            {anchorX, anchorY},
            {anchorX, anchorY - 9},
            {anchorX, anchorY - 14},
            {anchorX, anchorY - 19},
            {anchorX, anchorY - 22},
            {anchorX, anchorY - 26},
            {anchorX, anchorY - 30},
            {anchorX, anchorY - 34}
        };
        // Table x offsets all point right; paintPie uses them unchanged for angles 100 to 180 and
        // mirrors them for 0 to 80, from nearly vertical here to flat in aimPath0.
        aimPath80 = new int[][]{ // angles 80 and 100
            {anchorX, anchorY},
            {anchorX + 2, anchorY - 9},
            {anchorX + 3, anchorY - 13},
            {anchorX + 3, anchorY - 18},
            {anchorX + 4, anchorY - 22},
            {anchorX + 4, anchorY - 25},
            {anchorX + 5, anchorY - 29},
            {anchorX + 5, anchorY - 34}
        };
        aimPath70 = new int[][]{ // angles 70 and 110
            {anchorX, anchorY},
            {anchorX + 3, anchorY - 9},
            {anchorX + 4, anchorY - 13},
            {anchorX + 6, anchorY - 17},
            {anchorX + 7, anchorY - 21},
            {anchorX + 8, anchorY - 25},
            {anchorX + 9, anchorY - 28},
            {anchorX + 10, anchorY - 32}
        };
        aimPath60 = new int[][]{ // angles 60 and 120
            {anchorX, anchorY},
            {anchorX + 5, anchorY - 8},
            {anchorX + 7, anchorY - 12},
            {anchorX + 9, anchorY - 15},
            {anchorX + 11, anchorY - 18},
            {anchorX + 13, anchorY - 22},
            {anchorX + 15, anchorY - 25},
            {anchorX + 17, anchorY - 29}
        };
        aimPath50 = new int[][]{ // angles 50 and 130
            {anchorX, anchorY},
            {anchorX + 6, anchorY - 7},
            {anchorX + 8, anchorY - 11},
            {anchorX + 9, anchorY - 13},
            {anchorX + 14, anchorY - 17},
            {anchorX + 16, anchorY - 20},
            {anchorX + 19, anchorY - 23},
            {anchorX + 21, anchorY - 26}
        };
        aimPath40 = new int[][]{ // angles 40 and 140
            {anchorX, anchorY},
            {anchorX + 8, anchorY - 6},
            {anchorX + 11, anchorY - 8},
            {anchorX + 14, anchorY - 11},
            {anchorX + 17, anchorY - 12},
            {anchorX + 20, anchorY - 16},
            {anchorX + 23, anchorY - 19},
            {anchorX + 27, anchorY - 21}
        };
        aimPath30 = new int[][]{ // angles 30 and 150
            {anchorX, anchorY},
            {anchorX + 8, anchorY - 5},
            {anchorX + 12, anchorY - 7},
            {anchorX + 16, anchorY - 9},
            {anchorX + 19, anchorY - 10},
            {anchorX + 22, anchorY - 13},
            {anchorX + 26, anchorY - 15},
            {anchorX + 29, anchorY - 17}
        };
        aimPath20 = new int[][]{ // angles 20 and 160
            {anchorX, anchorY},
            {anchorX + 9, anchorY - 3},
            {anchorX + 13, anchorY - 4},
            {anchorX + 17, anchorY - 6},
            {anchorX + 21, anchorY - 7},
            {anchorX + 24, anchorY - 8},
            {anchorX + 28, anchorY - 10},
            {anchorX + 31, anchorY - 11}
        };
        aimPath10 = new int[][]{ // angles 10 and 170
            {anchorX, anchorY},
            {anchorX + 9, anchorY - 1},
            {anchorX + 13, anchorY - 2},
            {anchorX + 17, anchorY - 2},
            {anchorX + 21, anchorY - 4},
            {anchorX + 25, anchorY - 4},
            {anchorX + 29, anchorY - 5},
            {anchorX + 34, anchorY - 6}
        };
        // Flat path: y stays on the anchor row and x reaches 36 pixels out.
        aimPath0 = new int[][]{ // angles 0 and 180
            {anchorX, anchorY},
            {anchorX + 9, anchorY},
            {anchorX + 13, anchorY},
            {anchorX + 17, anchorY},
            {anchorX + 21, anchorY},
            {anchorX + 25, anchorY},
            {anchorX + 29, anchorY},
            {anchorX + 36, anchorY}
        };
        // Angle and power are reset along with the tables, so calling this discards the current
        // aim.
        track.angle = 90;
        power = 0;
    }

    /**
     * Draws the held pie and the red launch marker at pieStartX and pieStartY, then chooses the
     * aim point for the current angle and power and, while idle, draws it as a green dot.
     */
    private void paintPie(Graphics g) {
        if (facing == facingRight) {
            // The pie sheet holds two images side by side, and its bottom sits 33 pixels below
            // posY. Facing right shows the left half at 13 pixels right of centre; facing left
            // draws the sheet half its width left of the clip, so only the right half shows.
            g.setClip(posX + frameWidth / 2 + 13, (posY - pieImage.getHeight()) + 33, pieImage.getWidth() / 2, pieImage.getHeight());
            g.drawImage(pieImage, posX + frameWidth / 2 + 13, (posY - pieImage.getHeight()) + 33, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip((posX + frameWidth / 2 - pieImage.getWidth() / 2) - 13, (posY - pieImage.getHeight()) + 33, pieImage.getWidth() / 2, pieImage.getHeight());
            g.drawImage(pieImage, (posX + frameWidth / 2 - pieImage.getWidth() / 2) - 13 - (pieImage.getWidth() / 2), (posY - pieImage.getHeight()) + 33, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(255, 0, 0);
        // Each 4-pixel dot gets its own 10-pixel clip square so that the pie's clip does not cut
        // it off.
        g.setClip(pieStartX, pieStartY, 10, 10);
        g.fillArc(pieStartX, pieStartY, 4, 4, 0, 360);
        g.setColor(0);
        g.drawArc(pieStartX, pieStartY, 4, 4, 0, 360);
        // angles below 90 mirror the path around the launch point
        switch (track.angle) {
            case 0:
                // aimPath90[0][0] is the anchor x, so the result is 2 * anchorX - x; e.g. anchorX
                // 27 at row 7 gives 63 - 72 = -9.
                targetX = aimPath0[power / 5][0] - ((aimPath0[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath0[power / 5][1];
                break;
            case 10:
                targetX = aimPath10[power / 5][0] - ((aimPath10[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath10[power / 5][1];
                break;
            case 20:
                targetX = aimPath20[power / 5][0] - ((aimPath20[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath20[power / 5][1];
                break;
            case 30:
                targetX = aimPath30[power / 5][0] - ((aimPath30[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath30[power / 5][1];
                break;
            case 40:
                targetX = aimPath40[power / 5][0] - ((aimPath40[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath40[power / 5][1];
                break;
            case 50:
                targetX = aimPath50[power / 5][0] - ((aimPath50[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath50[power / 5][1];
                break;
            case 60:
                targetX = aimPath60[power / 5][0] - ((aimPath60[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath60[power / 5][1];
                break;
            case 70:
                targetX = aimPath70[power / 5][0] - ((aimPath70[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath70[power / 5][1];
                break;
            case 80:
                targetX = aimPath80[power / 5][0] - ((aimPath80[power / 5][0] - aimPath90[0][0]) * 2);
                targetY = aimPath80[power / 5][1];
                break;
            case 90:
                // Angle 90 uses the vertical table unchanged; cases 100 to 180 use the table for
                // 180 minus the angle without mirroring, so they point right.
                targetX = aimPath90[power / 5][0];
                targetY = aimPath90[power / 5][1];
                break;
            case 100:
                targetX = aimPath80[power / 5][0];
                targetY = aimPath80[power / 5][1];
                break;
            case 110:
                targetX = aimPath70[power / 5][0];
                targetY = aimPath70[power / 5][1];
                break;
            case 120:
                targetX = aimPath60[power / 5][0];
                targetY = aimPath60[power / 5][1];
                break;
            case 130:
                targetX = aimPath50[power / 5][0];
                targetY = aimPath50[power / 5][1];
                break;
            case 140:
                targetX = aimPath40[power / 5][0];
                targetY = aimPath40[power / 5][1];
                break;
            case 150:
                targetX = aimPath30[power / 5][0];
                targetY = aimPath30[power / 5][1];
                break;
            case 160:
                targetX = aimPath20[power / 5][0];
                targetY = aimPath20[power / 5][1];
                break;
            case 170:
                targetX = aimPath10[power / 5][0];
                targetY = aimPath10[power / 5][1];
                break;
            case 180:
                targetX = aimPath0[power / 5][0];
                targetY = aimPath0[power / 5][1];
                break;
        }

        // The green aim dot appears only in the idle state.
        if (state == stateIdle) {
            g.setColor(0, 255, 0);
            g.setClip(targetX, targetY, 10, 10);
            g.fillArc(targetX, targetY, 4, 4, 0, 360);
            g.setColor(0);
            g.drawArc(targetX, targetY, 4, 4, 0, 360);
        }
    }
}
