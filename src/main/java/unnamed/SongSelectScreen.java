/*
 * Song selection screen. Left and right keys, or taps on the side arrows, step selectedSong round
 * MainMenuScreen.songTitles and start a short slide that update plays out. Confirm stores the song
 * in MainScreen.currentSong and moves to gameSetupScene. A song other than 0 is accepted only if
 * the song before it has a positive count in any of the four MainScreen clear arrays; otherwise a
 * TextPanel message is added as a widget. While showingMessage is set, keys do nothing except
 * confirm, which closes the message. Taps are turned into onKeyPressed calls, and load and unload
 * fetch and release the three images through ImageCache.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 选歌页面
 */
public final class SongSelectScreen extends LoadableScreen {
	private Image backgroundImage = null;							// 背景图片
	private Image frameImage = null;									// UI素材图
	
	/**
	 * Each row gives source x, y, width, height, transform, destination x, y and anchor for one
	 * drawRegion on frameImage in paint.
	 */
	private int[][] cornerRegions;								// 四角装饰区域

	private int screenWidth = 0;								// 屏幕宽度
	private int screenHeight = 0;								// 屏幕高度
	
	private byte selectedSong = 0;								// 当前选中歌曲

	private Image selectionImage = null;								// 图标素材图
	/**
	 * Source regions in selectionImage. The width of entry 0 also sets where both side arrows are
	 * drawn and hit-tested.
	 */
	private Rect[] cardRects = new Rect[4];	// 卡片区域
	
	private Rect arrowRect = null;						// 方向箭头区域

	private TextPanel dialog;									// 对话框
	private String message = "";								// 提示信息
	
	private long lastTime = 0;									// 上次时间戳
	private boolean transitioning = false;						// 是否正在切换
	private boolean showingMessage = false;						// 是否显示消息

	private short[] position = new short[2];	// 卡片位置

	/**
	 * Rests at 90. During a slide it moves toward 130 (direction 2) or 50 (direction 1).
	 */
	private int offset = 90;									// 动画偏移值
	
	private byte direction = 0;									// 滑动方向(0:无 1:向右选 2:向左选)
	public SongSelectScreen() {
		cornerRegions = new int[][] {
				{ 0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT },
				{ 56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(),
						GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT } };
		screenWidth = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
		position[0] = (short) (screenWidth >> 1);				// 卡片居中于屏幕中心
		position[1] = (short) (screenHeight >> 1);

		cardRects[0] = new Rect(1, 30, 93, 122);
		cardRects[1] = new Rect(94, 39, 130, 113);
		cardRects[2] = new Rect(0, 129, 76, 205);
		cardRects[3] = new Rect(80, 117, 172, 209);
		arrowRect = new Rect(81, 61, 98, 85);

		dialog = new TextPanel();								// 初始化对话框
		dialog.setWidth(screenWidth * 80 / 100);				// 设置宽度为屏幕的80%
		int dialogX = (screenWidth - dialog.getWidth()) >> 1;	// 计算对话框X坐标(居中)
		int dialogY = screenHeight >> 1;						// 计算对话框Y坐标
		dialog.setPosition(dialogX, dialogY);					// 设置对话框位置
	}

	/**
	 * 更新动画效果
	 */
	public final void update() {
		long currentTime = System.currentTimeMillis();

		// At most one step per call, and only after 5 ms have passed. For example, direction 2
		// from 90 goes 100, 110, 120, 130, and at 130 it snaps back to 90 and ends the slide.
		if (transitioning && currentTime - lastTime >= 5) {
			if (direction == 2) {
				offset += 10;
			} else if (direction == 1) {
				offset -= 10;
			}

			if (offset >= 130 || offset <= 50) {
				transitioning = false;
				offset = 90;
				direction = 0;
			}

			lastTime = currentTime;
		}
	}

	/**
	 * 加载页面资源
	 */
	public final void load() {
		backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
		frameImage = ImageCache.getImage(ImageIds.beginUiFrame);
		selectionImage = ImageCache.getImage(ImageIds.selectionImage);
		// Restarts the step timer, so the first gap is counted from when the screen loads.
		lastTime = System.currentTimeMillis();
	}

	/**
	 * 卸载页面资源
	 */
	public final void unload() {
		backgroundImage = null;
		frameImage = null;
		selectionImage = null;

		ImageCache.releaseImage(ImageIds.beginUi2);
		ImageCache.releaseImage(ImageIds.beginUiFrame);
		ImageCache.releaseImage(ImageIds.selectionImage);
		System.gc();
	}

