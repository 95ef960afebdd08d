/*
 * Draws one frame of a shared sprite sheet split into six equal-width columns at a tile position;
 * loadSheet must run before any Goodie is built, since the constructor reads the sheet's size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Goodie {
    public int x = 0, y = 0;
    public int frameWidth, frameHeight;
    public int frameIndex = 0;
    public static Image spriteSheet;

    public Goodie(int index, int col, int row) {
        x = col * 16;
        y = row * 16;
        frameWidth = spriteSheet.getWidth() / 6;
        frameHeight = spriteSheet.getHeight();
        frameIndex = index;
    }

    public static void loadSheet() {
        try {
            spriteSheet = Image.createImage("/goodies.png");
        } catch (Exception e) {
            System.out.println("Error loading goodies " + e);
        }
    }

    /**
     * Clips to one frame-sized cell, then draws the whole sheet shifted left by frameIndex frame
     * widths so only that frame shows through the clip; with a 96-pixel-wide sheet and frameIndex
     * 2 the sheet is drawn at x - 32. An index outside 0 to 5 sets the clip but draws nothing.
     */
    public void paint(Graphics g) {
        g.setClip(x, y, spriteSheet.getWidth() / 6, spriteSheet.getHeight());

        if (frameIndex == 0)
            g.drawImage(spriteSheet, x, y, Graphics.TOP | Graphics.LEFT);
        else if (frameIndex == 1)
            g.drawImage(spriteSheet, x - spriteSheet.getWidth() / 6, y, Graphics.TOP | Graphics.LEFT);
        else if (frameIndex == 2)
            g.drawImage(spriteSheet, x - 2 * spriteSheet.getWidth() / 6, y, Graphics.TOP | Graphics.LEFT);
        else if (frameIndex == 3)
            g.drawImage(spriteSheet, x - 3 * spriteSheet.getWidth() / 6, y, Graphics.TOP | Graphics.LEFT);
        else if (frameIndex == 4)
            g.drawImage(spriteSheet, x - 4 * spriteSheet.getWidth() / 6, y, Graphics.TOP | Graphics.LEFT);
        else if (frameIndex == 5)
            g.drawImage(spriteSheet, x - 5 * spriteSheet.getWidth() / 6, y, Graphics.TOP | Graphics.LEFT);
    }
}
