/*
 * Draws a glider image placed on a 16-pixel tile grid and, when updateAndPaint is called each
 * frame, slides it right before snapping it back to its starting column.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Glider {
    public int x, y;
    public int width, height;
    int timer = 0;
    int startX;
    public byte state = 0;
    Image image;

    public Glider(int col, int row) {
        startX = col * 16;
        x = startX;
        y = row * 16;

        if (image == null) {
            try {
                image = Image.createImage("/clouds/glider.png");
            } catch (Exception e) {
                System.out.println(" Error loading glider image " + e);
            }
        }

        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * Moves 6 pixels per call while timer is below 140, so 24 calls carry x to startX + 144 before
     * the next call resets both x and timer.
     */
    public void updateAndPaint(Graphics g) {
        if (timer >= 140) {
            timer = 0;
            x = startX;
        } else {
            x = x + 6;
            timer = timer + 6;
        }

        g.setClip(x, y, width, height);
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void paint(Graphics g) {
        g.setClip(x, y, width, height);
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