	/**
	 * 按键处理函数
	 * @param keyCode 按键值
	 * @param keyState 按键状态
	 */
	public final void onKeyPressed(int keyCode, int keyState) {
		// Back goes to gameSetupScene, but not while a message is open.
		if (keyCode == -7) {  // 返回键
			if (!showingMessage) {
				GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
			}
		} else if (!transitioning && keyCode == -3 || keyState == 16) {
			if (!showingMessage) {
				transitioning = true;
				direction = 2;
				// selectedSong is a byte. Going below 0 wraps to the last title.
				selectedSong--;
				if (selectedSong < 0) {
					selectedSong = (byte) (MainMenuScreen.songTitles.length - 1);
				}
			}
		} else if (!transitioning && keyCode == -4 || keyState == 64) {
			if (!showingMessage) {
				transitioning = true;
				direction = 1;
				selectedSong++;
				// Stepping past the last title wraps to 0.
				if (selectedSong >= MainMenuScreen.songTitles.length) {
					selectedSong = 0;
				}
			}
		} else if (!transitioning && keyCode == -5 || keyState == 32 || keyCode == -6) {
			if (!showingMessage) {
				if (selectedSong != 0) {
					// The clear arrays are indexed by the song before the selected one. Selecting
					// song 2, for example, checks index 1, and the message names songTitles[1].
					boolean hasRecord = MainScreen.freeClears[selectedSong-1] > 0 ||
								   MainScreen.comboClears[selectedSong-1] > 0 ||
								   MainScreen.highScoreClears[selectedSong-1] > 0 ||
								   MainScreen.perfectClears[selectedSong-1] > 0;

					if (!hasRecord) {
						message = "此歌曲尚未解锁，需先通过“"
								+ MainMenuScreen.songTitles[selectedSong-1] + "”歌曲。";

						dialog.setText(message);
						addWidget(dialog,0);
						showingMessage = true;
					} else {
						MainScreen.currentSong = selectedSong;
						GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
					}
				} else {
					MainScreen.currentSong = selectedSong;
					GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
				}
			} else {
				removeWidget(dialog);
				showingMessage = false;
			}
		}
	}

	/**
	 * 按键释放事件
	 * @param keyCode 按键值
	 * @param keyState 按键状态
	 */
	public final void onKeyReleased(int keyCode, int keyState) {
		return;
	}

	public final boolean onPointerDragged(int x, int y) {
		return super.onPointerDragged(x, y);
	}

