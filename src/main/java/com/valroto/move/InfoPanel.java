package com.valroto.move;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Gfx;

/**
 * The saved totals, each beside its wenzi.png label, drawn on the main menu and the intro screen.
 */
final class InfoPanel {

    private int y = 0;

    /**
     * Places the panel's top at y.
     */
    public void show(int y) {
        this.y = y;
    }

    public void draw(Graphics g) {
        Image labels = Gfx.loadImage("/wenzi.png");
        int h = labels.getHeight() / 3;
        int[] scores = SaveData.getInstance().getScores();
        for (int i = 0; i < 3; i++) {
            Gfx.drawRegion(g, labels, 0, h * i, labels.getWidth(), h, 0, 10, y + h * i, 0);
            Gfx.drawNumber(g, Gfx.loadImage("/num0.png"), false, scores[i], 20 + labels.getWidth(),
                    y + h * i + 2, 0);
        }
    }

}
