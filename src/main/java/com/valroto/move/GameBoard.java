/*
 * Runs one level of a grid puzzle. loadLevel builds a Tile grid from the layouts table inherited
 * from LevelData, bakes every cell into an offscreen background and sets a countdown. onKey turns
 * key presses into movePlayer steps, which move the Player and call pushBox to shift pieces
 * between cells. update must run each frame: it checks for a win once a piece has landed on a
 * type-2 cell, ticks the timer once per second, and on either ending sets result and sends state
 * 21 to the GameScreen. drawBoard paints the background, the changeable cell types, the player and
 * the counters.
 */
package com.valroto.move;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AppContext;
import unnamed.Gfx;

public final class GameBoard implements LevelData {

    // 屏幕尺寸
    private int screenWidth = AppContext.getInstance().getScreenWidth();

    private int screenHeight = AppContext.getInstance().getScreenHeight();

    /**
     * Zero-based level index; it is shown as level + 1 and passed to SaveData, which unlocks the
     * next index.
     */
    private int level = 0;

    public int score = 0;

    private int moveCount = 0;

    /**
     * -1 while the level is in play, 1 after a win, 0 when timeLeft reaches zero; update does
     * nothing once it leaves -1.
     */
    private int result = -1;

    /**
     * Seconds remaining; drawBoard scales the time bar by timeLeft / totalTime.
     */
    public int timeLeft = 0;

    private int totalTime;

    /**
     * Created once at full screen size on the first load and repainted by every later load.
     */
    private Image background = null;

    /**
     * Indexed [row][column]; null where the layout holds 0, and null cells are skipped when
     * drawing and scanning.
     */
    private Tile[][] tiles = null;

    /**
     * Static so the static columnToX and rowToY can read it; each loadLevel overwrites both
     * offsets, so coordinates always follow the most recent board.
     */
    private static int rowOffset = 0;

    private static int columnOffset = 0;

    private Player player = null;

    private GameScreen listener = null;

    /**
     * Set by pushBox when a piece lands on a type-2 cell; until then update skips the full-board
     * win scan.
     */
    private boolean boxOnTarget = false;

    // 开始时间
    private long startTime = 0;

    /**
     * The screen is kept as the listener that update calls with state 21 when the level ends.
     */
    public GameBoard(GameScreen screen) {
        listener = screen;
    }

    public final void loadLevel(int n) {
        level = n;
        // The time budget grows with level and grid area: level 0 on an 8 by 8 layout gives 10 + 0
        // + 64 = 74 seconds.
        timeLeft = totalTime = 10 + level + layouts[n].length
                * layouts[n][0].length;

        // The Player is created once and reused; setStart places it for each level.
        if (player == null)
            player = new Player();

        // The grid width comes from row 0, so no row of a layout may be longer than row 0.
        tiles = new Tile[layouts[n].length][layouts[n][0].length];
        for (int j = 0; j < layouts[n].length; j++)
            for (int i = 0; i < layouts[n][j].length; i++)
                if (layouts[n][j][i] != 0) {
                    tiles[j][i] = new Tile();
                    // Value 7 marks the player's start; that cell is stored as type 3, so the grid
                    // never holds a 7.
                    if (layouts[n][j][i] == 7) {
                        player.setStart(j, i);
                        tiles[j][i].setType((byte) 3);
                    } else {
                        tiles[j][i].setType(layouts[n][j][i]);
                    }
                }

        // The move counter and the outcome are reset for the new level.
        moveCount = 0;
        result = -1;

        if (background == null) {
            background = Image.createImage(screenWidth, screenHeight);
        }

        Graphics g = background.getGraphics();
        g.drawImage(Gfx.loadImage("/map.png"), 0, 0, 0);

        // Centres the layout in an 11 by 11 grid of 20-pixel cells: 7 rows give (11 - 7) / 2 = 2,
        // so row 0 is drawn at y = 73 + 20 * 2 = 113; 13 rows give -1.
        rowOffset = (11 - tiles.length) / 2;
        columnOffset = (11 - tiles[0].length) / 2;

        // With a negative offset, index 0 would fall outside the grid, so baking starts at index
        // 1.
        int firstRow = rowOffset < 0 ? 1 : 0;
        int firstColumn = columnOffset < 0 ? 1 : 0;
        for (int j = firstRow; j < tiles.length && j <= 11; j++) {
            for (int i = firstColumn; i < tiles[j].length && i <= 11; i++) {
                if (tiles[j][i] != null) {
                    // Each non-null cell gets the same 20 by 20 region of item.png as a base, then
                    // its tile draws its own overlay into the background.
                    Gfx.drawRegion(g, Gfx.loadImage("/item.png"), 60, 0, 20, 20, 0,
                            columnToX(i), rowToY(j), 0);
                    tiles[j][i].drawOverlay(g, columnToX(i), rowToY(j));
                }
            }
        }

    }

    /**
     * Left edge of a column on screen: column 0 with an offset of 2 lands at x = 10 + 20 * 2 = 50.
     */
    public static int columnToX(int i) {
        return 10 + 20 * (i + columnOffset);
    }

