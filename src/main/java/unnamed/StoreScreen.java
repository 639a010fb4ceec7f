/*
 * Store screen that shows one of ten cars at a time. Left and right keys, or taps on the side
 * arrows, cycle selectedIndex with wrap-around. Up and down, or taps on the scroll arrow, move
 * scrollIndex through that car's three detail lines in a clipped box. update runs two timers: the
 * side arrows swing 0 and 8 px every 200 ms, and the scroll arrow bobs 3 px every 100+ ms, down
 * while unscrolled and up once scrolled. paint shows the car, its title from
 * SongShopScreen.carDescriptions, the detail lines, and a "未购置" label when MainScreen.carsOwned is
 * 0 for it. Back goes to myHomeScene.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 商店界面
 */
public final class StoreScreen extends LoadableScreen {
	private Image backgroundImage = null;								// 背景图片
	private Image frameImage = null;									// 选项框架图片
	private Image carImage = null;								// 商品图片
	private Image menuBarImage = null;								// 详细信息框图片
	private Image buttonImage = null;							//按钮图片
	
	/**
	 * Source region of the scroll arrow in buttonImage.
	 */
	private Rect scrollArrowRect = null;						// 箭头区域

	private int[][] cornerRegions;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Static, so the selection survives new instances of this screen. It indexes carDetailLines,
	 * carRects, carDescriptions and carsOwned, which all need at least carDetailLines.length
	 * entries.
	 */
	private static int selectedIndex = 0;

	private Rect[] carRects;// 十个商品图片区域
	private Rect descriptionRect;
	private Rect infoPanelRect;
	private Rect cornerRect;
	private Rect arrowRect;

	/**
	 * How many text rows the detail lines are shifted up. Key handling keeps it at 0 or 1 for
	 * three-line entries.
	 */
	private int scrollIndex;
	/**
	 * Each row is price, then an unlock condition split across two lines. The row count sets how
	 * many cars can be selected, so carRects needs the same ten entries.
	 */
	private static String[][] carDetailLines = { { "售价：10万", "开启条件：完成两首", "不同的歌曲" },
			{ "售价：20万", "开启条件：完成三首", "不同的歌曲" }, { "售价：30万", "开启条件：完成任意", "一个任务" },
			{ "售价：40万", "开启条件：完成五首", "不同的歌曲" }, { "售价：60万", "开启条件：完成两种", "不同的任务" },
			{ "售价：80万", "开启条件：完成六首", "不同的歌曲" }, { "售价：100万", "开启条件：完成三种", "不同的任务" },
			{ "售价：120万", "开启条件：六首歌连", "击模式全通关" }, { "售价：200万", "开启条件：六首歌高", "分模式全通关" },
			{ "售价：400万", "开启条件：六首歌完", "美模式全通关" }

	};
	private long lastSideArrowTime; // 侧箭头计时
	private long lastScrollArrowTime; // 滚动计时
	private int sideArrowOffset; // 侧箭头偏移
	private int scrollArrowOffset; // 箭头偏移

	public StoreScreen() {
		// 初始化渲染区域
		cornerRegions = new int[][] {
				{ 0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT },
				{ 56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT },
				{ 56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(),
						GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT } };

		screenWidth = 0;
		screenHeight = 0;
		carRects = new Rect[10];
		descriptionRect = null;
		infoPanelRect = null;

		cornerRect = null;
		arrowRect = null;

		scrollIndex = 0;
		lastSideArrowTime = 0;
		lastScrollArrowTime = 0;
		sideArrowOffset = 0;
		scrollArrowOffset = 0;

		screenWidth = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
		carRects[0] = new Rect(2, 0, 100, 65);
		carRects[1] = new Rect(0, 65, 100, 119);
		carRects[2] = new Rect(2, 119, 100, 180);
		carRects[3] = new Rect(0, 180, 100, 245);
		carRects[4] = new Rect(0, 245, 100, 311);
		carRects[5] = new Rect(0, 311, 100, 376);
		carRects[6] = new Rect(0, 376, 100, 438);
		carRects[7] = new Rect(0, 438, 100, 499);
		carRects[8] = new Rect(0, 499, 100, 563);
		carRects[9] = new Rect(0, 563, 100, 626);
		descriptionRect = new Rect(25, 202, 216, 287);
		new Rect(14, 0, 25, 2);
		new Rect(0, 14, 2, 25);
		infoPanelRect = new Rect(51, 99, 192, 197);
		cornerRect = new Rect(37, 90, 47, 100);
		arrowRect = new Rect(81, 61, 98, 85);
		// Touch hit-testing also uses this size, so it must match the drawn arrow.
		scrollArrowRect = new Rect(0, 0, 16, 9);
	}