	public final boolean onPointerPressed(int x, int y) {
		// Same box as the back panel drawn at (172, 291) with VolumeScreen's panel size.
		if (x > 172 && y > 291 && x < 172 + VolumeScreen.panelWidth
				&& y < 291 + VolumeScreen.panelHeight) {
			this.onKeyPressed(-7, -7);  // 返回
		} else if (x > 2 && y > 291 && x < 2 + VolumeScreen.panelWidth
				&& y < 291 + VolumeScreen.panelHeight) {
			this.onKeyPressed(-6, -6);  // 确定
		} else if (x > (screenWidth >> 1) - cardRects[0].width / 2 - 15 -
				arrowRect.width / 2 && y > 150 - arrowRect.height / 2 &&
				x < (screenWidth >> 1) - cardRects[0].width / 2 - 15 -
				arrowRect.width / 2 + arrowRect.width &&
				y < 150 - arrowRect.height / 2 + arrowRect.height) {
			this.onKeyPressed(16, 16);
		} else if (x > (screenWidth >> 1) + cardRects[0].width / 2 + 15 -
				arrowRect.width / 2 && y > 150 - arrowRect.height / 2 &&
				x < (screenWidth >> 1) + cardRects[0].width / 2 + 15 -
				arrowRect.width / 2 + arrowRect.width &&
				y < 150 - arrowRect.height / 2 + arrowRect.height) {
			this.onKeyPressed(64, 64);
		} else if (showingMessage) {
			if (x > dialog.getPosX() && y > dialog.getPosY() &&
				x < dialog.getPosX() + dialog.getWidth() &&
				y < dialog.getPosY() + dialog.getHeight()) {
				this.onKeyPressed(32, 32);
			}
		}
		// After any mapping above, the tap is still passed to the base class.
		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {
		return super.onPointerReleased(x, y);
	}

	/**
	 * 绘制页面
	 * @param g 图形上下文
	 */
	public final void paint(Graphics g) {
		// 绘制背景
		g.drawImage(this.backgroundImage, 0, 0, 0);

		// 绘制装饰精灵
		for (int i = 0; i < cornerRegions.length; ++i) {
			// Draws the four frame decorations from the rows of cornerRegions.
			g.drawRegion(this.frameImage, cornerRegions[i][0], cornerRegions[i][1],
					cornerRegions[i][2], cornerRegions[i][3],
					cornerRegions[i][4], cornerRegions[i][5],
					cornerRegions[i][6], cornerRegions[i][7]);
		}

		// 绘制当前选中歌曲卡片
		g.drawRegion(this.selectionImage, this.cardRects[0].left, this.cardRects[0].top,
				this.cardRects[0].width, this.cardRects[0].height, Sprite.TRANS_NONE,
				this.position[0] - this.cardRects[0].width / 2,
				this.position[1] - this.cardRects[0].height / 2,
				Graphics.TOP | Graphics.LEFT);

		// 绘制另一个歌曲卡片
		g.drawRegion(this.selectionImage, this.cardRects[1].left, this.cardRects[1].top,
				this.cardRects[1].width, this.cardRects[1].height, Sprite.TRANS_NONE,
				this.position[0] + 45 - this.cardRects[0].width / 2,
				this.position[1] + 13 - this.cardRects[0].height / 2,
				Graphics.TOP | Graphics.LEFT);

		// 绘制歌曲名称
		g.setFont(VolumeScreen.fontSmall);
		// The title is centred on the card, 10 px below the screen centre, using two colour sets
		// for the outline.
		VolumeScreen.drawOutlinedText(g,
				MainMenuScreen.songTitles[selectedSong],
				position[0], position[1] + 10, 0,
				0x59, 0x0C, 0x22, 0xD9, 0xFD, Graphics.TOP | Graphics.HCENTER);

		// 绘制箭头
		g.drawRegion(this.frameImage, this.arrowRect.left, this.arrowRect.top,
				this.arrowRect.width, this.arrowRect.height,
				Sprite.TRANS_MIRROR,
				(screenWidth >> 1) - this.cardRects[0].width / 2 - 15, 150,
				Graphics.HCENTER | Graphics.VCENTER
		);
		// Right arrow at the mirror point of the left one. Both match the touch boxes in
		// onPointerPressed.
		g.drawRegion(this.frameImage, this.arrowRect.left, this.arrowRect.top,
				this.arrowRect.width, this.arrowRect.height,
				Sprite.TRANS_NONE,
				(screenWidth >> 1) + this.cardRects[0].width / 2 + 15, 150,
				Graphics.HCENTER | Graphics.VCENTER);

		// Same unlock test as confirm. A locked song shows a "未解锁" button in place of the title
		// panel.
		if (selectedSong != 0) {
			boolean hasRecord = MainScreen.freeClears[selectedSong-1] > 0 ||
							MainScreen.comboClears[selectedSong-1] > 0 ||
							MainScreen.highScoreClears[selectedSong-1] > 0 ||
							MainScreen.perfectClears[selectedSong-1] > 0;

			if (!hasRecord) {
				int textWidth = VolumeScreen.fontSmall.stringWidth("未解锁");

				// Centres the label on the screen and then moves it 15 px left. With a text width
				// of 40, for example, x = 120 − 20 − 15 = 85 on a 240-px screen.
				int x = screenWidth / 2 - textWidth / 2 - 15;
				int y = 214;

				// 绘制按钮
				VolumeScreen.drawButton(g, this.frameImage, VolumeScreen.fontSmall, x, y,
						"未解锁", true, false, 0);
			} else {
				int textWidth = VolumeScreen.fontSmall.stringWidth(MainMenuScreen.songTitles[selectedSong]);

				int x = screenWidth / 2 - textWidth / 2 - 15;
				int y = 214;

				// 绘制按钮
				VolumeScreen.drawPanel(g, this.frameImage, VolumeScreen.fontSmall, x, y,
						MainMenuScreen.songTitles[selectedSong], true, false, 0);
			}
		} else {
			int textWidth = VolumeScreen.fontSmall.stringWidth(MainMenuScreen.songTitles[selectedSong]);

			int x = screenWidth / 2 - textWidth / 2 - 15;
			int y = 214;

			// 绘制按钮
			VolumeScreen.drawPanel(g, this.frameImage, VolumeScreen.fontSmall, x, y,
					MainMenuScreen.songTitles[selectedSong], true, false, 0);
		}

		// Four copies of one 47×47 piece meet at (120, 160). Each is flipped to fill its quadrant.
		g.drawRegion(this.selectionImage, 125, 0, 47, 47, Sprite.TRANS_NONE, 120, 160, Graphics.RIGHT | Graphics.TOP);
		g.drawRegion(this.selectionImage, 125, 0, 47, 47, Sprite.TRANS_MIRROR, 120, 160, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(this.selectionImage, 125, 0, 47, 47, Sprite.TRANS_MIRROR_ROT180, 120, 160, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawRegion(this.selectionImage, 125, 0, 47, 47, Sprite.TRANS_ROT180, 120, 160, Graphics.BOTTOM | Graphics.LEFT);

		// The base paint runs after the card art, so widgets such as the dialog cover it. The
		// buttons and the border drawn below stay on top.
		super.paint(g);

		// 绘制确定按钮
		VolumeScreen.drawPanel(g, this.frameImage, VolumeScreen.fontSmall, 2, 291,
				"确定", false, false, 0);

		// 绘制返回按钮
		VolumeScreen.drawPanel(g, this.frameImage, VolumeScreen.fontSmall, 172, 291,
				"返回", false, false, 0);

		// 绘制边框
		VolumeScreen.drawFrame(g, 0, 0, screenWidth - 1, screenHeight - 1,
				3, 0xDA3570);
	}
}
