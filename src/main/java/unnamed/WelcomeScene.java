/*
 * Intro scene that paints the welcome sprite, a centred stage picture and a looping six-frame
 * animation, then scrolls seven intro lines upward inside a clipped band. load fetches the images
 * and builds the animation and sprite sheet, and paint uses them, so load has to run before paint;
 * unload drops and releases them. tick, registered with TaskScheduler in load, raises the text 5
 * pixels every 200 ms until its offset reaches 0. A key press, or the first touch inside the
 * screen, switches to the home menu scene.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro screen: seven lines scroll up inside a clipped band, and any press leaves for homeMenuScene.
 */
public final class WelcomeScene extends LoadableScreen implements Blinkable {
	private Image backgroundImage;
	private Image stageImage;
	private Image notImage;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private Rect[] notFrameRects = new Rect[6]; 
	private AnimatedSprite notAnimation = null;
	private String[] introLines = new String[] {
		"欢迎来到属于您的",
		"音乐现场这里有最专业的",
		"音乐舞台等待着您参与",
		"请跟着我们一起",
		"舞动你的手指",
		"一起进入热力四射的",
		"音乐时空吧！"
	};

	private long startTime = 0;
	private long lastFrameTime = 0;
	private SpriteSheet welcomeSprite = null;
	/**
	 * Extra downward offset of the text: it starts at 180 and reaches 0 after 36 steps of 5, about
	 * 7.2 seconds at one step per 200 ms.
	 */
	private int textOffsetY = 180;
	/**
	 * Makes only the first in-screen touch after load trigger the scene change.
	 */
	private boolean touchHandled = false;

	public WelcomeScene(){

		screenWidth  = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
	}
	
	public final void update(){
	}
	
	public final void paint(Graphics graphics){

		graphics.setClip(0,0,screenWidth,screenHeight);

		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		welcomeSprite.setFrame(0);
		welcomeSprite.resetOffset(0, 0);
		welcomeSprite.paint(graphics, 240, 240);  

		graphics.drawImage(stageImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		if (notAnimation != null) {
			notAnimation.tick();
			notAnimation.paintAt(graphics, 107 - notAnimation.getWidth() / 2, 264);
		}

		// Restricts drawing to y 79 to 238, so lines moving up from below appear only inside this
		// band.
		graphics.setClip(0, 79, screenWidth, 160);

		for (int i = 0; i < introLines.length; i++) {
			VolumeScreen.drawOutlinedText(graphics,
				introLines[i],
				screenWidth >> 1,
				80 + i * VolumeScreen.fontSmall.getHeight() + textOffsetY,
				0, 89, 12,
				34, 217, 253,
				Graphics.TOP | Graphics.HCENTER);
		}

		graphics.setClip(0,0,screenWidth,screenHeight);
	};

	public final void load(){
        touchHandled = false;

		startTime = System.currentTimeMillis();
		lastFrameTime = startTime;

		// Registered with TaskScheduler here and cancelled in unload.
		TaskScheduler.schedule(this, 0);

		backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
		stageImage = ImageCache.getImage(ImageIds.interfaceImage);
		notImage = ImageCache.getImage(ImageIds.notImage); 
		notFrameRects[0] = new Rect(0, 137, 57, 153);
		notFrameRects[1] = new Rect(0, 0, 67, 20);
		notFrameRects[2] = new Rect(0, 112, 72, 136);
		notFrameRects[3] = new Rect(0, 84, 80, 111);
		notFrameRects[4] = new Rect(0, 54, 86, 83);
		notFrameRects[5] = new Rect(0, 22, 93, 53);

		int[] frameDurations = {
			100, 100, 100, 100, 100, 100
		}; 

		notAnimation = new AnimatedSprite(frameDurations, notImage, notFrameRects, new int[]{
					0, 1, 2, 3, 4, 5
				}, notFrameRects[4].width, notFrameRects[4].height);

		notAnimation.setImage(notImage); 

		welcomeSprite = new SpriteSheet("/begin/welcome.sprite", backgroundImage);

		textOffsetY = 180;
	}

	public final void unload(){
		backgroundImage = null;
		stageImage = null;
		notImage = null; 
		ImageCache.releaseImage(ImageIds.beginUi2);
		ImageCache.releaseImage(ImageIds.interfaceImage);
		ImageCache.releaseImage(ImageIds.notImage);
		TaskScheduler.cancel(this);

		welcomeSprite = null;

		// Invoke the garbage collector.
		System.gc();
	}
	
	public final boolean tick(){
		long currentTime = System.currentTimeMillis();
		// The offset changes at most once per 200 ms, however often tick runs; true is returned
		// either way.
		if ((currentTime - lastFrameTime) >= 200) {
			textOffsetY -= 5;
			if (textOffsetY <= 0) {
				textOffsetY = 0;
			}
			lastFrameTime = currentTime;
			return true;
		}

		return true;
	}
	
	/**
	 * The key is ignored; any key press goes to the home menu.
	 */
	public final void onKeyPressed(int keyCode, int keyState) {
		GameEngine.getInstance().setScene(MainScreen.homeMenuScene); 
	}
	
	public final void onKeyReleased(int keyCode, int keyState) {
	}

	public final boolean onPointerPressed(int x, int y) {
		if (!touchHandled) {
			// Points on the screen's edges (0, width or height) do not count as touches.
			if (x > 0 && y > 0 && x < screenWidth && y < screenHeight) {
				// The touch is passed on as key code -7, which onKeyPressed ignores.
				onKeyPressed(-7, -7);
				touchHandled = true;
			}
		}
		return super.onPointerPressed(x, y);
	}
}
