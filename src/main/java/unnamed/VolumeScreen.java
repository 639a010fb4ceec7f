/*
 * The sound settings screen, with a sound on/off row and a five-bar volume row, exactly one of
 * which is selected at a time. Key input moves the selection and changes the static soundOn and
 * volume in steps of 20, and pointer input is hit-tested and turned into the same key calls, so
 * onKeyPressed is the single place where changes are made and passed on to GameScreen.setVolume.
 * load obtains the sprite sheet and the text image that paint uses, and unload drops them again.
 * The class also holds static helpers that draw tiled panels and buttons with outlined text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameEngine;

public final class VolumeScreen extends BeginScene implements Blinkable {

	/**
	 * Static, so the settings outlive this screen and a new instance starts from the last values.
	 */
	public static boolean soundOn = true;
	public static int volume = 100;
	public static final Font	fontSmall			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private boolean	soundRowSelected = true, volumeRowSelected = false;
	/**
	 * Number of volume bars shown, always volume/20 and so from 0 to 5.
	 */
	private int barCount = 5;
	
	private Rect[]	barRects = new Rect[5];
	private Rect[]	onOffButtonRects = new Rect[2];
	private Rect[]	onOffLabelRects = new Rect[2];
	private Rect[]	rowTitleRects = new Rect[3];
	
	private SpriteSheet zbWelSprite = null;
	private Image text2Image = null;
	private boolean backTapped = false;

	/**
	 * Size of the last panel drawn by drawPanel, readable by callers after the call.
	 */
	public static int	panelWidth, panelHeight;

	static {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font.getDefaultFont();
	}
	
	public VolumeScreen() {
		
		barRects[0] = new Rect(2, 222, 12, 235);
		barRects[1] = new Rect(14,220,24,235);
		barRects[2] = new Rect(26,218,36,235);
		barRects[3] = new Rect(38,216,48,235);
		barRects[4] = new Rect(50,214,60,235);
		
		onOffButtonRects[0] = new Rect(65,215,84,234);		
		onOffButtonRects[1] = new Rect(86,215,105,234);	

		onOffLabelRects[0] = new Rect(79,76,94,91);
		onOffLabelRects[1] = new Rect(63,76,78,91);

		rowTitleRects[0] = new Rect(32,0,47,15);
		rowTitleRects[1] = new Rect(47,0,62,15);
		rowTitleRects[2] = new Rect(69,95,84,111);

		// With the default volume of 100 all five bars show, and the stored volume is sent to
		// GameScreen when the screen is built.
		barCount = volume/20;
		GameScreen.setVolume(volume);
	}
	
	public void update() {}
	
	public void load() {
		super.load();
		setWelcomeFrame(6);
		zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", menuImage);
		text2Image = ImageCache.getImage(ImageIds.text2Image);
		backTapped = false;
	}
	
	public void unload() {
		super.unload();
		zbWelSprite = null;
		text2Image = null;
		ImageCache.releaseImage(ImageIds.text2Image);
		System.gc();
	}
	
	/**
	 * Takes device key codes and key states. A key state of exactly 4 (key 2 held) means up, 256
	 * (key 8) down, 16 (key 4) left and 64 (key 6) right; onPointerPressed sends these numbers as
	 * both arguments. Any other input returns before the volume is applied.
	 */
	public void onKeyPressed(int keyCode, int keyState) {
		// The back key switches to the title scene and then falls through; since -7 matches none
		// of the later tests, the method returns at the final else.
		if (keyCode == -7) {
			GameEngine.getInstance().setScene(MainScreen.titleScene);
		}
		// 选择上一行
		if (keyState == 4 || keyCode == -1) {
			soundRowSelected = true;
			volumeRowSelected = false;
		// 选择下一行，仅在声音开启时可选
		} else if (keyState == 256 || keyCode == -2) {
			if (soundOn) {
				volumeRowSelected = true;
				soundRowSelected = false;
			}
		}

		// 左键
		if (keyState == 16 || keyCode == -3) {
			if (soundRowSelected) {
				if (soundOn){ 
					return;
				}
				soundOn = true;
			} else if (volumeRowSelected) {
				// Each step lowers the volume by 20 and clamps it at 0, for example 40 becomes 20
				// with one bar.
				volume -= 20;
				if (volume <= 0){
					volume = 0;
				}
				barCount = volume/20;
				if(barCount <=0){
					barCount = 0;
				}
			} else {
				return;
			}
		// 右键
		} else if (keyState == 64 || keyCode == -4) {
			// On the sound row, right mutes by sending 0 and returns, so the stored volume is kept
			// for when sound is turned on again.
			if (soundRowSelected) {
				if (soundOn) {
					soundOn = false;
					GameScreen.setVolume(0);
				} 
				return;
			} else if (volumeRowSelected) {
				// Raises the volume by 20 and clamps it at 100, for example 80 becomes 100 with
				// five bars.
				volume += 20;
				if (volume >= 100){
					volume = 100;
				}
				barCount = volume/20;
				if(barCount <=0){
					barCount = 0;
				}
			} else {
				return;
			}
		} else {
			return;
		}

		// Reached only after a left or right press has changed something.
		GameScreen.setVolume(volume);
	}

	public void onKeyReleased(int keyCode, int keyState){
	
	};
	
	public boolean onPointerDragged(int x, int y) {
		return super.onPointerDragged(x, y);
	}
	
	public boolean onPointerPressed(int x, int y) {
		// The bottom-left corner goes back to the menu. backTapped limits this to once per load,
		// since load resets it.
		if (!backTapped && x > 2 && y > 291 && 
			x <= 45 && 
			y <= 311) {
			// Zone: x from 3 to 45 and y from 292 to 311.
			onKeyPressed(-7, -7);
			backTapped = true;
		} else if (x > 20+21 && y > 140 &&
				x <= 20+21+onOffButtonRects[0].width + 3 && 
				y <= 140+onOffButtonRects[0].height + 3) {
			// The on button selects the sound row first and then presses left, which turns sound
			// on.
			onKeyPressed(4, 4);
			onKeyPressed(16, 16);
		} else if (x > 20+21+onOffButtonRects[0].width*3 && y > 140 &&
				x <= 20+21+onOffButtonRects[0].width*4+3 && 
				y <= 140+onOffButtonRects[0].height + 3) {
			// The off button lies three button widths further right; it selects the sound row and
			// presses right, which mutes.
			onKeyPressed(4, 4);
			onKeyPressed(64, 64);
		} else if (y > 195) {
			if(soundOn){
				for (int i = 0; i < 5; i++) {
					// Bar i is hit-tested with the same x and bottom-aligned y as paint draws it,
					// so tapping bar i sets volume 20*(i+1); for example i = 2 gives 60 and three
					// bars. Taps reach the bars only while sound is on.
					if (x > 40+((5+barRects[1].width)*i+5) &&
							y > 210+barRects[4].height-barRects[i].height && 
							x <= 40+((5+barRects[1].width)*i+5)+ barRects[1].width && 
							y <= 210+barRects[4].height) {
						volume = 20*(i+1);
						barCount = i+1;
						GameScreen.setVolume(volume);
					} 
				}
			}
		}
		return super.onPointerPressed(x, y);
	}

	public boolean onPointerReleased(int x, int y) {
		return super.onPointerReleased(x, y);
	}

	public void paint(Graphics g) {
		super.paint(g);

		// Frame 7 is the row background, drawn for the sound row at y 100 and for the volume row
		// at y 170.
		zbWelSprite.setFrame(7);
		
		zbWelSprite.paint(g,20,100);
			// The two button images change places with soundOn, while the labels drawn over them
			// stay fixed.
			if(soundOn){
				UiDraw.drawRegion(g, menuImage, onOffButtonRects[0], Sprite.TRANS_NONE ,20+20, 140);
				UiDraw.drawRegion(g, menuImage, onOffButtonRects[1], Sprite.TRANS_NONE ,20+20+3*onOffButtonRects[0].width, 140);
			}else{
				UiDraw.drawRegion(g, menuImage, onOffButtonRects[1], Sprite.TRANS_NONE ,20+20, 140);
				UiDraw.drawRegion(g, menuImage, onOffButtonRects[0], Sprite.TRANS_NONE ,20+20+3*onOffButtonRects[0].width, 140);
			}
			UiDraw.drawRegion(g, text2Image, onOffLabelRects[1], Sprite.TRANS_NONE ,20+21, 142);	
			UiDraw.drawRegion(g, text2Image, onOffLabelRects[0], Sprite.TRANS_NONE ,20+21+3*onOffButtonRects[0].width, 142);	
			
			zbWelSprite.paint(g,20,170);

			int h = zbWelSprite.getHeight();
			int w = zbWelSprite.getWidth();
			
			// The highlight goes over the selected row: 100 for sound and 170 for volume.
			int y = 100;
			if(soundRowSelected){
				y = 100;
			}
			if(volumeRowSelected){
				y = 170;			
			}

			
			
			zbWelSprite.setFrame(2);
			// h and w are read before setFrame(2), and the y offset h/2 - getHeight()/2 uses both
			// readings.
			zbWelSprite.paint(g,20,y+(h/2 - zbWelSprite.getHeight()/2));	
			
			// rowTitleRects[0] forms the first half of both row titles, followed by [1] for the
			// sound row and [2] for the volume row.
			UiDraw.drawRegion(g, text2Image, rowTitleRects[0], Sprite.TRANS_NONE, 20+w/2-5-rowTitleRects[0].width, 103+(h/2 - zbWelSprite.getHeight()/2));
			UiDraw.drawRegion(g, text2Image, rowTitleRects[1], Sprite.TRANS_NONE, 20+w/2-5+rowTitleRects[0].width, 103+(h/2 - zbWelSprite.getHeight()/2));
					
			UiDraw.drawRegion(g, text2Image, rowTitleRects[0], Sprite.TRANS_NONE, 20+w/2-5-rowTitleRects[0].width, 173+(h/2 - zbWelSprite.getHeight()/2));
			UiDraw.drawRegion(g, text2Image, rowTitleRects[2], Sprite.TRANS_NONE, 20+w/2-5+rowTitleRects[0].width, 173+(h/2 - zbWelSprite.getHeight()/2));
				
			// Bars are taken from barRects, each taller than the one before, and bottom-aligned at
			// 210 + the height of the tallest bar.
			for(int i = 0;i < barCount;i++){
				UiDraw.drawRegion(g, menuImage, barRects[i], Sprite.TRANS_NONE, 40+((5+barRects[1].width)*i+5), 210+barRects[4].height-barRects[i].height);
			}
			
			// At volume 0 the first bar is still drawn at the i = 0 position, so the bar row is
			// never blank.
			if(barCount == 0){
				UiDraw.drawRegion(g, menuImage, barRects[0], Sprite.TRANS_NONE, 40+(5+0*barRects[1].width), 210+barRects[4].height-barRects[0].height);
			}
	
	}

	public boolean tick() {
		return false;
	}
	
	/**
	 * Draws three nested rectangles from the origin, each inset by one more pixel, which gives a
	 * frame three pixels thick.
	 */
	public static void drawFrame(Graphics g, int x0, int y0, int w, int h, int anchor, int color) {
		g.setColor(color);

		for (int i = 0; i < 3; i++) {
			g.drawRect(0+i, 0+i, w-(i<<1), h-(i<<1));
		}
	}

	/**
	 * Builds a panel from 11-pixel-wide tiles of img: a left cap at x0, cells+2 middle tiles and a
	 * mirrored right cap, making the panel (cells+3)*11 wide, where cells = text width / 11. When
	 * the font height + 6 reaches 23, each column is stacked from pieces of 10, 4, 4 and 9 pixels,
	 * 27 in all; otherwise one 23-pixel piece is used. For example, a font height of 17 gives 23
	 * and takes the stacked path.
	 */
	public static void drawPanel(Graphics g, Image img, Font fnt, 
			int x0, int y0, 
			String text, boolean highlighted, boolean fYes, int anchor) 
	{
		int width = fnt.stringWidth(text);
		fnt.stringWidth(MainMenuScreen.songTitles[0]);
		int fontHeight = fnt.getHeight();
		int cells = width / 11;
		
		if (fontHeight + 6 >= 23) {
			//左上
			g.drawRegion(img, 79, 17, 11, 10, Sprite.TRANS_NONE, x0, y0, Graphics.TOP | Graphics.LEFT);
			
			//左竖
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_NONE, x0, y0 + 10, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_NONE, x0, y0 + 14, Graphics.TOP | Graphics.LEFT);

			//左下
			g.drawRegion(img, 79, 31, 11, 9, Sprite.TRANS_NONE, x0, y0 + 18, Graphics.TOP | Graphics.LEFT);
			
			//横
			for (int i = 1; i <= cells + 2; i++) {
				g.drawRegion(img, 95, 17, 11, 10, Sprite.TRANS_NONE, x0 + i * 11, y0, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 27, 11, 4, Sprite.TRANS_NONE, x0 + i * 11, y0 + 10, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 27, 11, 4, Sprite.TRANS_NONE, x0 + i * 11, y0 + 14, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 31, 11, 9, Sprite.TRANS_NONE, x0 + i * 11, y0 + 18, Graphics.TOP | Graphics.LEFT);
			}
			
			//右侧：左侧图块水平镜像
			g.drawRegion(img, 79, 17, 11, 10, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, y0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, y0 + 10, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, y0 + 14, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 31, 11, 9, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, y0 + 18, Graphics.TOP | Graphics.LEFT);

			panelWidth = (cells + 3) * 11;
			panelHeight = 29;
		} else {
			//左侧
			g.drawRegion(img, 79, 17, 11, 23, Sprite.TRANS_NONE, x0, y0, Graphics.TOP | Graphics.LEFT);
			
			//横
			for (int i = 1; i <= cells + 2; i++) {
				g.drawRegion(img, 95, 17, 11, 23, Sprite.TRANS_NONE, x0 + i * 11, y0, Graphics.TOP | Graphics.LEFT);
			}
			
			//右侧：左侧图块水平镜像
			g.drawRegion(img, 79, 17, 11, 23, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, y0, Graphics.TOP | Graphics.LEFT);

			panelWidth = (cells + 3) * 11;
			panelHeight = 29;
		}

		g.setFont(fnt);

		// The drawn width is (cells+3)*11. For a text width of 50, cells is 4 and the width is 77,
		// so textX = x0+38 centres the text.
		width = (cells + 3) * 11;
		int textX = x0 + width/2;

		if (highlighted) {
			// The side marks sit outside the panel. One is right-anchored so it ends at x0, and
			// the mirrored one starts at x0+width.
			g.drawRegion(img, 72, 72, 6, 18, Sprite.TRANS_NONE, x0, y0 + 4, Graphics.TOP | Graphics.RIGHT);
			g.drawRegion(img, 72, 72, 6, 18, Sprite.TRANS_MIRROR, x0 + width, y0 + 4, Graphics.TOP | Graphics.LEFT);

			drawOutlinedText(g, text, textX, y0 + 4, 0, 89,  12, 255, 255, 0, Graphics.TOP | Graphics.HCENTER);
		} else {
			drawOutlinedText(g, text, textX, y0 + 4, 0, 89, 12, 34, 217, 253, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Uses the same tiles as drawPanel but at the fixed rows 214 onward, with text at y 218
	 * whatever y0 is, side marks always drawn and fixed text colours. It does not set panelWidth
	 * or panelHeight.
	 */
	public static void drawButton(Graphics g, Image img, Font fnt, 
			int x0, int y0, 
			String text, boolean highlighted, boolean fYes, int anchor) 
	{
		int width = fnt.stringWidth(text);
		fnt.stringWidth(MainMenuScreen.songTitles[0]);
		int fontHeight = fnt.getHeight();
		int cells = width / 11;
		
		if (fontHeight + 6 >= 23) {
			//左上
			g.drawRegion(img, 79, 17, 11, 10, Sprite.TRANS_NONE, x0, 214, Graphics.TOP | Graphics.LEFT);
			
			//左竖
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_NONE, x0, 224, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_NONE, x0, 228, Graphics.TOP | Graphics.LEFT);

			//左下
			g.drawRegion(img, 79, 31, 11, 9, Sprite.TRANS_NONE, x0, 232, Graphics.TOP | Graphics.LEFT);
			
			//横
			for (int i = 1; i <= cells + 2; i++) {
				g.drawRegion(img, 95, 17, 11, 10, Sprite.TRANS_NONE, x0 + i * 11, 214, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 27, 11, 4, Sprite.TRANS_NONE, x0 + i * 11, 224, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 27, 11, 4, Sprite.TRANS_NONE, x0 + i * 11, 228, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(img, 95, 31, 11, 9, Sprite.TRANS_NONE, x0 + i * 11, 232, Graphics.TOP | Graphics.LEFT);
			}
			
			//右侧：左侧图块水平镜像
			g.drawRegion(img, 79, 17, 11, 10, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, 214, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, 224, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 27, 11, 4, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, 228, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(img, 79, 31, 11, 9, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, 232, Graphics.TOP | Graphics.LEFT);
		} else {
			//左侧
			g.drawRegion(img, 79, 17, 11, 23, Sprite.TRANS_NONE, x0, 214, Graphics.TOP | Graphics.LEFT);
			
			//横
			for (int i = 1; i <= cells + 2; i++) {
				g.drawRegion(img, 95, 17, 11, 23, Sprite.TRANS_NONE, x0 + i * 11, 214, Graphics.TOP | Graphics.LEFT);
			}
			
			//右侧：左侧图块水平镜像
			g.drawRegion(img, 79, 17, 11, 23, Sprite.TRANS_MIRROR, x0 + (cells + 2) * 11, 214, Graphics.TOP | Graphics.LEFT);
		}

		g.setFont(fnt);

		width = (cells + 3) * 11;
		int textX = x0 + width/2;
		y0 = 218;
		g.drawRegion(img, 72, 72, 6, 18, Sprite.TRANS_NONE, x0, y0, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(img, 72, 72, 6, 18, Sprite.TRANS_MIRROR, x0 + width, y0, Graphics.TOP | Graphics.LEFT);

		drawOutlinedText(g, text, textX, y0, 7, 7,  0, 57, 57, 53, Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * Draws a String with a one-pixel outline.
	 * @param g Graphics
	 * @param s String
	 * @param x X Position
	 * @param y Y Position
	 * @param anchor Text alignment
	 */
	public static void drawOutlinedText(Graphics g, String s, int x, int y, int r0, int g0, int b0, int r1, int g1, int b1, int anchor) {
		// Draws the border
		g.setColor(r0, g0, b0);
		// Eight copies offset by one pixel in every direction form the outline, and the inner text
		// is drawn last so that it lies on top.
		g.drawString(s, x - 1, y - 1, anchor);
		g.drawString(s, x + 1, y - 1, anchor);
		g.drawString(s, x - 1, y + 1, anchor);
		g.drawString(s, x + 1, y + 1, anchor);
	
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
	
		// Draws the inner text
		g.setColor(r1, g1, b1);
		g.drawString(s, x, y, anchor);
	}
}
