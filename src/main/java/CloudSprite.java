/*
 * Draws one cloud of a level from a shared strip image. It picks a cell by type, and for types 1
 * and 2 by a frame counter that advances on each draw call. Clouds can sway along an axis. Types 1
 * to 4 can overlay a clock, and type 5 has a visibility cycle; both are driven by a seconds count
 * that rises once per elapsed second, measured from lastTime. draw both renders the cloud and
 * advances all its motion, animation and timing state, so it runs once per frame, after
 * loadCloudImage has set the shared image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CloudSprite {
    public int x;
    public int y;
    /**
     * Shared by every instance and set only by loadCloudImage; it stays null if loading fails.
     */
    static Image cloudImage = null;
    public int frame = 0;
    public int type = 1;
    public int levelRow = 0;
    public int width = 0;
    public int height = 0;
    public int panDirection;
    public byte showClock = 0;
    public Image clockImage;
    /**
     * Drives both the clock hand and the type 5 show/hide cycle. Starting at 20 makes a type 5
     * cloud visible at first.
     */
    public int seconds = 20;
    /**
     * Set at construction, so the first one-second tick comes about a second after the cloud is
     * created.
     */
    private long lastTime;
    public int moveAxis = 0;
    public byte moveCounter = 0;
    public byte moveDirection = 0;
    public byte clockDisabled = 0;

    public CloudSprite(int type, int levelRow, int tileX, int tileY, int panDirection, int moveAxis) {
        this.type = type;
        this.levelRow = levelRow;
        // Tile coordinates become pixels at 16 per tile, e.g. tileX 3 gives x 48.
        this.x = tileX * 16;
        this.y = tileY * 16;
        this.moveAxis = moveAxis;
        this.panDirection = panDirection;
        this.lastTime = System.currentTimeMillis();
        this.width = 40;
        this.height = 40;
    }

    /**
     * Must run before any draw call, because every cell is cut from this one image.
     */
    public static void loadCloudImage() {
        try {
            cloudImage = Image.createImage("/clouds/clouds.png");
        } catch (Exception e) {
            System.out.println(" Error loading cloud image " + e);
        }

    }

    public void draw(Graphics g) {
        // Moving clouds swing back and forth by 90 pixels, horizontally (1) or vertically (2)
        if (this.moveAxis == 1) {
            // Each call moves the cloud 5 pixels and adds 5 to the counter, so it reverses after
            // 18 calls. Direction 0 starts it moving right or down. The counter peaks at 90, which
            // still fits in a byte.
            if (this.moveDirection == 1) {
                this.x -= 5;
                this.moveCounter = (byte)(this.moveCounter + 5);
                if (this.moveCounter >= 90) {
                    this.moveDirection = 0;
                    this.moveCounter = 0;
                }
            } else {
                this.x += 5;
                this.moveCounter = (byte)(this.moveCounter + 5);
                if (this.moveCounter >= 90) {
                    this.moveDirection = 1;
                    this.moveCounter = 0;
                }
            }
        } else if (this.moveAxis == 2) {
            if (this.moveDirection == 1) {
                this.y -= 5;
                this.moveCounter = (byte)(this.moveCounter + 5);
                if (this.moveCounter >= 90) {
                    this.moveDirection = 0;
                    this.moveCounter = 0;
                }
            } else {
                this.y += 5;
                this.moveCounter = (byte)(this.moveCounter + 5);
                if (this.moveCounter >= 90) {
                    this.moveDirection = 1;
                    this.moveCounter = 0;
                }
            }
        }

        // The cloud image is a horizontal strip; the clip selects one cell of it
        g.setClip(this.x, this.y, this.width, this.height);
        // Drawing the strip at x minus n times the width puts cell n under the 40 by 40 clip; type
        // 0 shows cell 0.
        switch (this.type) {
            case 0:
                g.drawImage(cloudImage, this.x, this.y, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:

                // Seven-call cycle: frames 0 to 2 show cell 1, and frames 3 to 6 show cell 2, with
                // frame 6 wrapping to 0.
                if (this.frame >= 0 && this.frame < 3) {
                    g.drawImage(cloudImage, this.x - this.width, this.y, Graphics.TOP | Graphics.LEFT);
                    ++this.frame;
                } else if (this.frame >= 3 && this.frame <= 5) {
                    g.drawImage(cloudImage, this.x - this.width * 2, this.y, Graphics.TOP | Graphics.LEFT);
                    ++this.frame;
                } else if (this.frame == 6) {
                    g.drawImage(cloudImage, this.x - this.width * 2, this.y, Graphics.TOP | Graphics.LEFT);
                    this.frame = 0;
                }
                if (this.showClock == 1) {
                    this.drawClock(g);
                }
                break;
            case 2:
                g.setClip(this.x, this.y, this.width, this.height);
                // Cells 5 to 8 are shown one per call, then the cycle restarts.
                if (this.frame == 0) {
                    g.drawImage(cloudImage, this.x - this.width * 5, this.y, Graphics.TOP | Graphics.LEFT);
                    ++this.frame;
                } else if (this.frame == 1) {
                    g.drawImage(cloudImage, this.x - this.width * 6, this.y, Graphics.TOP | Graphics.LEFT);
                    ++this.frame;
                } else if (this.frame == 2) {
                    g.drawImage(cloudImage, this.x - this.width * 7, this.y, Graphics.TOP | Graphics.LEFT);
                    ++this.frame;
                } else if (this.frame == 3) {
                    g.drawImage(cloudImage, this.x - this.width * 8, this.y, Graphics.TOP | Graphics.LEFT);
                    this.frame = 0;
                }
                if (this.showClock == 1) {
                    this.drawClock(g);
                }
                break;
            case 3:
                g.drawImage(cloudImage, this.x - this.width * 3, this.y, Graphics.TOP | Graphics.LEFT);
                if (this.showClock == 1) {
                    this.drawClock(g);
                }
                break;
            case 4:
                g.drawImage(cloudImage, this.x - this.width * 4, this.y, Graphics.TOP | Graphics.LEFT);
                if (this.showClock == 1) {
                    this.drawClock(g);
                }
                break;
            case 5:
                // At least 1000 ms must pass for a tick, and at most one tick happens per call, so
                // slow drawing makes seconds lag behind real time.
                if ((System.currentTimeMillis() - lastTime) / 1000L >= 1L) {
                    ++this.seconds;
                    this.lastTime = System.currentTimeMillis();
                }

                // The cloud is drawn while seconds is 0 to 20 and hidden from 21 to 39; at 40 it
                // resets to 0. That gives about 21 s shown and 19 s hidden.
                if (this.seconds <= 20) {
                    g.drawImage(cloudImage, this.x, this.y, Graphics.TOP | Graphics.LEFT);
                } else if (this.seconds >= 40) {
                    this.seconds = 0;
                }
        }

    }

    /**
     * Only runs when clockDisabled is 0. It loads the clock image lazily on first use and shares
     * seconds and lastTime with the rest of the cloud.
     */
    private void drawClock(Graphics g) {
        if (this.clockDisabled == 0) {
            if (this.clockImage == null) {
                try {
                    this.clockImage = Image.createImage("/clock.png");
                } catch (Exception e) {
                    System.out.println(" error loading clock image " + e);
                }
            }

            if ((System.currentTimeMillis() - this.lastTime) / 1000L >= 1L) {
                ++this.seconds;
                this.lastTime = System.currentTimeMillis();
            }

            // The clock image holds three equal frames. The clip is one frame wide, centred on the
            // cloud: a 72 px image gives 24 px frames at x + 20 - 12 = x + 8.
            g.setClip(this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2, this.y + 8, this.clockImage.getWidth() / 3, this.clockImage.getHeight());
            g.setColor(16777215);
            // A white 10 px disc forms the dial; the black arc below is painted over it.
            g.fillArc(this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2 + 7, this.y + 11 + 3, 10, 10, 0, 360);
            g.setColor(0);
            // The arc starts at 90 degrees (top) and sweeps a negative angle, i.e. clockwise, by 6
            // degrees per second. So 20 s fills 120 degrees and 60 s the full circle.
            g.fillArc(this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2 + 7, this.y + 11 + 3, 10, 10, 90, -6 * this.seconds);
            // The clock image holds three frames; after 30 seconds it blinks between two of them
            if (this.seconds <= 30) {
                // Shifting left by one frame width shows the middle frame. After 30 s, even
                // seconds show the first frame and odd seconds the third.
                g.drawImage(this.clockImage, this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2 - this.clockImage.getWidth() / 3, this.y + 8, Graphics.TOP | Graphics.LEFT);
            } else if (this.seconds % 2 == 0) {
                g.drawImage(this.clockImage, this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2, this.y + 8, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.clockImage, this.x + this.width / 2 - this.clockImage.getWidth() / 3 / 2 - 2 * (this.clockImage.getWidth() / 3), this.y + 8, Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    /**
     * Types 1 to 5 map to 7, 6, 5, 8 and 4; any other type gives 0.
     */
    public int getTimeUpState() {
        int index = 0;
        if (this.type == 1) {
            index = 7;
        } else if (this.type == 3) {
            index = 5;
        } else if (this.type == 4) {
            index = 8;
        } else if (this.type == 2) {
            index = 6;
        } else if (this.type == 5) {
            index = 4;
        }

        return index;
    }
}
