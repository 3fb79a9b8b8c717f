package com.valroto.move;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppContext;

/**
 * Shared drawing state and the goals of the targets page.
 */
final class Renderer {

    /**
     * Four rising goals for each of SaveData's totals: viruses placed, seconds left, points.
     */
    static final int[][] targets = { { 5, 15, 30, 60 }, { 50, 200, 500, 1000 },
            { 300, 1000, 3000, 6000 } };

    private static Image shade = null;

    /**
     * Resets the clip to the whole screen.
     */
    static void begin(Graphics g) {
        AppContext settings = AppContext.getInstance();
        g.setClip(0, 0, settings.getScreenWidth(), settings.getScreenHeight());
    }

    /**
     * Dims the whole screen behind a message.
     */
    static void drawBackdrop(Graphics g) {
        if (shade == null) {
            AppContext settings = AppContext.getInstance();
            int[] argb = new int[settings.getScreenWidth() * settings.getScreenHeight()];
            for (int i = 0; i < argb.length; i++)
                argb[i] = 0x80000000;
            shade = Image.createRGBImage(argb, settings.getScreenWidth(), settings.getScreenHeight(), true);
        }
        g.drawImage(shade, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

}
