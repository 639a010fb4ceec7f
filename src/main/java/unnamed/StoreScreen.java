package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 商店界面
 */
public final class StoreScreen extends LoadableScreen {
	private Image background = null;								// 背景图片
	private Image sheet = null;									// 选项框架图片
	private Image selectorImage = null;								// 商品图片
	private Image detailImage = null;								// 详细信息框图片
	private Image buttonSheet = null;							//按钮图片
	
	private Rect selectorRect = null;						// 箭头区域

	private int[][] spriteRegions;
	private int width;
	private int height;
	/**
	 * Static, so the selection survives new instances of this screen. It indexes std, buttons,
	 * songNames and homeSlots, which all need at least std.length entries.
	 */
	private static int selectedIndex = 0;

	private Rect[] buttons;// 十个商品图片区域
	private Rect buyRect;
	private Rect infoPanelRect;
	private Rect diffPanelRect;
	private Rect lockButtonRect;

	private int scrollOffset;
	private static String[][] std = { { "售价：10万", "开启条件：完成两首", "不同的歌曲" },
			{ "售价：20万", "开启条件：完成三首", "不同的歌曲" }, { "售价：30万", "开启条件：完成任意", "一个任务" },
			{ "售价：40万", "开启条件：完成五首", "不同的歌曲" }, { "售价：60万", "开启条件：完成两种", "不同的任务" },
			{ "售价：80万", "开启条件：完成六首", "不同的歌曲" }, { "售价：100万", "开启条件：完成三种", "不同的任务" },
			{ "售价：120万", "开启条件：六首歌连", "击模式全通关" }, { "售价：200万", "开启条件：六首歌高", "分模式全通关" },
			{ "售价：400万", "开启条件：六首歌完", "美模式全通关" }

	};
	private long blinkTime; // 闪烁计时
	private long scrollTime; // 滚动计时
	private int blinkOffset; // 闪烁偏移
	private int scrollShift; // 箭头偏移

