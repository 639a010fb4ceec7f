/*
 * Shows the score table for one song at a time: a heading cut from text2Image, two arrows that
 * change the song, and rank rows read from the static tables. Keys and taps on the arrows move
 * selectedIndex. The back key or the back area switches the engine to MainScreen.homeMenuScene.
 * Press handlers set an arrow flag to 1 so that paint picks the other arrow graphic, and release
 * handlers clear both flags. load fetches text2Image and unload drops and releases it.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * rankNames, rankScores, rankGrades and songTitleRects each have six entries, so selectedIndex
 * must stay within 0..5.
 */
public final class RankingScreen extends BeginScene {
	/**
	 * Starts at the second song. It indexes every table directly and picks the heading rectangle.
	 */
	private byte selectedIndex = 1;
	/**
	 * Indexed as [song][rank]. rankScores and rankGrades have the same shape, and paint reads all
	 * three at the same position.
	 */
	public static String[][] rankNames = {
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"}, 
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"}, 
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"},
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"},
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"},
		{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"}
	};
	public static int[][] rankScores = {
		{1000, 1000, 1000, 1000, 1000, 1000},
		{1000, 1000, 1000, 1000, 1000, 1000},
		{1000, 1000, 1000, 1000, 1000, 1000},
		{1000, 1000, 1000, 1000, 1000, 1000},
		{1000, 1000, 1000, 1000, 1000, 1000},
		{1000, 1000, 1000, 1000, 1000, 1000}
	};
	public static String[][] rankGrades = {
		{"D", "D", "D", "D", "D", "D"},
		{"D", "D", "D", "D", "D", "D"},
		{"D", "D", "D", "D", "D", "D"},
		{"D", "D", "D", "D", "D", "D"},
		{"D", "D", "D", "D", "D", "D"},
		{"D", "D", "D", "D", "D", "D"}
	};
	private Image text2Image = null;
	private Rect[] songTitleRects = new Rect[6];
	private Rect[] arrowRects  = new Rect[2];
	/**
	 * Both flags index arrowRects, so each must stay 0 or 1.
	 */
	private int leftArrowPressed = 0;
	private int rightArrowPressed = 0;

	public RankingScreen() {
		this.songTitleRects[0] = new Rect(0, 114, 60, 127);
		this.songTitleRects[1] = new Rect(0, 73, 60, 86);
		this.songTitleRects[2] = new Rect(0, 32, 48, 45);
		this.songTitleRects[3] = new Rect(0, 101, 56, 114);
		this.songTitleRects[4] = new Rect(0, 87, 48, 100);
		this.songTitleRects[5] = new Rect(49, 59, 97, 72);
		this.arrowRects[0] = new Rect(78, 82, 85, 94);
		this.arrowRects[1] = new Rect(88, 81, 97, 95);
	}

	public final void update() {
	}

	public final void load() {
		super.load();
		setWelcomeFrame(6);
		this.text2Image = ImageCache.getImage(ImageIds.text2Image);
	}

	public final void unload() {
		super.unload();
		this.text2Image = null;
		ImageCache.releaseImage(ImageIds.text2Image);
		System.gc();
	}

	public final void onKeyPressed(int keyCode, int keyState) {
		// No return follows, so the arrow checks below still run. With both arguments -7, as
		// onPointerPressed passes them, neither arrow branch matches.
		if (keyCode == -7) {
			GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
		}

		// Left is keyState 16 or keyCode -3, and right is keyState 64 or keyCode -4. Both wrap
		// against MainMenuScreen.songTitles.length, which must not exceed the six rows here. With
		// six titles, right from 5 gives 0 and left from 0 gives 5.
		if (keyState != 16 && keyCode != -3) {
			if (keyState == 64 || keyCode == -4) {
				++this.selectedIndex;
				if (this.selectedIndex >= MainMenuScreen.songTitles.length) {
					this.selectedIndex = 0;
				}
				this.rightArrowPressed = 1;
			}
			return;
		}

		--this.selectedIndex;
		if (this.selectedIndex < 0) {
			this.selectedIndex = (byte)(MainMenuScreen.songTitles.length - 1);
		}
		this.leftArrowPressed = 1;
	}

	public final void onKeyReleased(int keyCode, int keyState) {
		this.leftArrowPressed = 0;
		this.rightArrowPressed = 0;
	}

	public final boolean onPointerDragged(int x, int y) {
		return super.onPointerDragged(x, y);
	}

	public final boolean onPointerPressed(int x, int y) {
		// Each tap has the same effect as a key, and super.onPointerPressed still runs for every
		// tap.
		if (x > 172 && y > 291 && x < 236 && y < 311) {
			this.onKeyPressed(-7, -7);
		} else if (x > 75 && y > 95 && x < 90 && y < 115) {
			// Tapping cycles only through 1..5: left from 1 gives 5 and right from 5 gives 1, so
			// index 0 is reached only with the keys.
			--this.selectedIndex;
			if (this.selectedIndex < 1) {
				this.selectedIndex = 5;
			}

			this.leftArrowPressed = 1;
		} else if (x > 150 && y > 95 && x < 170 && y < 115) {
			++this.selectedIndex;
			if (this.selectedIndex > 5) {
				this.selectedIndex = 1;
			}

			this.rightArrowPressed = 1;
		}

		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {
		this.leftArrowPressed = 0;
		this.rightArrowPressed = 0;
		return super.onPointerReleased(x, y);
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		
		welcomeSprite.setFrame(2);
		welcomeSprite.paint(graphics, 240, 260);
		
		// The heading is centred by its own width. The arrows use songTitleRects[0]'s width, so they
		// stay in place whatever is selected.
		UiDraw.drawRegion(graphics, this.text2Image, this.songTitleRects[this.selectedIndex], Sprite.TRANS_NONE,
						  this.screenWidth / 2 - this.songTitleRects[this.selectedIndex].width / 2, 100);
		
		UiDraw.drawRegion(graphics, this.menuImage, this.arrowRects[this.leftArrowPressed], Sprite.TRANS_MIRROR,
						  this.screenWidth / 2 - this.songTitleRects[0].width / 2 - 10, 100);
		UiDraw.drawRegion(graphics, this.menuImage, this.arrowRects[this.rightArrowPressed], Sprite.TRANS_NONE,
						  this.screenWidth / 2 + this.songTitleRects[0].width / 2 + 5, 100);
		byte index = this.selectedIndex;
		int headerY = 116;

		graphics.setColor(16777215);
		graphics.setFont(VolumeScreen.fontSmall);
		graphics.drawString("名称", 56, headerY, 0);
		graphics.drawString("分数", 106, headerY, 0);
		graphics.drawString("评价", 156, headerY, 0);

		// The loop stops one short of the row length, so with six entries only ranks 1..5 are
		// drawn.
		for(int row = 0; row < rankNames[index].length - 1; ++row) {

			if (row == 0) {
				graphics.setColor(16711680);
			} else if (row == 1) {
				graphics.setColor(16776960);
			} else if (row == 2) {
				graphics.setColor(65535);
			} else {
				graphics.setColor(16777215);
			}

			// Rows start one font height below 126. With a font height of 12, rank 1 sits at y 138
			// and rank 5 at y 186.
			graphics.drawString(new StringBuffer().append(row + 1).append(".").toString(), 46, 126 + (row + 1) * VolumeScreen.fontSmall.getHeight(), 0);
			graphics.drawString(rankNames[index][row], 66, 126 + (row + 1) * VolumeScreen.fontSmall.getHeight(), 0);
			graphics.drawString(new StringBuffer().append(rankScores[index][row]).toString(), 116, 126 + (row + 1) * VolumeScreen.fontSmall.getHeight(), 0);
			graphics.drawString(rankGrades[index][row], 181, 126 + (row + 1) * VolumeScreen.fontSmall.getHeight(), 0);
		}
	}
}
