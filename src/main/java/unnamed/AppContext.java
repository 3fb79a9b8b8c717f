/*
 * Keeps the game's settings as one lazily created instance, with the music player kept beside it
 * in a static field. Each setter stores its value as given, with no checks, and each getter
 * returns what was stored, so the screens, Audio and ExitHandler read whatever GameMidlet last
 * wrote. Text colour, font and left-handed mode are not stored but computed on every call.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The settings singleton. GameMidlet fills it in its constructor, and the screens read it.
 */
public final class AppContext {

    // 单例
    private static AppContext instance = null;

    // 背景音乐
    private static Audio audio = null;

    private int screenWidth;

    private int screenHeight;

    private boolean fullscreen;

    private boolean vibration;

    private int volume;

    // 声音开关：setSoundEnabled 写入，Navigator.isSoundOn 与 Audio 读取
    private boolean soundEnabled;

    private int frameDelay;

    private String rulesText;

    private String creditsText;

    private String storeName;

    private int theme;

    private Gfx gfx;

    /**
     * config[5] and config[6] are handed to Bootstrap.verify.
     */
    private int[] config = new int[7];

    private AppContext() {
    }

    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static AppContext getInstance() {
        if (instance == null)
            instance = new AppContext();
        return instance;
    }

    /**
     * The same lazy pattern, but the Audio is static and separate from the settings object.
     */
    public static Audio getAudio() {
        if (audio == null)
            audio = new Audio();
        return audio;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Integer division rounds down: a width of 241 gives 120.
     */
    public int getCenterX() {
        return screenWidth / 2;
    }

    public int getCenterY() {
        return screenHeight / 2;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    /**
     * Audio hands this to VolumeControl.setLevel only when a tune starts, so a change here does
     * not reach a tune that is already playing.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Audio.play returns at once while this is false, but turning it off does not stop a tune that
     * is already playing.
     */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /**
     * ExitHandler sleeps this many milliseconds minus the frame's own time, at least 1 ms: with a
     * delay of 10 and a frame taking 4 ms, it sleeps 6.
     */
    public int getFrameDelay() {
        return frameDelay;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    /**
     * The rules page text, stored by setRulesText.
     */
    public String getHelpText() {
        return rulesText;
    }

    public void setRulesText(String rulesText) {
        this.rulesText = rulesText;
    }

    /**
     * The credits page text, stored by setCreditsText.
     */
    public String getAboutText() {
        return creditsText;
    }

    public void setCreditsText(String creditsText) {
        this.creditsText = creditsText;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setGfx(Gfx gfx) {
        this.gfx = gfx;
    }

    /**
     * Returns the array itself, so whatever a caller writes into it changes the settings.
     */
    public int[] getConfig() {
        return config;
    }

    public int getTextColor() {
        return 0xffffff;
    }

    public Font getFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Left-handed mode swaps the soft-key icons. Nothing turns it on.
     */
    public boolean isLeftHanded() {
        return false;
    }

}
