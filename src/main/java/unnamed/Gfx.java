package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers, the image cache and the key mask test.
 */
public final class Gfx {

    public static final Gfx defaultInstance = new Gfx();

    // 图片缓存
    private static Hashtable cache = new Hashtable();

    private static Random random = new Random();

    /**
     * Loads a resource image once and keeps it until clearCache. A missing image is an error.
     */
    public static Image loadImage(String name) {
        Image image = (Image) cache.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
            } catch (IOException exception) {
                throw new IllegalArgumentException(name);
            }
            cache.put(name, image);
        }
        return image;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height,
            int transform, int dx, int dy, int anchor) {
        g.drawRegion(image, x, y, width, height, transform, dx, dy, anchor);
    }

    public static void drawBackground(Graphics g, String name) {
        drawImage(g, loadImage(name), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a non-negative value with a strip of ten digits, 0 to 9 from the left. The anchor
     * places the whole number. Every caller passes false for the flag, which changes nothing.
     */
    public static void drawNumber(Graphics g, Image digits, boolean flag, int value, int x, int y,
            int anchor) {
        String text = String.valueOf(value);
        int w = digits.getWidth() / 10;
        int h = digits.getHeight();
        if ((anchor & Graphics.HCENTER) != 0)
            x -= w * text.length() / 2;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= w * text.length();
        if ((anchor & Graphics.VCENTER) != 0)
            y -= h / 2;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= h;
        for (int i = 0; i < text.length(); i++)
            drawRegion(g, digits, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y,
                    Graphics.TOP | Graphics.LEFT);
    }

    /**
     * True when any bit of mask is in the key mask that ExitHandler built.
     */
    public static boolean hasKey(int keyCode, int mask) {
        return (keyCode & mask) != 0;
    }

    public static boolean keyMatches(int keyCode, int mask) {
        return hasKey(keyCode, mask);
    }

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

}
