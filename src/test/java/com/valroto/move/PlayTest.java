/*
 * Plays the game through the emulator harness by key presses and reflection: the level grid, moves
 * on the first level, winning, timing out, restarting, the pause menu and pausing by the phone.
 * Each test compares screen.state, the banner type and private fields read with get or intField
 * against expected numbers. It uses await wherever the game's own timer changes the outcome.
 */
package com.valroto.move;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.AppContext;
import unnamed.Navigator;

public class PlayTest extends EmulatorTest {

    /** Level 1 is solved by three steps to the right; the result screen follows. */
    private static void winFirstLevel() throws Exception {
        startFirstLevel();
        step(Canvas.RIGHT);
        step(Canvas.RIGHT);
        step(Canvas.RIGHT);
        // The result screen arrives on the game's timing, hence await; result 1 marks a win,
        // against 0 for a timeout below.
        await(() -> screen.state == 21);
        assertEquals(1, board().getResult());
    }

    private static Player player() {
        return (Player) get(board(), "player");
    }

    /**
     * The field is declared on Navigator, so the lookup names that class rather than the runtime
     * class of screen.
     */
    private static int resultState() {
        return ((Integer) get(screen, Navigator.class, "resultState")).intValue();
    }

    @Test
    public void levelGridWrapsShowsLockedBannerAndStartsUnlockedLevel() throws Exception {
        setState(16);
        set(screen, "levelIndex", Integer.valueOf(0));
        // From index 0, up wraps to 16, and down brings it back to 0.
        press(action(Canvas.UP));
        assertEquals(16, intField(screen, "levelIndex"));
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM6);
        assertEquals(1, intField(screen, "levelIndex"));
        // While banner 1 shows, the 4 key leaves the index at 1, so the banner takes the input.
        press(Canvas.KEY_NUM5);
        assertEquals(1, screen.getBannerType());
        press(Canvas.KEY_NUM4);
        assertEquals(1, intField(screen, "levelIndex"));
        press(RIGHT_SOFT);
        assertEquals(-1, screen.getBannerType());
        assertEquals(16, screen.state);
        // Moving back to index 0 and selecting enters state 14.
        press(action(Canvas.LEFT));
        press(Canvas.KEY_NUM5);
        assertEquals(14, screen.state);
    }

    @Test
    public void wallsAndABoxAgainstAWallBlockAndOnlyMovesAreCounted() throws Exception {
        startFirstLevel();
        step(Canvas.LEFT);
        assertEquals(1, player().getCol());
        // A blocked step leaves column 1 and adds no move.
        assertEquals(0, intField(board(), "moveCount"));
        step(Canvas.DOWN);
        step(Canvas.RIGHT);
        step(Canvas.RIGHT);
        step(Canvas.UP);
        step(Canvas.UP);
        // Five steps give four counted moves, so one was blocked; result -1 means the level is
        // still undecided.
        assertEquals(2, player().getRow());
        assertEquals(3, player().getCol());
        assertEquals(4, intField(board(), "moveCount"));
        assertEquals(-1, board().getResult());
    }

    @Test
    public void winShowsFiguresSavesProgressAndReturnsToGrid() throws Exception {
        // Cloned so a later change to the returned array cannot shift the baseline.
        int[] before = (int[]) SaveData.getInstance().getScores().clone();
        winFirstLevel();
        GameBoard board = board();
        assertEquals(1, board.targetCount);
        // With timeLeft 30 the score would be 20 + 20 + 30 = 70.
        assertEquals(20 + 20 + board.timeLeft, board.score);
        assertTrue(SaveData.getInstance().getUnlockedFlags()[1]);
        int[] scores = SaveData.getInstance().getScores();
        // The totals grow by one win, by timeLeft and by the score.
        assertEquals(before[0] + 1, scores[0]);
        assertEquals(before[1] + board.timeLeft, scores[1]);
        assertEquals(before[2] + board.score, scores[2]);
        press(RIGHT_SOFT);
        assertEquals(16, screen.state);
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        winFirstLevel();
        boolean[] unlocked = (boolean[]) SaveData.getInstance().getUnlockedFlags().clone();
        int[] scores = (int[]) SaveData.getInstance().getScores().clone();
        RecordStore store = RecordStore.openRecordStore(AppContext.getInstance().getStoreName(), false);
        assertEquals(1, store.getNumRecords());
        // The save is a single record of 20 + 12 = 32 bytes.
        assertEquals(20 + 3 * 4, store.getRecordSize(1));
        store.closeRecordStore();

        set(SaveData.getInstance(), "instance", null);
        assertArrayEquals(unlocked, SaveData.getInstance().getUnlockedFlags());
        assertArrayEquals(scores, SaveData.getInstance().getScores());
    }

    @Test
    public void scoreSubmittedFromResultThenNextLevel() throws Exception {
        winFirstLevel();
        // Drains earlier output so the later check sees only what follows.
        printed();
        press(Canvas.KEY_NUM5);
        // Right soft after resultState reaches 0 sets it to -1 and prints the rank request.
        await(() -> resultState() == 0);
        press(RIGHT_SOFT);
        assertEquals(-1, resultState());
        assertTrue(printed().contains("Bootstrap: rank 10715"));
        assertEquals(21, screen.state);
        press(LEFT_SOFT);
        assertEquals(14, screen.state);
        assertEquals(1, intField(screen, "levelIndex"));
    }

    @Test
    public void timeRunsOutThenLeftSoftReplaysTheLevel() throws Exception {
        startFirstLevel();
        final int full = intField(board(), "totalTime");
        // One tick proves the timer runs; forcing timeLeft to 1 then ends the level on the next
        // tick.
        await(() -> board().timeLeft == full - 1);
        set(board(), "timeLeft", Integer.valueOf(1));
        await(() -> screen.state == 21);
        assertEquals(0, board().getResult());
        // Replay keeps index 0 and resets the result and timeLeft.
        press(LEFT_SOFT);
        assertEquals(14, screen.state);
        assertEquals(0, intField(screen, "levelIndex"));
        assertEquals(-1, board().getResult());
        assertEquals(full, board().timeLeft);
    }

    @Test
    public void restartQuestionReloadsOnlyWhenConfirmed() throws Exception {
        startFirstLevel();
        step(Canvas.RIGHT);
        // Banner 3 cancelled by a second right soft keeps the move count at 1.
        press(RIGHT_SOFT);
        assertEquals(3, screen.getBannerType());
        press(RIGHT_SOFT);
        assertEquals(-1, screen.getBannerType());
        assertEquals(1, intField(board(), "moveCount"));
        // Confirming with left soft resets moves to 0 and the player to column 1.
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals(-1, screen.getBannerType());
        assertEquals(0, intField(board(), "moveCount"));
        assertEquals(1, player().getCol());
    }

    @Test
    public void pauseMenuContinuesOpensPagesAndAsksBeforeMainMenu() throws Exception {
        startFirstLevel();
        press(LEFT_SOFT);
        assertTrue(paused());
        // Up wraps from entry 0 to 5 and down back to 0.
        press(action(Canvas.UP));
        assertEquals(5, intField(screen, "pauseCursor"));
        press(Canvas.KEY_NUM8);
        assertEquals(0, intField(screen, "pauseCursor"));
        press(Canvas.KEY_NUM5);
        assertFalse(paused());

        press(LEFT_SOFT);
        // The cursor keeps its place: entry 3 opens state 7, one more down gives entry 4 and state
        // 4.
        press(Canvas.KEY_NUM8, 3);
        press(Canvas.KEY_NUM5);
        assertEquals(7, screen.state);
        press(RIGHT_SOFT);
        assertEquals(14, screen.state);
        assertTrue(paused());
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertEquals(4, screen.state);
        press(RIGHT_SOFT);
        assertEquals(14, screen.state);
        assertTrue(paused());

        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertEquals(4, screen.getBannerType());
        press(RIGHT_SOFT);
        assertEquals(14, screen.state);
        // Selecting entry 5 again and confirming leaves for state 3 unpaused.
        press(Canvas.KEY_NUM5);
        press(LEFT_SOFT);
        assertEquals(3, screen.state);
        assertFalse(paused());
    }

    @Test
    public void onlinePauseEntriesHandTheirRequestToThePlatform() throws Exception {
        startFirstLevel();
        press(LEFT_SOFT);
        printed();
        // Entries 1 and 2 each print a request and keep the game paused.
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertTrue(printed().contains("Bootstrap: showInfo"));
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
        assertTrue(printed().contains("Bootstrap: resetGame"));
        assertTrue(paused());
    }

    @Test
    public void phonePausingTheMidletOpensThePauseMenu() throws Exception {
        startFirstLevel();
        // The countdown stays frozen through the sleep, and startApp alone does not resume it.
        GameMidlet.getInstance().pauseApp();
        assertTrue(paused());
        final int left = board().timeLeft;
        Thread.sleep(1500);
        assertEquals(left, board().timeLeft);
        GameMidlet.getInstance().startApp();
        assertTrue(paused());
        press(Canvas.KEY_NUM5);
        assertFalse(paused());
        await(() -> board().timeLeft < left);
    }
}