    public static int rowToY(int i) {
        return 73 + 20 * (i + rowOffset);
    }

    /**
     * Keys are ignored while the player reports busy, so a step cannot start before the last one
     * ends; the codes are tested in turn and only the first match moves.
     */
    public final void onKey(int keyCode) {
        if (player.isBusy())
            return;

        // 左
        if (Gfx.keyMatches(keyCode, 4112)) {
            movePlayer((byte) 2);

            return;
        }

        // 下
        if (Gfx.keyMatches(keyCode, 2304)) {
            movePlayer((byte) 0);

            return;
        }

        // 右
        if (Gfx.keyMatches(keyCode, 8256)) {
            movePlayer((byte) 3);
            return;
        }

        // 上
        if (Gfx.keyMatches(keyCode, 1028)) {
            movePlayer((byte) 1);
            return;
        }
    }

    /**
     * Lets the owning screen poll the outcome after update has sent state 21.
     */
    public final int getResult() {
        return result;
    }

    public final void drawBoard(Graphics graphics) {
        Gfx.drawImage(graphics, background, 0, 0, 0);

        // Only types 2, 4 and 5 are redrawn each frame, because pushBox changes them; other cells
        // stay as baked into the background.
        for (int j = 0; j < tiles.length && j < 11; j++)
            for (int i = 0; i < tiles[j].length && i < 11; i++)
                if (tiles[j][i] != null
                        && (tiles[j][i].getType() == 2
                        || tiles[j][i].getType() == 4 || tiles[j][i]
                        .getType() == 5)) {
                    tiles[j][i]
                            .draw(graphics, columnToX(i), rowToY(j));
                }

        player.draw(graphics);

        // 绘制其余数据
        // 分数以及所需时间

        int[] scores = SaveData.getInstance().getScores();

        // Counters shown: the one-based level, the stored total score (scores[2]), the stored
        // target total (scores[0]) and this level's moves.
        Gfx.drawNumber(graphics, Gfx.loadImage("/num2.png"), false, level + 1, 8 + 37, 8, Graphics.TOP | Graphics.HCENTER);
        Gfx.drawNumber(graphics, Gfx.loadImage("/num2.png"), false, scores[2], 110, 33, Graphics.TOP | Graphics.HCENTER);
        Gfx.drawNumber(graphics, Gfx.loadImage("/num2.png"), false, scores[0], 147, 8, Graphics.TOP | Graphics.HCENTER);
        Gfx.drawNumber(graphics, Gfx.loadImage("/num2.png"), false, moveCount, 203 + 7, 14, Graphics.TOP | Graphics.HCENTER);

        // time.png holds two frames stacked vertically, each h pixels high.
        Image image = Gfx.loadImage("/time.png");
        int w = image.getWidth();
        int h = image.getHeight() / 2;
        int x = (screenWidth - w) / 2;
        int y = screenHeight - 18;

        // The lower frame is drawn at full width, then the upper frame is cut to w * timeLeft /
        // totalTime: with w = 200 and 37 of 74 seconds left, 100 pixels show.
        Gfx.drawRegion(graphics, image, 0, h, w, h, Sprite.TRANS_NONE, x, y, 0);
        Gfx.drawRegion(graphics, image, 0, 0, w * timeLeft / totalTime, h,
                Sprite.TRANS_NONE, x, y, 0);
    }

