/*
 * Runs one MIDlet screen as a state machine, where the inherited state byte decides how handleKey
 * reacts to a key and what paintContent draws. setState moves between states and prepares each
 * one's resources. Play is handed to a GameBoard, which update advances only in PLAY while
 * unpaused and once the opening countdown is over; paintOverlay moves that countdown forward once
 * per paint. The paused flag lets the about, sound and targets pages go back to PLAY by writing
 * state directly, so the loaded level survives. Unlock flags and scores come from the SaveData
 * singleton.
 */
package com.valroto.move;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppContext;
import unnamed.Bootstrap;
import unnamed.ExitHandler;
import unnamed.Gfx;
import unnamed.Navigator;
import unnamed.TextMenu;

/**
 * A single screen that switches between the splash, menus, level grid, gameplay and result views
 * by the value of state.
 */
public final class GameScreen extends MenuScreen {
	/** 主菜单项id的显示顺序 */
	private int[] menuOrder = new int[] { 0, 7, 8, 6, 1, 2, 3, 4, 5 };
	
	/** 主菜单当前光标下标 */
	private int menuCursor = 0;
	
	/** 暂停菜单项id */
	private int[] pauseItems = new int[] { 0, 5, 6, 2, 3, 4 };
	
	/** 暂停菜单当前光标下标 */
	private int pauseCursor = 0;
	
	/** 是否处于暂停菜单 */
	private boolean paused = false;
	
	/** 存档数据 */
	private SaveData progress;
	
	/** 游戏面板 */
	private GameBoard board = new GameBoard(this);
	
	/** 游戏第一次启动布尔值 */
	private boolean firstRun = true;
	
	/** 开局倒计时计数，-1表示倒计时结束 */
	private int countdown = 0;
	
	/** 当前游戏关卡下标 (0-19) */
	private int levelIndex = 0;
	
	/**
	 * These are the values stored in state. State 101 is written as a literal.
	 */
	private static final byte SPLASH = 1;
	private static final byte COVER = 2;
	private static final byte MAIN_MENU = 3;
	private static final byte ABOUT = 4;
	
	private static final byte HELP = 5;
	private static final byte SOUND = 7;
	private static final byte PLAY = 14;
	private static final byte TARGETS = 15;
	private static final byte LEVEL_GRID = 16;
	/**
	 * In S18, setState runs initLevel on entry and paintContent draws paintLoading; key mask 32768
	 * calls Navigator.showMainMenu and 65536 quits.
	 */
	private static final byte S18 = 18;
	private static final byte RESULT = 21;
	/**
	 * S38 leaves only to COVER, on key mask 32768; every other key is ignored.
	 */
	private static final byte S38 = 38;

	/** 信息面板 */
	private InfoPanel infoPanel = null;
	
	/** 各关卡对应的编号 */
	private String[] rankIds = new String[] {
			"10715", "10716", "10717", "10718", "10719",
			"10720", "10721", "10722", "10723", "10724",
			"10725", "10726", "10727", "10728", "10729",
			"10730", "10731", "10732", "10733", "10734" };
	
	/**
	 * Loads the save singleton before anything reads unlock flags and enters SPLASH. It then
	 * passes the three fixed values to Bootstrap.init and calls Bootstrap.verify with config
	 * entries 5 and 6.
	 */
	public GameScreen() {
		// 存档读取
		progress = SaveData.getInstance();
		
		// The screen starts in SPLASH, which paints the splash until it finishes.
		setState(SPLASH);
		
		final int pid = 10703;
		final String chargeCode = "000043699000";
		final String encoded = "JJgpVowyuthksvg/ODZgMeLOTS4=";
		
		Bootstrap.init(pid, chargeCode, encoded);
		// The config array is read after init, and it must hold at least seven entries or the
		// index access throws.
		int[] config = AppContext.getInstance().getConfig();
		Bootstrap.verify(config[5], config[6]);
	}

	// ----- 按键处理 -----
	
	/**
	 * 提示需要联网，询问是否继续
	 */
	public final void showNetworkPrompt(int requestKey) {
		// The key is stored before the banner appears; handleKey calls confirmYes when the 0x5F
		// banner receives key mask 32768.
		setRequestKey(requestKey);
		showBanner("Нужна сеть для того чтобы использовать интерактивные функции!\nПродолжить?", 0x5F);
	}

