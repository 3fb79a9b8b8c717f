package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens that ExitHandler runs: the splash, the exit confirmation, the loading bar,
 * and the online requests that it hands to the platform's Bootstrap.
 */
public abstract class Navigator {

    // 启动画面帧数
    private static final int SPLASH_FRAMES = 10;

    private int splashFrame = 0;

    private boolean splashSkipped = false;

    private int loadingStep = 0;

    // 退出确认子菜单
    private boolean subMenuOpen = false;

    // 联网提示所问的请求
    private int requestKey = 0;

    /**
     * -1 no message, 2 while the score is being submitted, 0 accepted, 1 refused.
     */
    private volatile int resultState = -1;

    private String rankId = null;

    public abstract void update();

    public abstract void paintContent(Graphics g);

    public abstract void handleKey(int keyCode);

    /**
     * The phone paused the MIDlet. A screen with a pause menu opens it.
     */
    public void pauseGame() {
    }

    /**
     * Draws the splash; true once it has been shown for its frames or, when skippable, a key
     * ended it.
     */
    protected final boolean drawSplash(Graphics g, boolean skippable) {
        drawProgress(g, splashFrame, SPLASH_FRAMES);
        splashFrame++;
        return splashFrame > SPLASH_FRAMES || (skippable && splashSkipped);
    }

    protected final void handleIntroKey(int keyCode) {
        if (keyCode != 0)
            splashSkipped = true;
    }

    private static void drawProgress(Graphics g, int step, int steps) {
        AppContext settings = AppContext.getInstance();
        g.setColor(0xffffff);
        g.fillRect(0, 0, settings.getScreenWidth(), settings.getScreenHeight());
        g.setColor(0x000000);
        g.fillRect(settings.getCenterX() - 50, settings.getCenterY(), Math.min(step, steps) * 100 / steps, 4);
    }

    protected final boolean isSoundOn() {
        return AppContext.getInstance().isSoundEnabled();
    }

    protected final boolean isSubMenuOpen() {
        return subMenuOpen;
    }

    protected final void setSubMenuVisible(boolean visible) {
        subMenuOpen = visible;
    }

    /**
     * The exit question: the left soft key answers yes, the right one no.
     */
    protected final void paintSubMenu(Graphics g) {
        AppContext settings = AppContext.getInstance();
        int w = settings.getScreenWidth();
        int h = settings.getScreenHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setFont(settings.getFont());
        g.setColor(settings.getTextColor());
        g.drawString("Выйти из игры?", w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString("Да", 4, h - 4, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("Нет", w - 4, h - 4, Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected final void initLevel() {
        loadingStep = 0;
    }

    protected final void paintLoading(Graphics g) {
        drawProgress(g, loadingStep++, SPLASH_FRAMES);
    }

    // ----- 联网功能 -----

    /**
     * Records the request that the network prompt asks about.
     */
    protected final void setRequestKey(int requestKey) {
        this.requestKey = requestKey;
    }

    protected final void confirmYes() {
        Bootstrap.request("key " + requestKey);
    }

    /**
     * Submits the score for a rank id: the result state is 2 while the platform takes it, then 0
     * if it accepted it or 1 if it refused it.
     */
    protected final void submitScore(final int score, final String rankId) {
        this.rankId = rankId;
        resultState = 2;
        new Thread(new Runnable() {
            public void run() {
                resultState = Bootstrap.submitScore(rankId, score) ? 0 : 1;
            }
        }).start();
    }

    protected final int getResultState() {
        return resultState;
    }

    /**
     * -1 closes the submit message; -2 asks the platform for the rank's page and closes it too.
     */
    protected final void navigate(byte where) {
        if (where == -2)
            Bootstrap.request("rank " + rankId);
        resultState = -1;
    }

    public static void showMainMenu() {
        Bootstrap.request("showMainMenu");
    }

    protected final void showInfo() {
        Bootstrap.request("showInfo");
    }

    protected final void resetGame() {
        Bootstrap.request("resetGame");
    }

}