    public final void update() {
        if (result != -1)
            return;

        // The scan runs only after a piece has reached a type-2 cell and player.isBusy() is false.
        if (boxOnTarget && !player.isBusy()) {
            // Any remaining type-2 or type-4 cell means not complete; type-5 cells are counted
            // into targetCount, which is used only when the scan found neither type and so visited
            // every cell.
            boolean complete = true;
            targetCount = 0;
            for (int j = 0; j < tiles.length && j < 11; j++)
                for (int i = 0; i < tiles[j].length && i < 11; i++)
                    if (tiles[j][i] != null) {
                        if (tiles[j][i].getType() == 2
                                || tiles[j][i].getType() == 4) {
                            complete = false;
                            break;
                        }
                        if (tiles[j][i].getType() == 5)
                            targetCount++;
                    }

            if (complete) {
                // Win

                result = 1;

                // Example: 3 type-5 cells on level index 2 with 30 seconds left gives 60 + 60 + 30
                // = 150; a total below 10 is raised to 10.
                score = targetCount * 20 + (level + 1) * 20 + timeLeft;

                if (score < 10)
                    score = 10;

                // SaveData adds targets, seconds and score to its running totals and unlocks the
                // next level index.
                SaveData.getInstance().saveProgress(level, targetCount, timeLeft, score);

                listener.setState((byte) 21);
            }
        }

        // The first call only records a start time; after that, each time more than 1000 ms have
        // passed, one second is taken off and the interval restarts from now.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            // 1秒
            if (System.currentTimeMillis() - startTime > 1000) {
                startTime = System.currentTimeMillis();
                timeLeft--;

                // Running out ends the level as a loss, through the same listener state as a win.
                if (timeLeft == 0) {
                    result = 0;
                    listener.setState((byte) 21);
                }
            }
        }

    }

    /**
     * 移动玩家
     *
     * @param direction
     *            方向
     */
    private boolean movePlayer(byte direction) {
        // Facing and state are set before the check, so a blocked step still turns the player.
        player.setDirection(direction);
        player.setState((byte) 1);

        // Each case reads the neighbour in the chosen direction (3 is column + 1, 2 is column - 1,
        // 1 is row - 1, 0 is row + 1). probe(true) returning -1 blocks the step and 1 lets the
        // player walk in; any other value lets the step go ahead only if the cell beyond returns 1
        // from probe(false). The neighbour and the cell beyond are read without bounds or null
        // checks.
        boolean moved = false;
        int row = player.getRow();
        int col = player.getCol();
        int prob = 0;
        switch (direction) {
            case 3:
                if ((prob = tiles[row][col + 1].probe(true)) != -1) {
                    if (prob == 1) {
                        // 玩家可以到达这点.
                        player.move(0, 1);

                        // A walkable neighbour can still hold a type-4 piece, which is pushed one
                        // cell further.
                        if (tiles[row][col + 1].getType() == 4) {
                            // 将盒子推到下一个位置.
                            pushBox(row, col + 1, 0, 1);
                        }
                        moved = true;
                    }
                    // 目标格不能直接进入：若再前一格可放置，则推动并前进.
                    else {
                        // If the cell two away refuses, nothing moves and moveCount stays the
                        // same.
                        if ((prob = tiles[row][col + 2].probe(false)) == 1) {
                            player.move(0, 1);
                            pushBox(row, col + 1, 0, 1);
                            moved = true;
                        }
                    }
                }
                break;
            case 2:
                if ((prob = tiles[row][col - 1].probe(true)) != -1) {
                    if (prob == 1) {
                        // 玩家可以到达这点.
                        player.move(0, -1);

                        if (tiles[row][col - 1].getType() == 4) {
                            // 将盒子推到下一个位置.
                            pushBox(row, col - 1, 0, -1);
                        }
                        moved = true;
                    }
                    // 目标格不能直接进入：若再前一格可放置，则推动并前进.
                    else {
                        if ((prob = tiles[row][col - 2].probe(false)) == 1) {
                            player.move(0, -1);
                            pushBox(row, col - 1, 0, -1);
                            moved = true;
                        }
                    }
                }
                break;
            case 1:
                if ((prob = tiles[row - 1][col].probe(true)) != -1) {
                    if (prob == 1) {
                        // 玩家可以到达这点.
                        player.move(-1, 0);

                        if (tiles[row - 1][col].getType() == 4) {
                            // 将盒子推到下一个位置.
                            pushBox(row - 1, col, -1, 0);
                        }
                        moved = true;
                    }
                    // 目标格不能直接进入：若再前一格可放置，则推动并前进.
                    else {
                        if ((prob = tiles[row - 2][col].probe(false)) == 1) {
                            player.move(-1, 0);
                            pushBox(row - 1, col, -1, 0);
                            moved = true;
                        }
                    }
                }
                break;
            case 0:
                if ((prob = tiles[row + 1][col].probe(true)) != -1) {
                    if (prob == 1) {
                        // 玩家可以到达这点.
                        player.move(1, 0);

                        if (tiles[row + 1][col].getType() == 4) {
                            // 将盒子推到下一个位置.
                            pushBox(row + 1, col, 1, 0);
                        }
                        moved = true;
                    }
                    // 目标格不能直接进入：若再前一格可放置，则推动并前进.
                    else {
                        if ((prob = tiles[row + 2][col].probe(false)) == 1) {
                            player.move(1, 0);
                            pushBox(row + 1, col, 1, 0);
                            moved = true;
                        }
                    }
                }
                break;
        }

        // Only a step that actually happened counts as a move.
        if (moved)
            moveCount++;
        return true;
    }

    /**
     * Number of type-5 cells, recounted by update's win scan and used in the score.
     */
    int targetCount;

    /**
     * Moves the piece at (row, col) by (drow, dcol). A type-4 source reverts to 3 and a type-5
     * source reverts to 2. The destination becomes 5 if it was type 2, otherwise 4, and landing on
     * type 2 sets boxOnTarget. A source of any other type keeps its type after the push call.
     */
    private void pushBox(int row, int col, int drow, int dcol) {
        // The destination tile's push runs before any type is changed, and the destination type is
        // read after it.
        tiles[row + drow][col + dcol].push(drow, dcol);

        if (tiles[row][col].getType() == 4) {
            tiles[row][col].setType((byte) 3);

            if (tiles[row + drow][col + dcol].getType() == 2) {
                tiles[row + drow][col + dcol].setType((byte) 5);
                boxOnTarget = true;
            } else {
                tiles[row + drow][col + dcol].setType((byte) 4);
            }
        } else if (tiles[row][col].getType() == 5) {
            tiles[row][col].setType((byte) 2);

            if (tiles[row + drow][col + dcol].getType() == 2) {
                tiles[row + drow][col + dcol].setType((byte) 5);
                boxOnTarget = true;
            } else {
                tiles[row + drow][col + dcol].setType((byte) 4);
            }
        }
    }

}
