/*
 * Entry point of the MIDlet. The constructor fills the shared AppContext with screen size, sound,
 * timing, texts, store name and graphics before any screen exists, because GameBoard, MenuScreen
 * and SaveData read these settings when they are created. startApp builds the ExitHandler view and
 * its thread once, with a GameScreen as the first screen, and makes the view current on every
 * call. pauseApp forwards pauses to that view, and quit ends the application through the static
 * instance.
 */
package com.valroto.move;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.ExitHandler;
import unnamed.Gfx;

public class GameMidlet extends MIDlet {

    // 游戏画布
    private static ExitHandler gameView;

    // 当前MIDlet类的实例
    private static GameMidlet instance;
    // 应用程序设置类
    private AppContext settings = null;

    /**
     * Runs before startApp, so every value set here is in place when the first GameScreen is
     * built. The 240 by 320 size is what the screens copy into their size fields, and the store
     * name is what the SaveData constructor reads to open its record store.
     */
    public GameMidlet() {
        super();
        // Stored statically for quit and getInstance, and valid from construction on.
        instance = this;

        // 获取当前程序设置类的单例
        settings = AppContext.getInstance();

        // 设置屏幕宽度
        settings.setScreenWidth(240);
        // 设置屏幕高度
        settings.setScreenHeight(320);
        // 设置全屏模式
        settings.setFullscreen(false);
        // 振动
        settings.setVibration(false);
        // 音量
        settings.setVolume(70);
        // 是否启用声音
        settings.setSoundEnabled(false);

        // 设置动画更新时间
        settings.setFrameDelay(200);
        // 游戏内规则文本
        settings.setRulesText("[\u041f\u0440\u0430\u0432\u0438\u043b\u0430]\n\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0441 \u043f\u043e\u043c\u043e\u0449\u044c\u044e \u043a\u043b\u0435\u0442\u043a\u0438-\u0441\u043f\u0430\u0441\u0430\u0442\u0435\u043b\u044f \u043f\u0435\u0440\u0435\u0434\u0432\u0438\u043d\u0443\u0442\u044c \u0432\u0438\u0440\u0443\u0441\u044b \u0432 \u0443\u043a\u0430\u0437\u0430\u043d\u043d\u043e\u0435 \u043c\u0435\u0441\u0442\u043e, \u0447\u0442\u043e\u0431\u044b \u0432\u044b\u0438\u0433\u0440\u0430\u0442\u044c \u0432\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0440\u0430\u0437\u043c\u0435\u0441\u0442\u0438\u0442\u044c \u0432\u0441\u0435\u0445 \u0432\u0438\u0440\u0443\u0441\u043e\u0432.\n\u042d\u0442\u043e \u043d\u0435 \u0442\u0430\u043a \u0443\u0436 \u0438 \u043b\u0435\u0433\u043a\u043e!\n\n\u0423\u0434\u0430\u0447\u0438 \u0432 \u0441\u043f\u0430\u0441\u0435\u043d\u0438\u0438 \u043e\u0440\u0433\u0430\u043d\u0438\u0437\u043c\u0430!!!\n\n[\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435]\n2: \u0412\u0432\u0435\u0440\u0445\n8: \u0412\u043d\u0438\u0437\n6: \u0412\u043f\u0440\u0430\u0432\u043e\n4: \u0412\u043b\u0435\u0432\u043e\n5: \u0412\u044b\u0431\u043e\u0440\n\u041b\u0435\u0432\u044b\u0439 \u0441\u043e\u0444\u0442: \u041c\u0435\u043d\u044e/OK\n\u041f\u0440\u0430\u0432\u044b\u0439 \u0441\u043e\u0444\u0442: \u041d\u0430\u0437\u0430\u0434\n\n[\u0418\u043d\u0444\u043e]\n\u042d\u0442\u0430 \u0438\u0433\u0440\u0430 \u0438\u043c\u0435\u0435\u0442 \u0438\u043d\u0442\u0435\u0440\u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0435 \u0444\u0443\u043d\u043a\u0446\u0438\u0438, \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435 \u0438\u043d\u0442\u0435\u0440\u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0445 \u0444\u0443\u043d\u043a\u0446\u0438\u0439 \u0431\u0443\u0434\u0435\u0442 \u0433\u0435\u043d\u0435\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0442\u0440\u0430\u0444\u0438\u043a , \u0442\u0440\u0430\u0444\u0438\u043a \u0432\u0437\u0438\u043c\u0430\u0435\u0442\u0441\u044f \u043a\u0430\u043a \u0441\u0442\u0430\u043d\u0434\u0430\u0440\u0442\u043d\u044b\u0439 \u0434\u043b\u044f \u043a\u0438\u0442\u0430\u044f.");
        // 作者信息
        settings.setCreditsText("[Cell Rescue]\n\n\u041f\u0435\u0440\u0435\u0432\u043e\u0434: Alex Reed\n\n\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a: Sample Games Inc.\n\n\u0422\u0435\u043b\u0435\u0444\u043e\u043d: 000-0000000\n\nEmail: support@studio.example\n\nSample Games Inc. \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0432\u043b\u0430\u0434\u0435\u043b\u044c\u0446\u0435\u043c \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u043d\u043e\u0433\u043e \u043e\u0431\u0435\u0441\u043f\u0435\u0447\u0435\u043d\u0438\u044f \u0438 \u0430\u0432\u0442\u043e\u0440\u0441\u043a\u0438\u0445 \u043f\u0440\u0430\u0432 \u043d\u0430 \u044d\u0442\u0443 \u0438\u0433\u0440\u0443.\n\u0417\u0430\u043d\u0438\u043c\u0430\u0435\u0442\u0441\u044f \u043a\u043e\u043c\u043c\u0435\u0440\u0447\u0435\u0441\u043a\u043e\u0439 \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u0438 \u0438\u0433\u0440\u044b \u0432 \u041a\u0438\u0442\u0430\u0435.\n\u0422\u0430\u043a\u0436\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u0435\u0442 \u0437\u0430 \u043e\u0431\u0441\u043b\u0443\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u043a\u043b\u0438\u0435\u043d\u0442\u043e\u0432 \u0438 \u0442\u0435\u0445\u043d\u0438\u0447\u0435\u0441\u043a\u0443\u044e \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0443.");

        // Rms 库名称
        settings.setStoreName("fruiasdfastssss");
        // default theme
        settings.setTheme(0);
        // gfx
        settings.setGfx(Gfx.defaultInstance);
    }