	/**
	 * Handles one key press. A 0x5F banner takes the key before the state switch: mask 32768 runs
	 * confirmYes and closes it, mask 65536 only closes it, and any other key is dropped.
	 */
	public final void handleKey(int keyCode) {
		if (getBannerType() == 0x5F) { //交互确认弹窗
			if (Gfx.hasKey(keyCode, 32768)) {
				confirmYes();
				hideBanner();
			} else if (Gfx.hasKey(keyCode, 65536)) {
				hideBanner();
			}
			return;
		}
		switch (state) {
		case SPLASH:
			handleIntroKey(keyCode);
			break;
		case COVER:
			// 任意键进入主菜单
			if (keyCode != 0) {
				setState(MAIN_MENU);
			}
			break;
		case MAIN_MENU:
			// 子菜单打开时：左软键退出游戏，右软键关闭
			if (isSubMenuOpen()) {
				if (Gfx.hasKey(keyCode, 32768)) {
					GameMidlet.quit();
					ExitHandler.prepareExit();
				} else if (Gfx.hasKey(keyCode, 65536)) {
					setSubMenuVisible(false);
				}
				return;
			}
			if (Gfx.hasKey(keyCode, 4112)) {
				// Adding the length before the modulo keeps the index non-negative: with nine
				// entries, cursor 0 moving back gives (0 - 1 + 9) % 9 = 8, the last item, and
				// moving forward from 8 gives 0.
				menuCursor = (menuCursor - 1 + menuOrder.length) % menuOrder.length;
			} else if (Gfx.hasKey(keyCode, 8256)) {
				menuCursor = (menuCursor + 1) % menuOrder.length;
			} else if (Gfx.hasKey(keyCode, 49184)) {
				// The switch reads the item id at the cursor, not the cursor itself, so with
				// menuOrder {0, 7, 8, ...} cursor 1 runs id 7, showInfo.
				switch (menuOrder[menuCursor]) {
				case 0:
					// State 101 is an intermediate page: mask 49184 goes on to LEVEL_GRID and
					// 65536 back to MAIN_MENU.
					setState((byte) 101);
					break;
				case 1:
					setState(TARGETS);
					break;
				case 2:
					setState(SOUND);
					break;
				case 3:
					setState(ABOUT);
					break;
				case 4:
					setState(HELP);
					break;
				case 5:
					setSubMenuVisible(true);
					break;
				case 6:
					Navigator.showMainMenu();
					break;
				case 7:
					showInfo();
					break;
				case 8:
					resetGame();
					break;
				}
			}
			break;
		case ABOUT:
			if (Gfx.hasKey(keyCode, 1028)) {
				menu.scrollUp();
			} else if (Gfx.hasKey(keyCode, 2304)) {
				menu.scrollDown();
			} else if (Gfx.hasKey(keyCode, 65536)) {
				menu.select();
				// This sets the state field directly instead of calling setState(PLAY), because
				// setState(PLAY) would reload the level, restart the countdown and clear the pause.
				// Returning this way goes back to the pause menu with the level as it was.
				if (paused) { state = PLAY; return; }
				setState(MAIN_MENU);
			}
			break;
		// Unlike ABOUT, HELP does not check paused; in this class it is entered only from main
		// menu id 4, since the pause menu offers ABOUT and SOUND but not HELP.
		case HELP:
			// 文本页：上/下 滚动，右软键返回
			if (Gfx.hasKey(keyCode, 1028)) {
				menu.scrollUp();
			} else if (Gfx.hasKey(keyCode, 2304)) {
				menu.scrollDown();
			} else if (Gfx.hasKey(keyCode, 65536)) {
				setState(MAIN_MENU);
				menu.select();
			}
			break;
		case SOUND:
			if (Gfx.hasKey(keyCode, 32768)) {
				// 开启声音
				AppContext.getAudio().setEnabled(true);
				AppContext.getAudio().play("/bg.mid", -1);
				if (paused) { state = PLAY; return; }
				// Both the sound-on and sound-off branches reach setState(MAIN_MENU) when not paused.
				// firstRun only decides whether the flag is cleared first.
				if (!firstRun) { setState(MAIN_MENU); return; }
				firstRun = false;
			} else if (Gfx.hasKey(keyCode, 65536)) {
				// 关闭声音
				AppContext.getAudio().setEnabled(false);
				AppContext.getAudio().stop();
				if (paused) { state = PLAY; return; }
				if (firstRun) {
					firstRun = false;
				}
			} else {
				break;
			}
			setState(MAIN_MENU);
			break;
		case PLAY:
			// A non-negative banner type means a dialog is up, and only types 0x04 and 0x03 act on
			// keys; any other banner type swallows every key in PLAY.
			if (getBannerType() >= 0) {
				if (getBannerType() == 0x04) {
					// 返回主菜单确认
					if (Gfx.hasKey(keyCode, 49184)) {
						setPaused(false);
						// RESULT has no case in setState, so this call only clears the cache before
						// the main menu is prepared.
						setState(RESULT);
						setState(MAIN_MENU);
						hideBanner();
					} else if (Gfx.hasKey(keyCode, 65536)) {
						hideBanner();
					}
				} else if (getBannerType() == 0x03) {
					// 重新开始确认
					if (Gfx.hasKey(keyCode, 49184)) {
						// This calls loadLevel directly rather than setState(PLAY), so countdown
						// stays -1 and the restarted level has no countdown.
						board.loadLevel(levelIndex);
						hideBanner();
					} else if (Gfx.hasKey(keyCode, 65536)) {
						hideBanner();
					}
				}
			} else if (!paused) {
				// 游戏进行
				if (board.getResult() == -1 && countdown == -1) {
					// 左软键暂停，右软键询问是否重新开始
					if (Gfx.hasKey(keyCode, 32768)) {
						setPaused(true);
					} else if (Gfx.hasKey(keyCode, 65536)) {
						showBanner("Вы уверены, что хотите начать снова?", 0x03);
					} else {
						// Every key that is not one of the two masks above goes to the board.
						board.onKey(keyCode);
					}
				}
			} else {
				// 暂停选项：上/下 滑动，确认键选中
				if (Gfx.hasKey(keyCode, 2304)) {
					// Mask 2304 moves forward and wraps from index 5 back to 0; mask 1028 moves
					// back and wraps from 0 to 5. The pause menu selects with mask 16416, not the
					// 49184 the main menu uses.
					pauseCursor = (pauseCursor == pauseItems.length - 1) ? 0 : pauseCursor + 1;
				} else if (Gfx.hasKey(keyCode, 1028)) {
					pauseCursor = (pauseCursor == 0) ? pauseItems.length - 1 : pauseCursor - 1;
				} else if (Gfx.hasKey(keyCode, 16416)) {
					// Ids 3 and 2 open ABOUT and SOUND while paused stays true, which is how those
					// pages know to return here by writing state = PLAY.
					switch (pauseItems[pauseCursor]) {
					case 0: // 继续游戏
						setPaused(false);
						break;
					case 3:
						setState(ABOUT);
						break;
					case 5:
						showInfo();
						break;
					case 4: // 返回主菜单
						showBanner("Вы действительно хотите  вернуться в главное меню?", 4);
						break;
					case 2:
						setState(SOUND);
						break;
					case 6:
						resetGame();
						break;
					}
				}
			}
			break;
		case TARGETS:
			if (Gfx.hasKey(keyCode, 65536)) {
				if (paused) { state = PLAY; return; }
				setState(MAIN_MENU);
			}
			break;
		case LEVEL_GRID:
			// Any positive banner type blocks the grid, and only mask 65536 closes it; the
			// locked-level banner below uses type 1.
			if (getBannerType() > 0) {
				if (Gfx.hasKey(keyCode, 65536)) {
					hideBanner();
				}
				return;
			}
			// 关卡选择：确认进入，右软键返回，方向键切换
			if (Gfx.hasKey(keyCode, 49184)) {
				// levelIndex indexes the unlock array directly, so the array must hold at least 20
				// entries, one per grid cell.
				if (progress.getUnlockedFlags()[levelIndex]) {
					setState(PLAY);
				} else {
					showBanner("Уровень еще не открыт!", 1);
				}
			} else if (Gfx.hasKey(keyCode, 65536)) {
				setState(MAIN_MENU);
			} else if (Gfx.hasKey(keyCode, 1028)) {
				// The grid is 4 columns by 5 rows over indices 0-19. Adding 16 or 4 modulo 20
				// moves one row back or forward in the same column and wraps, so from 2, adding 16
				// gives (2 + 16) % 20 = 18. Adding 19 or 1 steps through the linear order, so 19
				// plus 1 wraps to 0.
				levelIndex = (levelIndex + 16) % 20;
			} else if (Gfx.hasKey(keyCode, 2304)) {
				levelIndex = (levelIndex + 4) % 20;
			} else if (Gfx.hasKey(keyCode, 4112)) {
				levelIndex = (levelIndex + 19) % 20;
			} else if (Gfx.hasKey(keyCode, 8256)) {
				levelIndex = (levelIndex + 1) % 20;
			}
			break;
		case S18:
			if (Gfx.hasKey(keyCode, 32768)) {
				Navigator.showMainMenu();
			} else if (Gfx.hasKey(keyCode, 65536)) {
				ExitHandler.prepareExit();
				GameMidlet.quit();
			}
			break;
		case RESULT:
			// 结算界面
			if (getResultState() != -1) {
				switch (getResultState()) {
				case 0:
					if (Gfx.hasKey(keyCode, 65536)) {
						navigate((byte) -2);
					}
					return;
				case 1:
					break;
				default:
					return;
				}
				if (Gfx.hasKey(keyCode, 65536)) {
					navigate((byte) -1);
				}
				return;
			}
			if (Gfx.hasKey(keyCode, 32768)) {
				// 过关：下一关，否则再来一次
				if (board.getResult() == 1) {
					// A win moves to the next level and wraps from 19 back to 0; otherwise the
					// same level is loaded again.
					if (levelIndex + 1 < 20) levelIndex++;
					else levelIndex = 0;
					board.loadLevel(levelIndex);
				} else {
					board.loadLevel(levelIndex);
				}
				// setState(PLAY) loads levelIndex again and resets the countdown, after the
				// loadLevel call above.
				setState(PLAY);
				return;
			} else if (Gfx.hasKey(keyCode, 65536)) {
				// 返回关卡选择
				setState(LEVEL_GRID);
				return;
			} else if (getResultState() != 0 && Gfx.hasKey(keyCode, 32)) {
				// 提交成绩
				submitScore(SaveData.getInstance().getScores()[2], rankIds[levelIndex]);
				return;
			}
			break;
		case S38:
			if (Gfx.hasKey(keyCode, 32768)) {
				setState(COVER);
				return;
			}
			break;
		case 101:
			if (Gfx.hasKey(keyCode, 49184)) {
				// 进关卡选择
				setState(LEVEL_GRID);
			} else if (Gfx.hasKey(keyCode, 65536)) {
				// 返回主菜单
				setState(MAIN_MENU);
			}
			break;
		}
	}

