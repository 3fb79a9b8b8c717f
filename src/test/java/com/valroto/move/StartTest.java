/*
 * Checks the start sequence: the unpaid verify answer, the banner raised by the 5 key, declining
 * it with no platform request, and entering state 3 from state 2 with the 1 key.
 */
package com.valroto.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.AppContext;
import unnamed.Bootstrap;

public class StartTest extends EmulatorTest {

    @Test
    public void splashThenCoverWithNetworkPromptThenMainMenu() throws Exception {
        // startGame has waited past the splash for the cover and the prompt, raised as sound is off.
        assertFalse(AppContext.getInstance().isSoundEnabled());
        int[] config = AppContext.getInstance().getConfig();
        // Bootstrap.verify answers false for any item and count.
        assertFalse(Bootstrap.verify(config[5], config[6]));
        press(Canvas.KEY_NUM5);
        assertEquals(0x5F, screen.getBannerType());
        printed();
        press(RIGHT_SOFT);
        assertEquals(-1, screen.getBannerType());
        assertFalse(printed().contains("Bootstrap"));
        assertEquals(2, screen.state);
        press(Canvas.KEY_NUM1);
        assertEquals(3, screen.state);
    }
}
