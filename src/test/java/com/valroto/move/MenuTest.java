/*
 * Drives the main menu and its pages with real key presses in the emulator. Each page is reached
 * by putting the game in state 3 with a chosen menu cursor and pressing 5. The tests then check
 * the state number, the page's text lines, the sound flag, the requests printed by the platform,
 * or pixels of the frame buffer.
 */
package com.valroto.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.AppContext;

public class MenuTest extends EmulatorTest {

    /** Opens the main menu item at a cursor position. */
    private static void open(int index) throws Exception {
        setState(3);
        set(screen, "menuCursor", Integer.valueOf(index));
        press(Canvas.KEY_NUM5);
    }

    @Test
    public void mainMenuCyclesWithWrapAndOpensTheSelectedItem() throws Exception {
        open(0);
        setState(3);
        press(action(Canvas.LEFT));
        // Left from 0 wraps to 8, so the menu has nine entries. Five presses of right then go 8 →
        // 0 → 1 → 2 → 3 → 4.
        assertEquals(8, intField(screen, "menuCursor"));
        press(action(Canvas.RIGHT), 5);
        assertEquals(4, intField(screen, "menuCursor"));
        press(Canvas.KEY_NUM5);
        assertEquals(15, screen.state);
    }

    @Test
    public void textPagesShowCreditsAndRulesAndScroll() throws Exception {
        open(6);
        assertEquals(4, screen.state);
        // The credits text is wrapped into the menu's lines, and its first line is the title.
        assertEquals("[Cell Rescue]", ((Vector) get(screen.menu, "lines")).elementAt(0));
        press(RIGHT_SOFT);
        assertEquals(3, screen.state);

        open(7);
        assertEquals(5, screen.state);
        Vector lines = (Vector) get(screen.menu, "lines");
        assertTrue(((String) lines.elementAt(0)).startsWith("["));
        assertFalse(screen.menu.hasPrev());
        assertTrue(screen.menu.hasNext());
        // Each press of 8 moves the first visible line down by one, until the last line fits. One
        // press of up then makes a later line hidden again.
        while (screen.menu.hasNext())
            press(Canvas.KEY_NUM8);
        assertTrue(screen.menu.hasPrev());
        press(action(Canvas.UP));
        assertTrue(screen.menu.hasNext());
        press(RIGHT_SOFT);
        assertEquals(3, screen.state);
    }

    @Test
    public void soundPageTurnsMusicOnAndOff() throws Exception {
        open(5);
        assertEquals(7, screen.state);
        // The left soft key turns the music on and the right one turns it off, and both return to
        // the menu.
        press(LEFT_SOFT);
        assertTrue(AppContext.getInstance().isSoundEnabled());
        assertEquals(3, screen.state);
        open(5);
        press(RIGHT_SOFT);
        assertFalse(AppContext.getInstance().isSoundEnabled());
        assertEquals(3, screen.state);
    }

    @Test
    public void onlineMainMenuEntriesHandTheirRequestToThePlatform() throws Exception {
        // This empties the captured output, so each check below sees only the request of the item
        // just opened.
        printed();
        open(3);
        assertTrue(printed().contains("Bootstrap: showMainMenu"));
        open(1);
        assertTrue(printed().contains("Bootstrap: showInfo"));
        open(2);
        assertTrue(printed().contains("Bootstrap: resetGame"));
        assertEquals(3, screen.state);
    }

    @Test
    public void confirmedNetworkPromptHandsItsRequestOn() throws Exception {
        setState(2);
        // This is done under the canvas lock, so it cannot interleave with a frame being updated
        // or painted.
        synchronized (view) {
            screen.showNetworkPrompt(0);
        }
        printed();
        press(LEFT_SOFT);
        assertEquals(-1, screen.getBannerType());
        assertTrue(printed().contains("Bootstrap: key 0"));
    }

    @Test
    public void targetsPageLightsTheGoalsTheTotalsReach() throws Exception {
        open(4);
        assertEquals(15, screen.state);
        // The first goal of the first row is drawn at 15, 57: its upper (dim) half until reached.
        await(() -> framePixel(20, 60) == 0x806020);
        // Raising the first total to its first goal of 5 lights that goal. The second goal, 54 px
        // to the right, needs 15 and stays dim.
        SaveData.getInstance().saveProgress(0, Renderer.targets[0][0], 0, 0);
        await(() -> framePixel(20, 60) == 0x80e0a0);
        assertEquals(0x806020, framePixel(20 + 54, 60));
    }

    private static int framePixel(int x, int y) {
        int[] rgb = new int[1];
        // The buffer is read under the canvas lock, so a half-painted frame is never sampled.
        synchronized (view) {
            ((Image) get(view, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        }
        // The mask drops the alpha byte, so only the colour is compared.
        return rgb[0] & 0xffffff;
    }
}