	public StoreScreen() {
		// 初始化渲染区域
		spriteRegions = new int[][] {
				{ 0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getWidth2(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getWidth2(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getHeight2(), Graphics.BOTTOM | Graphics.LEFT },
				{ 56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getWidth2(),
						GameEngine.getInstance().getHeight2(), Graphics.BOTTOM | Graphics.RIGHT } };

		width = 0;
		height = 0;
		buttons = new Rect[10];
		buyRect = null;
		infoPanelRect = null;

		diffPanelRect = null;
		lockButtonRect = null;

		scrollOffset = 0;
		blinkTime = 0;
		scrollTime = 0;
		blinkOffset = 0;
		scrollShift = 0;

		width = GameEngine.getInstance().getWidth2();
		height = GameEngine.getInstance().getHeight2();
		buttons[0] = new Rect(2, 0, 100, 65);
		buttons[1] = new Rect(0, 65, 100, 119);
		buttons[2] = new Rect(2, 119, 100, 180);
		buttons[3] = new Rect(0, 180, 100, 245);
		buttons[4] = new Rect(0, 245, 100, 311);
		buttons[5] = new Rect(0, 311, 100, 376);
		buttons[6] = new Rect(0, 376, 100, 438);
		buttons[7] = new Rect(0, 438, 100, 499);
		buttons[8] = new Rect(0, 499, 100, 563);
		buttons[9] = new Rect(0, 563, 100, 626);
		buyRect = new Rect(25, 202, 216, 287);
		new Rect(14, 0, 25, 2);
		new Rect(0, 14, 2, 25);
		infoPanelRect = new Rect(51, 99, 192, 197);
		diffPanelRect = new Rect(37, 90, 47, 100);
		lockButtonRect = new Rect(81, 61, 98, 85);
		selectorRect = new Rect(0, 0, 16, 9);
	}

	public final void update() {
		long currentTime = System.currentTimeMillis();

		// 更新闪烁效果
		if (currentTime - blinkTime >= 200) {
			// Every 200 ms this toggles between 0 and 8. The left arrow moves left and the right
			// arrow moves right by this amount, and the touch boxes in onPointerPressed2 use the
			// same offset so they follow the drawn arrows.
			blinkOffset = (blinkOffset == 0) ? 8 : (blinkOffset == 8 ? 0
					: blinkOffset);
			blinkTime = currentTime;
		}

		// 更新滚动效果
		if (scrollOffset == 0) {
			if (currentTime - scrollTime > 100) {
				// The arrow bobs between 0 and 3 pixels, or 0 and -3 once scrolled, every 100 ms.
				// This shift is added to the arrow's y both when drawing and when hit-testing.
				scrollShift = (scrollShift == 0) ? 3
						: (scrollShift == 3 ? 0 : scrollShift);
				scrollTime = currentTime;
			}
		} else {
			if (currentTime - scrollTime > 100) {
				scrollShift = (scrollShift == 0) ? (-3)
						: (scrollShift == (-3) ? 0 : scrollShift);
				scrollTime = currentTime;
			}
		}
	}

	public final void load() {
		background = ImageCache.getImage(ImageIds.beginUi2);
		sheet = ImageCache.getImage(ImageIds.beginUiFrame);
		buttonSheet = ImageCache.getImage(ImageIds.settingButton2);
		selectorImage = ImageCache.getImage(ImageIds.carImage);
		detailImage = ImageCache.getImage(ImageIds.settingMenuFrame);
		scrollTime = System.currentTimeMillis();
	}

	public final void unload() {
		background = null;
		sheet = null;
		buttonSheet = null;
		selectorImage = null;
		detailImage = null;
		ImageCache.releaseImage(ImageIds.beginUi2);
		ImageCache.releaseImage(ImageIds.beginUiFrame);
		ImageCache.releaseImage(ImageIds.settingButton2);
		ImageCache.releaseImage(ImageIds.carImage);
		ImageCache.releaseImage(ImageIds.settingMenuFrame);
		System.gc();
	}

	public final void onPointerPressed(int keyCode, int keyState) {
		// There is no return here: the checks below still run, and keyState -7 matches none of
		// them.
		if (keyCode == -7) {
			GameEngine.getInstance().setScene(MainScreen.dialogScene);
		}
		if (keyState == 16 || keyCode == -3) {
			selectedIndex = (--selectedIndex < 0) ? (std.length - 1)
					: selectedIndex;
		} else if (keyState == 64 || keyCode == -4) {
			selectedIndex = (++selectedIndex > (std.length - 1)) ? 0
					: selectedIndex;
		} else if (keyState == 4 || keyCode == -1) {
			--scrollOffset;
			this.scrollShift=0;
			// Scrolling up stops at 0. Resetting scrollShift makes the bobbing restart from the
			// resting position.
			if (scrollOffset <0) {
				scrollOffset = 0;
			}
		} else if (keyState == 256 || keyCode == -2) {
			++scrollOffset;
			this.scrollShift=0;
			// Clamped to length − 2. With 3 lines per item the offset is at most 1, which shows
			// lines 2 and 3.
			if (scrollOffset >= std[selectedIndex].length - 1) {
				scrollOffset = std[selectedIndex].length - 2;
			}
		}
	}

	public final boolean onPointerReleased2(int x, int y) {

		return super.onPointerReleased2(x, y);

	}

	public final boolean onPointerPressed2(int x, int y) {
		// This box matches the back panel drawn at (171, 291) in paint.
		if (x > 171 && y > 291 && x < 171 + VolumeScreen.panelWidth
		 && y < 291 + VolumeScreen.panelHeight) {
		this.onPointerPressed(-7, -7);// 返回
		} else if (x > 19 - blinkOffset && y > 137 && x < 19 - blinkOffset
		 + lockButtonRect.width && y < 137 + lockButtonRect.height) {
		 this.onPointerPressed(16, 16);
		} else if (x > 205 + blinkOffset && y > 137 && x < 205 + blinkOffset
		 + lockButtonRect.width&& y < 137 + lockButtonRect.height) {
		 this.onPointerPressed(64, 64);
		} 
		// Same box as the scroll arrow drawn with BOTTOM|HCENTER: centred on buyRect and ending at
		// top + height − 3 + scrollShift. A tap scrolls down from 0, otherwise back up.
		if (x > buyRect.left + buyRect.width / 2 - selectorRect.width / 2
		 && y > buyRect.top + buyRect.height - 3 + scrollShift -
		 selectorRect.height
		 && x < buyRect.left + buyRect.width / 2 - selectorRect.width / 2 +
		 selectorRect.width
		 && y < buyRect.top + buyRect.height - 3 + scrollShift) {
		 if (scrollOffset == 0) {
		 this.onPointerPressed(256, 256);
		 } else {
		 this.onPointerPressed(4, 4);
		 }
		}

		return super.onPointerPressed2(x, y);
	}

	public final boolean onPointerDragged(int x, int y) {

		return super.onPointerDragged(x, y);

	}

	public final void onPointerReleased(int keyCode, int keyState) {
	}

	public final void paint(Graphics g) {

		// 绘制背景
		g.drawImage(background, 0, 0, 0);

		// 绘制装饰精灵
		for (int i = 0; i < spriteRegions.length; i++) {
			// Each row holds source x, y, width, height, transform, destination x, y and anchor.
			g.drawRegion(this.sheet, spriteRegions[i][0], spriteRegions[i][1],
					spriteRegions[i][2], spriteRegions[i][3],
					spriteRegions[i][4], spriteRegions[i][5],
					spriteRegions[i][6], spriteRegions[i][7]);
		}

		g.drawRegion(selectorImage, buttons[selectedIndex].left,
				buttons[selectedIndex].top, buttons[selectedIndex].width,
				buttons[selectedIndex].height, Sprite.TRANS_NONE, width >> 1, height >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		UiDraw.drawPanel(g, buyRect.left, buyRect.top, buyRect.width,
				buyRect.height);
		g.setFont(VolumeScreen.fontSmall);
		g.setColor(0xF1E63C);
		g
				.drawString(SongShopScreen.songNames[selectedIndex], width >> 1,
						buyRect.top + 5, Graphics.TOP | Graphics.HCENTER);
		// 绘制项目说明
		g.setColor(0xFFFFFF);
		// The clip keeps description lines to the area below the title line, so lines scrolled
		// away are hidden. The full clip is restored right after the loop.
		g.setClip(buyRect.left + 9, buyRect.top + 4 + VolumeScreen.fontSmall.getHeight(),
				175, 44);
		for (int i = 0; i < std[selectedIndex].length; i++) {
			// Line i is drawn at top + 5 + fontHeight × (i + 1 − scrollOffset). With offset 1,
			// line 0 moves up to the title row and falls outside the clip.
			g.drawString(std[selectedIndex][i], buyRect.left + 10, buyRect.top + 5
					+ VolumeScreen.fontSmall.getHeight() * (i + 1) - VolumeScreen.fontSmall.getHeight()
					* scrollOffset, 0);

		}
		g.setClip(0, 0, width, height);
		// The arrow is drawn as stored while unscrolled and rotated 180° once scrolled.
		if (scrollOffset == 0) {
			g.drawRegion(buttonSheet, selectorRect.left, selectorRect.top,
					selectorRect.width, selectorRect.height, Sprite.TRANS_NONE, buyRect.left
							+ buyRect.width / 2, buyRect.top + buyRect.height
							- 3 + scrollShift, Graphics.BOTTOM
							| Graphics.HCENTER);
		} else {
			g.drawRegion(buttonSheet, selectorRect.left, selectorRect.top,
					selectorRect.width, selectorRect.height, Sprite.TRANS_ROT180, buyRect.left
							+ buyRect.width / 2, buyRect.top + buyRect.height
							- 3 + scrollShift, Graphics.BOTTOM
							| Graphics.HCENTER);
		}
		// 绘制信息框四角
		g.drawRegion(sheet, diffPanelRect.left, diffPanelRect.top,
				diffPanelRect.width, diffPanelRect.height, Sprite.TRANS_MIRROR,
				infoPanelRect.left, infoPanelRect.top,
				Graphics.TOP | Graphics.LEFT);
		g.drawRegion(sheet, diffPanelRect.left, diffPanelRect.top,
				diffPanelRect.width, diffPanelRect.height, Sprite.TRANS_NONE,
				infoPanelRect.left + infoPanelRect.width, infoPanelRect.top,
				Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(sheet, diffPanelRect.left, diffPanelRect.top,
				diffPanelRect.width, diffPanelRect.height, Sprite.TRANS_ROT180,
				infoPanelRect.left, infoPanelRect.top + infoPanelRect.height,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(sheet, diffPanelRect.left, diffPanelRect.top,
				diffPanelRect.width, diffPanelRect.height, Sprite.TRANS_MIRROR_ROT180,
				infoPanelRect.left + infoPanelRect.width,
				infoPanelRect.top + infoPanelRect.height,
				Graphics.BOTTOM | Graphics.RIGHT);

		g.drawRegion(sheet, lockButtonRect.left, lockButtonRect.top,
				lockButtonRect.width, lockButtonRect.height, Sprite.TRANS_MIRROR,
				(19 - blinkOffset), 137, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(sheet, lockButtonRect.left, lockButtonRect.top,
				lockButtonRect.width, lockButtonRect.height, Sprite.TRANS_NONE,
				(205 + blinkOffset), 137, Graphics.TOP | Graphics.LEFT);
		// A zero slot means the item is not bought yet.
		if(MainScreen.homeSlots[selectedIndex] == 0) {
			MenuScreen.drawLabel(g, sheet, 87,160, "未购置 ");
		}

		// 绘制按钮
		VolumeScreen.drawPanel(g, sheet, VolumeScreen.fontSmall, 171, 291, "返回",
				false, false, 0);
		// 绘制边框
		VolumeScreen.drawFrame(g, 0, 0, width - 1, height - 1, 3, 0xDA3570);
	}

}