	// ----- 绘制 -----

	public final void paintContent(Graphics g) {
		// Draws the page for the current state, then the banner on top whenever its type is not
		// -1.
		switch (state) {
		case SPLASH:
			// Once the splash is done, the music starts and the cover is shown. If sound is off,
			// showNetworkPrompt(0) raises the network prompt banner.
			if (drawSplash(g, true)) {
				AppContext.getAudio().play("/bg.mid", -1);
				setState(COVER);
				if (!isSoundOn()) {
					showNetworkPrompt(0);
				}
			}
			break;
		case COVER: {
			// 封面界面
			Gfx.drawImage(g, Gfx.loadImage("/cover.png"), 0, 0, 0);
			
			// 闪烁提示
			if (Gfx.randomInt(0, 3) > 0) {
				g.setFont(settings.getFont());
				g.setColor(0xff0000);
				// Pointer-capable devices get the tap wording and others get the key wording.
				String str = GameMidlet.getGameView().hasPointerEvents() ?
						"Нажмите на экран чтобы продолжить." :
						"Нажмите 5 чтобы продолжить.";
				g.drawString(str, screenWidth / 2, screenHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		}
		case MAIN_MENU: {
			// 主菜单
			if (isSubMenuOpen()) {
				paintSubMenu(g);
				break;
			}
			Gfx.drawImage(g, Gfx.loadImage("/cover.png"), 0, 0, 0);
			infoPanel.draw(g);

			// The selected item sits 65 pixels above the bottom on the fontbg plate. The arrows
			// are the two halves of menujt.png, placed at the plate's left and right edges and
			// each shifted by the same random offset in opposite directions, so they jitter.
			int cy = screenHeight - 65;
			Image fontBg = Gfx.loadImage("/fontbg.png");
			int cx = settings.getCenterX();
			// 当前菜单项背景
			Gfx.drawImage(g, fontBg, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
			drawMenuItem(g, menuOrder[menuCursor], cx, cy);
			// 箭头
			int fontBgW = fontBg.getWidth();
			Image menuArrows = Gfx.loadImage("/menujt.png");
			int arrowOff = Gfx.randomInt(-1, 1);
			int arrowHalfW = menuArrows.getWidth() >> 1;
			// 左箭头
			Gfx.drawRegion(g, menuArrows, 0, 0, arrowHalfW, menuArrows.getHeight(), 0, cx - fontBgW / 2 + arrowOff, cy, Graphics.HCENTER | Graphics.VCENTER);
			// 右箭头
			Gfx.drawRegion(g, menuArrows, arrowHalfW, 0, arrowHalfW, menuArrows.getHeight(), 0, cx + fontBgW / 2 - arrowOff, cy, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		case ABOUT: {
			// 文本页
			paintHeader(g);
			menu.draw(g);
			// The two arrow images appear only when the text menu has a page before or after the
			// current one.
			if (menu.hasPrev()) {
				Gfx.drawImage(g, Gfx.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (menu.hasNext()) {
				Gfx.drawImage(g, Gfx.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
			paintButtons(g, (byte) -1, (byte) 1);
			break;
		}
		case HELP: {
			// 文本页
			paintHeader(g);
			menu.draw(g);
			if (menu.hasPrev()) {
				Gfx.drawImage(g, Gfx.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (menu.hasNext()) {
				Gfx.drawImage(g, Gfx.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
			paintButtons(g, (byte) -1, (byte) 1);
			break;
		}
		case SOUND: {
			// 声音开关
			paintHeader(g);
			Gfx.drawImage(g, Gfx.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
			paintButtons(g, (byte) 3, (byte) 4);
			break;
		}
		case PLAY:
			paintOverlay(g);
			if (getBannerType() >= 0) {
				paintBanner(g); // 交互确认弹窗
			}
			break;
		case TARGETS: {
			// 目标一览：三行，每行四个目标
			paintHeader(g);
			// Rows start at y 40 and share the height left after 40 pixels at the top and 30 at
			// the bottom. On a 240x320 screen, lineH is (320 - 70) / 3 = 83 and cellW is (240 -
			// 30) / 4 = 52.
			int lineY = 40;
			int lineH = (screenHeight - 40 - 30) / 3;
			int cellW = (screenWidth - 15 - 15) / 4;
			Image labels = Gfx.loadImage("/wenzi.png");
			int lineX = 15;
			for (int i = 0; i < 3; i++) {
				// 行标题
				Gfx.drawRegion(g, labels, 0, labels.getHeight() / 3 * i, labels.getWidth(), labels.getHeight() / 3, 0, lineX, lineY, 0);
				Image rowImg = Gfx.loadImage("/r" + i + ".png");
				int fullW = rowImg.getWidth();
				int fullH = rowImg.getHeight();
				int gemW = fullW / 4;
				int gemH = fullH / 2;
				lineY += 17;
				for (int j = 0; j < 4; j++) {
					// A target is cut from the top half of the row image while that row's saved
					// score is below it, and from the bottom half once the score reaches it.
					if (progress.getScores()[i] < Renderer.targets[i][j]) {
						Gfx.drawRegion(g, rowImg, j * gemW, 0, gemW, gemH, 0, lineX, lineY, 0);
					} else {
						Gfx.drawRegion(g, rowImg, j * gemW, gemH, gemW, gemH, 0, lineX, lineY, 0);
					}
					// 目标计数
					Gfx.drawNumber(g, Gfx.loadImage("/num0.png"), false, Renderer.targets[i][j], lineX, lineY + gemH + 5, 0);
					lineX += cellW;
				}
				// 行结束换行
				lineY += lineH - 17;
				lineX = 15;
			}
			paintButtons(g, (byte) -1, (byte) 1);
			break;
		}
		case LEVEL_GRID:
			paintLevelGrid(g);
			break;
		case S18:
			paintLoading(g);
			break;
		case RESULT:
			paintOverlay(g);
			paintResult(g);
			break;
		case 101:
			Gfx.drawBackground(g, "/gatebg.png");
			// 信息面板
			infoPanel.draw(g);
			Gfx.drawImage(g, Gfx.loadImage("/zi.png"), settings.getCenterX(), settings.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			paintButtons(g, (byte) 6, (byte) 1);
			break;
		}
		// 提示框在最前端绘画
		if (getBannerType() != -1) {
			paintBanner(g);
		}
	}

	/** 关卡选择网格：5行4列 */
	private void paintLevelGrid(Graphics g) {
		Gfx.drawImage(g, Gfx.loadImage("/gatebg.png"), 0, 0, 0);
		// The margins are 11 pixels at each side, 65 at the top and 30 at the bottom. For 240x320,
		// cellW is 218 / 4 = 54 and cellH is 225 / 5 = 45, so the first cell centre is (38, 87).
		int cellW = (screenWidth - 11 - 11) / 4;
		int cellH = (screenHeight - 65 - 30) / 5;
		int startX = 11 + cellW / 2;
		int x = startX;
		int y = 65 + cellH / 2;
		boolean[] unlocked = progress.getUnlockedFlags();
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 4; col++) {
				// Row times four plus column gives the same linear index that the arrow keys step
				// through in handleKey.
				int index = (row << 2) + col;
				Gfx.drawImage(g, unlocked[index] ? Gfx.loadImage("/gate1.png") : Gfx.loadImage("/gate2.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
				Gfx.drawNumber(g, Gfx.loadImage("/num2.png"), false, index + 1, x, y + 5, Graphics.HCENTER | Graphics.VCENTER);
				if (index == levelIndex) {
					// 光标
					Gfx.drawImage(g, Gfx.loadImage("/gate0.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				x += cellW;
			}
			x = startX;
			y += cellH;
		}
		paintButtons(g, (byte) 0, (byte) 1);
		paintBanner(g);
	}

	/** 游戏画面：暂停时画暂停菜单，否则画面板与开局倒计时 */
	private void paintOverlay(Graphics g) {
		// pause.png is split into two columns and seven rows. The left column draws the selected
		// item, the right column draws the others, and the row is chosen by item id, so every id
		// in pauseItems must be below 7.
		if (paused) {
			Gfx.drawImage(g, Gfx.loadImage("/pausebg.png"), 0, 0, 0);
			int x = screenWidth >> 1;
			int y = 50;
			for (int idx = 0; idx < pauseItems.length; idx++) {
				int item = pauseItems[idx];
				boolean selected = idx == pauseCursor;
				Image pauseImg = Gfx.loadImage("/pause.png");
				int frameW = pauseImg.getWidth() / 2;
				int frameH = pauseImg.getHeight() / 7;
				if (selected) {
					Gfx.drawImage(g, Gfx.loadImage("/fontbg.png"), x, y - 10, Graphics.HCENTER | Graphics.TOP);
					Gfx.drawRegion(g, pauseImg, 0, item * frameH, frameW, frameH, 0, x, y, Graphics.HCENTER | Graphics.TOP);
				} else {
					Gfx.drawImage(g, Gfx.loadImage("/fontbg.png"), x, y - 10, Graphics.HCENTER | Graphics.TOP);
					Gfx.drawRegion(g, pauseImg, frameW, item * frameH, frameW, frameH, 0, x, y, Graphics.HCENTER | Graphics.TOP);
				}
				// Items are 37 pixels apart, starting at y 50.
				y += 37;
			}
			return;
		}
		board.drawBoard(g);
		// The button pair changes once the board reports a result, matching the PLAY keys that
		// stop working at that point.
		if (board.getResult() == -1) {
			paintButtons(g, (byte) 2, (byte) 9);
		} else {
			paintButtons(g, (byte) 6, (byte) 1);
		}
		if (countdown != -1) {
			// 每10帧切换一个数字：3、2、1、开始
			int step = countdown / 10;
			if (step < 4) {
				int cx = settings.getCenterX();
				int cy = settings.getCenterY();
				// The counter only advances while a step is still being drawn, so it stops at 40
				// before being set to -1.
				countdown++;
				if (step == 3) {
					Gfx.drawImage(g, Gfx.loadImage("/start.png"), cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
					return;
				}
				Image digits = Gfx.loadImage("/num123.png");
				int digitW = digits.getWidth() / 3;
				Gfx.drawRegion(g, digits, digitW * (2 - step), 0, digitW, digits.getHeight(), 0, cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
				return;
			}
			countdown = -1;
		}
	}

	/** 结算结果与成绩提交状态 */
	private void paintResult(Graphics g) {
		// y starts at 120 below the banner. Only a win (result 1) adds the three stat rows, which
		// push y down past them so the status text lines up under the stats; after a loss y stays
		// 120.
		int cx = settings.getCenterX();
		int y = 100;
		Gfx.drawImage(g, Gfx.loadImage("/banner.png"), cx, 100, Graphics.HCENTER | Graphics.TOP);
		Image resultImg = Gfx.loadImage("/result.png");
		y += 20;
		if (board.getResult() == 0) {
			Gfx.drawRegion(g, resultImg, 0, 0, resultImg.getWidth(), resultImg.getHeight() / 2, 0, cx, 120, Graphics.HCENTER | Graphics.TOP);
		} else if (board.getResult() == 1) {
			Gfx.drawRegion(g, resultImg, 0, resultImg.getHeight() / 2, resultImg.getWidth(), resultImg.getHeight() / 2, 0, cx, 120,
					Graphics.HCENTER | Graphics.TOP);
			// Labels are right-aligned at cx and their numbers start 10 pixels to the right, so
			// moving cx 20 pixels left centres the pair.
			cx -= 20;
			y = 120 + resultImg.getHeight() / 2;
			y += 10;
			Image labels = Gfx.loadImage("/wenzi.png");
			int labelW = labels.getWidth();
			int labelH = labels.getHeight() / 3;
			for (int row = 0; row < 3; row++) {
				Gfx.drawRegion(g, labels, 0, labelH * row, labelW, labelH, 0, cx, y, Graphics.RIGHT | Graphics.TOP);
				if (row == 0) {
					Gfx.drawNumber(g, Gfx.loadImage("/num2.png"), false, board.targetCount, cx + 10, y, 0);
				} else if (row == 1) {
					Gfx.drawNumber(g, Gfx.loadImage("/num2.png"), false, board.timeLeft, cx + 10, y, 0);
				} else {
					Gfx.drawNumber(g, Gfx.loadImage("/num2.png"), false, board.score, cx + 10, y, 0);
				}
				y += 20;
			}
		}
		// The submit hint shows for every status except 0. Only status -1, or a value other than
		// 0, 1 and 2, reaches the final button pair.
		if (getResultState() != 0) {
			g.setColor(0xff0000);
			g.drawString("Нажмите 5 чтобы отправить результаты.",
					screenWidth >> 1, y + 60, Graphics.HCENTER | Graphics.TOP);
		}
		if (getResultState() == 2) {
			Renderer.drawBackdrop(g);
			g.setColor(0xff0000);
			g.drawString("Позже представить результаты",
					screenWidth >> 1, y + 30, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		if (getResultState() == 1) {
			g.setColor(0xff0000);
			g.drawString("Не удалось!", screenWidth >> 1, y + 30, Graphics.HCENTER | Graphics.TOP);
			paintButtons(g, (byte) -1, (byte) 1);
			return;
		}
		if (getResultState() == 0) {
			g.setColor(0xff0000);
			g.drawString("Успешно!", screenWidth >> 1, y + 30, Graphics.HCENTER | Graphics.TOP);
			paintButtons(g, (byte) -1, (byte) 1);
			return;
		}
		paintButtons(g, (byte) 6, (byte) 1);
	}

	/**
	 * menuf.png is split into nine equal-height frames, one per id 0-8, which covers all nine
	 * menuOrder ids and the ids paintHeader passes.
	 */
	private static void drawMenuItem(Graphics g, int id, int cx, int cy) {
		Image menuImg = Gfx.loadImage("/menuf.png");
		int frameH = menuImg.getHeight() / 9;
		Gfx.drawRegion(g, menuImg, 0, frameH * id, menuImg.getWidth(), frameH, 0, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
	}

	// ----- 公共 -----

	/** 绘制通用背景和标题 */
	private void paintHeader(Graphics g) {
		Gfx.drawImage(g, Gfx.loadImage("/commbg.png"), 0, 0, 0);
		// Only ABOUT, HELP and TARGETS get a title, and it reuses the main-menu item frame for the
		// matching id.
		int iconId = -1;
		switch (state) {
		case ABOUT:
			iconId = 3;
			break;
		case HELP:
			iconId = 4;
			break;
		case TARGETS:
			iconId = 1;
			break;
		}
		if (iconId != -1) {
			Gfx.drawImage(g, Gfx.loadImage("/fontbg.png"), screenWidth >> 1, 12, Graphics.HCENTER | Graphics.VCENTER);
			drawMenuItem(g, iconId, screenWidth >> 1, 12);
		}
	}

	// ----- 状态切换 -----
	public final void setState(byte newState) {
		// The new state is stored first, then prepared. MAIN_MENU creates the info panel once and
		// clears the pause, ABOUT and HELP lay out their text into the shared TextMenu, PLAY
		// resets the countdown and loads levelIndex, and S18 runs initLevel. Every call, including
		// states without a case such as RESULT or 101, ends by clearing the Gfx cache and
		// requesting garbage collection.
		state = newState;
		switch (state) {
		case MAIN_MENU:
			// 主菜单准备
			if (infoPanel == null) {
				infoPanel = new InfoPanel();
			}
			infoPanel.show(8);
			setPaused(false);
			break;
		case ABOUT:
			if (menu == null) {
				menu = new TextMenu();
			}
			// The text box sits 20 pixels in from each side and 40 from the top and bottom, and
			// the cursor goes back to the start each time the page opens.
			menu.layout(settings.getAboutText(), settings.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 3);
			menu.setColor((0xffffff));
			menu.setCursor(0);
			break;
		case HELP:
			if (menu == null) {
				menu = new TextMenu();
			}
			menu.layout(settings.getHelpText(), settings.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 0);
			menu.setColor((0xffffff));
			menu.setCursor(0);
			break;
		case PLAY:
			// 开始游戏：重置倒计时并加载当前关卡
			countdown = 0;
			board.loadLevel(levelIndex);
			setPaused(false);
			break;
		case S18:
			initLevel();
			break;
		}
		Gfx.clearCache();
		System.gc();
	}

	/** 逻辑更新 */
	public final void update() {
		// Moves the board forward only in PLAY, unpaused and with countdown -1. paintOverlay is
		// what sets countdown to -1, so the board stays frozen until the countdown has been
		// painted through.
		switch (state) {
		case PLAY:
			if (!paused && countdown == -1) {
				board.update();
			}
			break;
		}
	}

	/** 手机暂停MIDlet时，游戏中打开暂停菜单 */
	public final void pauseGame() {
		// In any other state the call does nothing.
		if (state == PLAY) {
			setPaused(true);
		}
	}

	/** 设置暂停状态：光标复位，关闭子菜单 */
	private void setPaused(boolean flag) {
		// Each call puts the pause cursor back on the first item, so reopening pause starts on id
		// 0 (continue), and hides the submenu.
		paused = flag;
		pauseCursor = 0;
		setSubMenuVisible(false);
	}

}