	public final void update() {
		long currentTime = System.currentTimeMillis();

		// 更新侧箭头位移
		if (currentTime - lastSideArrowTime >= 200) {
			// Every 200 ms this toggles between 0 and 8. The left arrow moves left and the right
			// arrow moves right by this amount, and the touch boxes in onPointerPressed use the
			// same offset so they follow the drawn arrows.
			sideArrowOffset = (sideArrowOffset == 0) ? 8 : (sideArrowOffset == 8 ? 0
					: sideArrowOffset);
			lastSideArrowTime = currentTime;
		}

		// 更新滚动效果
		if (scrollIndex == 0) {
			if (currentTime - lastScrollArrowTime > 100) {
				scrollArrowOffset = (scrollArrowOffset == 0) ? 3
						: (scrollArrowOffset == 3 ? 0 : scrollArrowOffset);
				lastScrollArrowTime = currentTime;
			}
		} else {
			if (currentTime - lastScrollArrowTime > 100) {
				scrollArrowOffset = (scrollArrowOffset == 0) ? (-3)
						: (scrollArrowOffset == (-3) ? 0 : scrollArrowOffset);
				lastScrollArrowTime = currentTime;
			}
		}
	}

	public final void load() {
		backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
		frameImage = ImageCache.getImage(ImageIds.beginUiFrame);
		buttonImage = ImageCache.getImage(ImageIds.settingButton2);
		carImage = ImageCache.getImage(ImageIds.carImage);
		menuBarImage = ImageCache.getImage(ImageIds.settingMenuFrame);
		lastScrollArrowTime = System.currentTimeMillis();
	}

	public final void unload() {
		backgroundImage = null;
		frameImage = null;
		buttonImage = null;
		carImage = null;
		menuBarImage = null;
		ImageCache.releaseImage(ImageIds.beginUi2);
		ImageCache.releaseImage(ImageIds.beginUiFrame);
		ImageCache.releaseImage(ImageIds.settingButton2);
		ImageCache.releaseImage(ImageIds.carImage);
		ImageCache.releaseImage(ImageIds.settingMenuFrame);
		System.gc();
	}

	public final void onKeyPressed(int keyCode, int keyState) {
		// There is no return here: the checks below still run, and keyState -7 matches none of
		// them.
		if (keyCode == -7) {
			GameEngine.getInstance().setScene(MainScreen.myHomeScene);
		}
		// Changing car keeps scrollIndex, so a scrolled box stays scrolled for the next car.
		if (keyState == 16 || keyCode == -3) {
			// Pre-decrement, then wrap: from 0 it becomes −1, which is below 0, so it becomes 9.
			selectedIndex = (--selectedIndex < 0) ? (carDetailLines.length - 1)
					: selectedIndex;
		} else if (keyState == 64 || keyCode == -4) {
			// From 9 it becomes 10, which is above 9, so it wraps to 0.
			selectedIndex = (++selectedIndex > (carDetailLines.length - 1)) ? 0
					: selectedIndex;
		} else if (keyState == 4 || keyCode == -1) {
			--scrollIndex;
			this.scrollArrowOffset=0;
			// Scrolling up stops at 0. Resetting scrollArrowOffset makes the bobbing restart from the
			// resting position.
			if (scrollIndex <0) {
				scrollIndex = 0;
			}
		} else if (keyState == 256 || keyCode == -2) {
			++scrollIndex;
			this.scrollArrowOffset=0;
			// Clamped to length − 2. With 3 lines per item the index is at most 1, which shows
			// lines 2 and 3.
			if (scrollIndex >= carDetailLines[selectedIndex].length - 1) {
				scrollIndex = carDetailLines[selectedIndex].length - 2;
			}
		}
	}

	public final boolean onPointerDragged(int x, int y) {

		return super.onPointerDragged(x, y);

	}

