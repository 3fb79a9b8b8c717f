/*
 * Checks that leaving the game asks first. Left from menu item 0 wraps to the exit entry, and fire
 * opens the question. The right soft key closes it and keeps the main menu (state 3). The left
 * soft key then ends the game loop and the MIDlet.
 */
package com.valroto.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ExitHandler;
import unnamed.Navigator;

public class ExitTest extends EmulatorTest {

    private static boolean subMenuOpen() {
        return ((Boolean) get(screen, Navigator.class, "subMenuOpen")).booleanValue();
    }

    @Test
    public void exitAsksFirstThenQuitsTheMidlet() throws Exception {
        setState(3);
        set(screen, "menuCursor", Integer.valueOf(0));
        press(action(Canvas.LEFT));
        press(Canvas.KEY_NUM5);
        assertTrue(subMenuOpen());
        press(RIGHT_SOFT);
        assertFalse(subMenuOpen());
        assertEquals(3, screen.state);
        press(Canvas.KEY_NUM5);
        // The MIDlet's display goes with it, so the key is sent without waiting on that display.
        display.keyPressed(LEFT_SOFT);
        // prepareExit clears this static flag, which ends ExitHandler's loop.
        await(() -> !((Boolean) get(null, ExitHandler.class, "running")).booleanValue());
        // The MIDlet has quit, so the emulator no longer holds the game as its current MIDlet.
        assertNotSame(GameMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