    /**
     * Before the first startApp there is no view, and a pause does nothing.
     */
    protected void pauseApp() {
        if (gameView != null)
            gameView.setPaused(true);

    }

    /**
     * The platform can call startApp again after a pause, so the view, its first screen and its
     * thread are created only on the first call; later calls only make the view current again.
     */
    public void startApp() {
        if (gameView == null) {
            // 新建并启动游戏渲染对象
            gameView = new ExitHandler(this);
            // 设置第一屏幕
            ExitHandler.setStartScreen(new GameScreen());
            // The view runs on its own thread, started once because gameView is never reset.
            new Thread(gameView).start();
        }

        // A failure to show the view is printed, and otherwise startApp carries on.
        try {
            Display.getDisplay(this).setCurrent(gameView);
        } catch (Exception exception) {
            System.out.println("Exception " + exception);
        }
    }

    /**
     * Static, so any screen can end the application. destroyApp(true) runs first, then
     * notifyDestroyed tells the platform the MIDlet has finished. The MIDlet must already have
     * been constructed.
     */
    public static void quit() {
        // 销毁
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * Does no cleanup; quit calls it with true just before notifyDestroyed.
     */
    public void destroyApp(boolean unconditional) {

    }

    /**
     * Null until the first startApp.
     */
    public static ExitHandler getGameView() {
        return gameView;
    }

    public static GameMidlet getInstance() {
        return instance;
    }

}
