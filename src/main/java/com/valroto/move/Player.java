package com.valroto.move;

import javax.microedition.lcdui.Graphics;

import unnamed.Gfx;

/**
 * The rescue cell, drawn with frame 0 of item.png. A move changes its cell at once and it slides
 * there over two frames; it is busy until the slide ends.
 */
final class Player {

    private int row;

    private int col;

    // 0 下, 1 上, 2 左, 3 右
    private byte direction;

    // 0 静止, 1 移动中
    private byte state;

    private int slide = 0;

    public void setStart(int row, int col) {
        this.row = row;
        this.col = col;
        state = 0;
        slide = 0;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public boolean isBusy() {
        return state != 0;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public void move(int drow, int dcol) {
        row += drow;
        col += dcol;
        slide = 20;
    }

    public void draw(Graphics g) {
        if (slide > 0)
            slide -= 10;
        if (slide == 0)
            state = 0;
        int x = GameBoard.columnToX(col);
        int y = GameBoard.rowToY(row);
        switch (direction) {
        case 0:
            y -= slide;
            break;
        case 1:
            y += slide;
            break;
        case 2:
            x += slide;
            break;
        case 3:
            x -= slide;
            break;
        }
        Gfx.drawRegion(g, Gfx.loadImage("/item.png"), 0, 0, 20, 20, 0, x, y, 0);
    }

}
