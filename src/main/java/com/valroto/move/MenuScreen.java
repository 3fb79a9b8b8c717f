/*
 * Base for menu-style screens on top of Navigator. It keeps the screen size and a shared TextMenu,
 * and adds a bottom banner and a pair of soft-key buttons. showBanner lays text into the menu and
 * records a banner type, paintBanner draws both while that type is 0 or more, and hideBanner
 * clears them. Subclasses supply update, paintContent and handleKey.
 */
package com.valroto.move;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AppContext;
import unnamed.Gfx;
import unnamed.Navigator;
import unnamed.TextMenu;

public abstract class MenuScreen extends Navigator {

    // 屏幕尺寸
    protected int screenWidth = AppContext.getInstance().getScreenWidth();

    protected int screenHeight = AppContext.getInstance().getScreenHeight();
    // 设置
    protected AppContext settings = AppContext.getInstance();
    // 菜单文本
    public TextMenu menu = new TextMenu();

    protected byte state = 0;

    // 选择状态
    private int bannerType = -1;

    /**
     * The text area is screenWidth - 20 wide and 30 pixels shorter than banner.png. A type of 1
     * later shows only a right button with icon 1; any other non-negative type shows icons 3 and
     * 4.
     */
    protected final void showBanner(String text, int type) {
        menu.setText(text, settings.getTextColor(), 0, 0, screenWidth - 20, Gfx.loadImage("/banner.png").getHeight() - 30, 0);
        menu.setAlignment(2);
        menu.setScrollPos(0);
        bannerType = type;
    }

    protected final void paintBanner(Graphics g) {
        if (bannerType >= 0) {
            Renderer.begin(g);

            // The banner sits flush with the bottom edge, and its text starts 10 pixels in from
            // the left and 20 below the banner's top.
            int y = screenHeight - Gfx.loadImage("/banner.png").getHeight();

            Gfx.drawImage(g, Gfx.loadImage("/banner.png"), settings.getCenterX(), y, Graphics.TOP | Graphics.HCENTER);
            menu.setScrollPos(0);
            menu.setPosition(10, y + 20);
            menu.paint(g);

            if (bannerType == 1)
                paintButtons(g,(byte) -1, (byte) 1);
            else
                paintButtons(g, (byte) 3, (byte) 4);
        }
    }

    public final int getBannerType() {
        return bannerType;
    }

    public final void hideBanner() {
        bannerType = -1;
        menu.clear();
    }

    /**
     * bu.png holds ten icons stacked vertically; a key value picks the icon at iconH * value, and
     * -1 draws no button on that side. The left-handed setting swaps the two sides.
     */
    public final void paintButtons(Graphics g,byte leftSoftKey, byte rightSoftKey) {
        Image image = Gfx.loadImage("/bu.png");
        int iconW = image.getWidth();
        int iconH = image.getHeight() / 10;

        if (settings.isLeftHanded()) {
            byte b = leftSoftKey;
            leftSoftKey = rightSoftKey;
            rightSoftKey = b;
        }

        image = Gfx.loadImage("/bt.png");
        int ox = (image.getWidth() - iconW) / 2;
        // Centres an icon in bt.png: with bt.png 60 by 40 and icons 30 by 20, ox = 15 and oy = 10
        // + 20 = 30, so the icon spans screenHeight - 30 to screenHeight - 10 inside a button that
        // starts at screenHeight - 40.
        int oy = (image.getHeight() - iconH) / 2 + iconH;

        if (leftSoftKey != -1) {
            Gfx.drawImage(g, Gfx.loadImage("/bt.png"), 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            Gfx.drawRegion(g, Gfx.loadImage("/bu.png"), 0, iconH * leftSoftKey, iconW, iconH,
                    Sprite.TRANS_NONE, ox, screenHeight - oy, Graphics.TOP | Graphics.LEFT);
        }

        if (rightSoftKey != -1) {
            Gfx.drawImage(g, Gfx.loadImage("/bt.png"), screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            Gfx.drawRegion(g, Gfx.loadImage("/bu.png"), 0, iconH * rightSoftKey, iconW, iconH,
                    Sprite.TRANS_NONE, screenWidth - ox - iconW, screenHeight - oy, Graphics.TOP | Graphics.LEFT);
        }


    }

    public abstract void update() ;
    public abstract void paintContent(Graphics g) ;
    public abstract void handleKey(int keyCode) ;

}
