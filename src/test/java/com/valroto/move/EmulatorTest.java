package com.valroto.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.AppContext;
import unnamed.ExitHandler;

/**
 * Starts the real MIDlet in the headless emulator, once for each test class (each class runs in a
 * JVM of its own), and drives it with the phone's keys.
 */
public abstract class EmulatorTest {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static ExitHandler view;
    static GameScreen screen;
    static DisplayAccess display;
    // 捕获平台替身打印的请求
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void startGame() throws Exception {
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
                "org/microemu/device/large/device.xml", "com.valroto.move.GameMidlet" });
        view = GameMidlet.getGameView();
        screen = (GameScreen) get(null, ExitHandler.class, "screen");
        display = MIDletBridge.getMIDletAccess(GameMidlet.getInstance()).getDisplayAccess();
        AppContext.getInstance().setFrameDelay(10);
        await(() -> screen.state == 2 && screen.getBannerType() == 0x5F);
    }

    /** Presses and releases a phone key and waits until the game has handled it. */
    static void press(int keyCode) throws Exception {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        final CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(GameMidlet.getInstance()).callSerially(handled::countDown);
        assertTrue(handled.await(10, TimeUnit.SECONDS));
    }

    static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++)
            press(keyCode);
    }

    /** The phone's key code for a game action such as Canvas.UP. */
    static int action(int gameAction) {
        return view.getKeyCode(gameAction);
    }

    /** Puts the game in a state, in step with its loop. */
    static void setState(int state) {
        synchronized (view) {
            screen.hideBanner();
            screen.setState((byte) state);
        }
    }

    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /** What the game printed since the last call. */
    static String printed() throws Exception {
        String text = out.toString("UTF-8");
        out.reset();
        return text;
    }

    static Object get(Object target, String name) {
        return get(target, target.getClass(), name);
    }

    static Object get(Object target, Class type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        synchronized (view) {
            field.set(target, value);
        }
    }

    static int intField(Object target, String name) {
        return ((Integer) get(target, name)).intValue();
    }

    static GameBoard board() {
        return (GameBoard) get(screen, "board");
    }

    static boolean paused() {
        return ((Boolean) get(screen, "paused")).booleanValue();
    }

    /** From the main menu: the intro, the level grid, then level index 0, past its countdown. */
    static void startFirstLevel() throws Exception {
        setState(3);
        set(screen, "menuCursor", Integer.valueOf(0));
        set(screen, "levelIndex", Integer.valueOf(0));
        press(Canvas.KEY_NUM5);
        assertEquals(101, screen.state);
        press(Canvas.KEY_NUM5);
        assertEquals(16, screen.state);
        press(Canvas.KEY_NUM5);
        assertEquals(14, screen.state);
        await(() -> intField(screen, "countdown") == -1);
    }

    /** Moves the rescue cell one step and waits for its slide to end. */
    static void step(int gameAction) throws Exception {
        press(action(gameAction));
        final Object player = get(board(), "player");
        await(() -> !((Player) player).isBusy());
    }
}
