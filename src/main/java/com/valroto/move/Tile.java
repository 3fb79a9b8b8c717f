package com.valroto.move;

import javax.microedition.lcdui.Graphics;

import unnamed.Gfx;

/**
 * One cell of the board. Its type is the level code: 1 wall, 2 target, 3 floor, 4 virus, 5 virus
 * on a target. item.png holds a 20 px frame for each code.
 */
final class Tile {

    private byte type;

    // 被推动的病毒还需滑过的像素
    private int slide = 0;

    private int drow;

    private int dcol;

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    /**
     * For the rescue cell (true): a wall gives -1, floor or a target 1, a virus 0. For a pushed
     * virus (false): 1 onto floor or a target, otherwise -1.
     */
    public int probe(boolean player) {
        if (player)
            return type == 1 ? -1 : type == 4 || type == 5 ? 0 : 1;
        return type == 2 || type == 3 ? 1 : -1;
    }

    /**
     * A virus pushed in by drow, dcol slides in from the cell it left.
     */
    public void push(int drow, int dcol) {
        this.drow = drow;
        this.dcol = dcol;
        slide = 20;
    }

    public void draw(Graphics g, int x, int y) {
        if (slide > 0)
            slide -= 10;
        Gfx.drawRegion(g, Gfx.loadImage("/item.png"), type * 20, 0, 20, 20, 0, x - dcol * slide,
                y - drow * slide, 0);
    }

    /**
     * What stays in the background image: the wall.
     */
    public void drawOverlay(Graphics g, int x, int y) {
        if (type == 1)
            draw(g, x, y);
    }

}