	public final boolean onPointerPressed(int x, int y) {
		// Same box as the back panel drawn at (171, 291).
		if (x > 171 && y > 291 && x < 171 + VolumeScreen.panelWidth
		 && y < 291 + VolumeScreen.panelHeight) {
		this.onKeyPressed(-7, -7);// 返回
		} else if (x > 19 - sideArrowOffset && y > 137 && x < 19 - sideArrowOffset
		 + arrowRect.width && y < 137 + arrowRect.height) {
		 this.onKeyPressed(16, 16);
		} else if (x > 205 + sideArrowOffset && y > 137 && x < 205 + sideArrowOffset
		 + arrowRect.width&& y < 137 + arrowRect.height) {
		 this.onKeyPressed(64, 64);
		} 
		// Same box as the scroll arrow drawn with BOTTOM|HCENTER: centred on descriptionRect and
		// ending at top + height − 3 + scrollArrowOffset. A tap scrolls down from 0, otherwise back
		// up.
		if (x > descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2
		 && y > descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset -
		 scrollArrowRect.height
		 && x < descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 +
		 scrollArrowRect.width
		 && y < descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset) {
		 if (scrollIndex == 0) {
		 this.onKeyPressed(256, 256);
		 } else {
		 this.onKeyPressed(4, 4);
		 }
		}

		// Every tap is also passed to the base class.
		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {

		return super.onPointerReleased(x, y);

	}

	public final void onKeyReleased(int keyCode, int keyState) {
	}

	public final void paint(Graphics g) {

		// 绘制背景
		g.drawImage(backgroundImage, 0, 0, 0);

		// 绘制装饰精灵
		for (int i = 0; i < cornerRegions.length; i++) {
			// Each row holds source x, y, width, height, transform, destination x, y and anchor.
			g.drawRegion(this.frameImage, cornerRegions[i][0], cornerRegions[i][1],
					cornerRegions[i][2], cornerRegions[i][3],
					cornerRegions[i][4], cornerRegions[i][5],
					cornerRegions[i][6], cornerRegions[i][7]);
		}

		// The selected car's region is centred on the screen.
		g.drawRegion(carImage, carRects[selectedIndex].left,
				carRects[selectedIndex].top, carRects[selectedIndex].width,
				carRects[selectedIndex].height, Sprite.TRANS_NONE, screenWidth >> 1, screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		UiDraw.drawPanel(g, descriptionRect.left, descriptionRect.top, descriptionRect.width,
				descriptionRect.height);
		g.setFont(VolumeScreen.fontSmall);
		g.setColor(0xF1E63C);
		// The title is centred on the screen width, 5 px inside the top of the box.
		g
				.drawString(SongShopScreen.carDescriptions[selectedIndex], screenWidth >> 1,
						descriptionRect.top + 5, Graphics.TOP | Graphics.HCENTER);
		// 绘制项目说明
		g.setColor(0xFFFFFF);
		// Clips to a 175×44 area that starts one font row below the title, so scrolled lines
		// cannot overwrite the title.
		g.setClip(descriptionRect.left + 9, descriptionRect.top + 4 + VolumeScreen.fontSmall.getHeight(),
				175, 44);
		for (int i = 0; i < carDetailLines[selectedIndex].length; i++) {
			// Line i is drawn at top + 5 + fontHeight × (i + 1 − scrollIndex). With scrollIndex 1,
			// line 0 moves up to the title row and falls outside the clip.
			g.drawString(carDetailLines[selectedIndex][i], descriptionRect.left + 10, descriptionRect.top + 5
					+ VolumeScreen.fontSmall.getHeight() * (i + 1) - VolumeScreen.fontSmall.getHeight()
					* scrollIndex, 0);

		}
		// Restores the full-screen clip so later drawing is not cut off.
		g.setClip(0, 0, screenWidth, screenHeight);
		// The arrow is drawn as stored while unscrolled and rotated 180° once scrolled.
		if (scrollIndex == 0) {
			g.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top,
					scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_NONE, descriptionRect.left
							+ descriptionRect.width / 2, descriptionRect.top + descriptionRect.height
							- 3 + scrollArrowOffset, Graphics.BOTTOM
							| Graphics.HCENTER);
		} else {
			g.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top,
					scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_ROT180, descriptionRect.left
							+ descriptionRect.width / 2, descriptionRect.top + descriptionRect.height
							- 3 + scrollArrowOffset, Graphics.BOTTOM
							| Graphics.HCENTER);
		}
		// 绘制信息框四角
		g.drawRegion(frameImage, cornerRect.left, cornerRect.top,
				cornerRect.width, cornerRect.height, Sprite.TRANS_MIRROR,
				infoPanelRect.left, infoPanelRect.top,
				Graphics.TOP | Graphics.LEFT);
		g.drawRegion(frameImage, cornerRect.left, cornerRect.top,
				cornerRect.width, cornerRect.height, Sprite.TRANS_NONE,
				infoPanelRect.left + infoPanelRect.width, infoPanelRect.top,
				Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(frameImage, cornerRect.left, cornerRect.top,
				cornerRect.width, cornerRect.height, Sprite.TRANS_ROT180,
				infoPanelRect.left, infoPanelRect.top + infoPanelRect.height,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(frameImage, cornerRect.left, cornerRect.top,
				cornerRect.width, cornerRect.height, Sprite.TRANS_MIRROR_ROT180,
				infoPanelRect.left + infoPanelRect.width,
				infoPanelRect.top + infoPanelRect.height,
				Graphics.BOTTOM | Graphics.RIGHT);

		// Side arrows, moved outward by sideArrowOffset to match their touch boxes.
		g.drawRegion(frameImage, arrowRect.left, arrowRect.top,
				arrowRect.width, arrowRect.height, Sprite.TRANS_MIRROR,
				(19 - sideArrowOffset), 137, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(frameImage, arrowRect.left, arrowRect.top,
				arrowRect.width, arrowRect.height, Sprite.TRANS_NONE,
				(205 + sideArrowOffset), 137, Graphics.TOP | Graphics.LEFT);
		// A count of 0 in carsOwned marks the car as not bought.
		if(MainScreen.carsOwned[selectedIndex] == 0) {
			MenuScreen.drawLabel(g, frameImage, 87,160, "未购置 ");
		}

		// 绘制按钮
		VolumeScreen.drawPanel(g, frameImage, VolumeScreen.fontSmall, 171, 291, "返回",
				false, false, 0);
		// 绘制边框
		VolumeScreen.drawFrame(g, 0, 0, screenWidth - 1, screenHeight - 1, 3, 0xDA3570);
	}

}
