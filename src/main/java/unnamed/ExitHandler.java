package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas and its game loop. Every frame delay the loop updates the screen and
 * paints it into a buffer of AppContext's size, which paint then shows. Phone keys and taps reach
 * the screen's handleKey as bit masks: digit n is 1 << n, then UP 0x400, DOWN 0x800, LEFT 0x1000,
 * RIGHT 0x2000, FIRE 0x4000, left soft 0x8000 and right soft 0x10000.
 */
public final class ExitHandler extends Canvas implements Runnable {

    // 当前屏幕
    private static Navigator screen = null;

    private static volatile boolean running = true;

    private volatile boolean paused = false;

    private Image buffer = null;

    /**
     * The MIDlet is the one that shows this canvas; nothing more is needed of it.
     */
    public ExitHandler(MIDlet midlet) {
        setFullScreenMode(true);
    }

    public static void setStartScreen(Navigator navigator) {
        screen = navigator;
    }

    /**
     * Ends the loop after its current frame and stops the music.
     */
    public static void prepareExit() {
        running = false;
        AppContext.getAudio().stop();
    }

    /**
     * Pausing stops the updates until the canvas is shown again, and tells the screen.
     */
    public void setPaused(boolean flag) {
        paused = flag;
        if (flag)
            synchronized (this) {
                screen.pauseGame();
            }
    }

    public void run() {
        AppContext settings = AppContext.getInstance();
        buffer = Image.createImage(settings.getScreenWidth(), settings.getScreenHeight());
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                synchronized (this) {
                    screen.update();
                    screen.paintContent(buffer.getGraphics());
                }
                repaint();
                serviceRepaints();
            }
            long wait = settings.getFrameDelay() - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException exception) {
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (buffer != null)
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void showNotify() {
        paused = false;
    }

    protected void keyPressed(int keyCode) {
        int mask = 0;
        if (keyCode == -6) {
            mask = 0x8000;
        } else if (keyCode == -7) {
            mask = 0x10000;
        } else {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
                mask = 1 << (keyCode - KEY_NUM0);
            switch (getGameAction(keyCode)) {
            case UP:
                mask |= 0x400;
                break;
            case DOWN:
                mask |= 0x800;
                break;
            case LEFT:
                mask |= 0x1000;
                break;
            case RIGHT:
                mask |= 0x2000;
                break;
            case FIRE:
                mask |= 0x4000;
                break;
            }
        }
        synchronized (this) {
            screen.handleKey(mask);
        }
    }

    /**
     * A tap counts as key 5 and fire.
     */
    protected void pointerPressed(int x, int y) {
        synchronized (this) {
            screen.handleKey(0x20 | 0x4000);
        }
    }

}
