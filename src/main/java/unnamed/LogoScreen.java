package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Logo屏幕
 *
 */
public final class LogoScreen extends LoadableScreen implements Blinkable {
	/**
	 * Filled by load and cleared by unload; paint reads it only while finished is false.
	 */
	private Image[] logoFrames;
	private Image promptImage;
	/**
	 * Index into logoFrames that tick advances. It starts at 0, so the first frame shows before
	 * any tick.
	 */
	private byte frameIndex = 0;
	private byte frameCount = 3;
	private Rect[] promptRects = new Rect[4];
	/**
	 * Once set, paint shows the sound prompt and the key and pointer handlers start acting.
	 * Nothing here clears it.
	 */
	private boolean finished = false;

	public LogoScreen() {
		
		// Pieces of the sound prompt image. [0] and [1] are drawn side by side above the centre,
		// [2] at the bottom left and [3] at the bottom right.
		this.promptRects[0] = new Rect(0, 0, 106, 17);
		this.promptRects[1] = new Rect(145, 0, 155, 17);
		this.promptRects[2] = new Rect(107, 0, 124, 17);
		this.promptRects[3] = new Rect(125, 0, 142, 17);
	}

	@Override
	public final void paint(Graphics graphics) {
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, GameEngine.getInstance().getScreenWidth(),
				GameEngine.getInstance().getScreenHeight());
		if (!this.finished) {
			// Subtraction binds tighter than >>, so this halves (screen minus image). For example,
			// (240 - 100) >> 1 = 70, which centres the frame.
			graphics.drawImage(this.logoFrames[this.frameIndex],
					GameEngine.getInstance().getScreenWidth()
							- this.logoFrames[this.frameIndex].getWidth() >> 1,
					GameEngine.getInstance().getScreenHeight()
							- this.logoFrames[this.frameIndex].getHeight() >> 1,
					0);
		} else {
			// Paints over the white fill, so the sound prompt has a black background.
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameEngine.getInstance().getScreenWidth(),
					GameEngine.getInstance().getScreenHeight());
			// Centred across the width, with its bottom edge on the screen's middle line.
			UiDraw.drawRegion(
					graphics,
					this.promptImage,
					this.promptRects[0],
					Sprite.TRANS_NONE,
					GameEngine.getInstance().getScreenWidth() / 2
							- this.promptRects[0].width / 2,
					GameEngine.getInstance().getScreenHeight() / 2
							- this.promptRects[0].height);
			// Starts where promptRects[0] ends and uses promptRects[0]'s height for y, so both
			// pieces sit on one line.
			UiDraw.drawRegion(
					graphics,
					this.promptImage,
					this.promptRects[1],
					Sprite.TRANS_NONE,
					GameEngine.getInstance().getScreenWidth() / 2
							+ this.promptRects[0].width / 2, GameEngine
							.getInstance().getScreenHeight() / 2
							- this.promptRects[0].height);
			// Inset 2 pixels from the left and bottom edges. onPointerPressed tests the same box.
			UiDraw.drawRegion(graphics, this.promptImage, this.promptRects[2], Sprite.TRANS_NONE, 2,
					GameEngine.getInstance().getScreenHeight()
							- this.promptRects[2].height - 2);
			// Flush with the right edge and 2 pixels above the bottom.
			UiDraw.drawRegion(
					graphics,
					this.promptImage,
					this.promptRects[3],
					Sprite.TRANS_NONE,
					GameEngine.getInstance().getScreenWidth() - this.promptRects[3].width,
					GameEngine.getInstance().getScreenHeight()
							- this.promptRects[3].height - 2);
		}
		// Runs last, so whatever the superclass paints lands on top of the logo or prompt.
		super.paint(graphics);
	}

	@Override
	public final void update() {
	}

	@Override
	public final void load() {
		// Size must equal frameCount, because tick counts up to it.
		this.logoFrames = new Image[this.frameCount];
		this.logoFrames[0] = ImageCache.getImage(ImageIds.logoFrame0);
		this.logoFrames[1] = ImageCache.getImage(ImageIds.logoFrame1);
		this.logoFrames[2] = ImageCache.getImage(ImageIds.logoFrame2);
		// Registers this screen with TaskScheduler. unload cancels it.
		TaskScheduler.schedule(this, 3000);
		this.promptImage = ImageCache.getImage(ImageIds.logoBadge);
	}

	@Override
	public final void unload() {
		// The registration is cancelled first, then the images loaded in load are dropped.
		TaskScheduler.cancel(this);
		this.logoFrames[0] = null;
		this.logoFrames[1] = null;
		this.logoFrames[2] = null;
		this.logoFrames = null;
		this.promptImage = null;
		// Each release matches one getImage call in load, ids included.
		ImageCache.releaseImage(ImageIds.logoFrame0);
		ImageCache.releaseImage(ImageIds.logoFrame1);
		ImageCache.releaseImage(ImageIds.logoFrame2);
		ImageCache.releaseImage(ImageIds.logoBadge);
		System.gc();
	}

	// -6 / -7: 左右软键
	public final void onKeyPressed(int keyCode, int keyState) {
		// Keys do nothing while the logo frames are still showing.
		if (this.finished) {
			if (keyCode == -6) {
				VolumeScreen.soundOn = true;
				GameEngine.getInstance().setScene(MainScreen.titleScene);
			} else if (keyCode == -7) {
				// Only the right soft key zeroes the volume. Both keys open the same title scene.
				GameScreen.setVolume(0);
				// 声音关掉
				VolumeScreen.soundOn = false;
				GameEngine.getInstance().setScene(MainScreen.titleScene);
			}
		}
	}

	public final void onKeyReleased(int keyCode, int keyState) {
	}

	public final boolean onPointerDragged(int x, int y) {
		return super.onPointerDragged(x, y);
	}

	/**
	 * Example with a screen height of 320 and a piece height of 17: a tap counts only if 302 < y
	 * <= 318. The left box is 2 < x <= 2 + width.
	 */
	public final boolean onPointerPressed(int x, int y) {

		// A tap on the bottom-left piece acts as soft key -6, one on the bottom-right piece as -7.
		// Both tests use promptRects[2]'s height for the vertical band.
		if (this.finished
				&& (x > 2
						&& y > GameEngine.getInstance().getScreenHeight()
								- this.promptRects[2].height - 2
						&& x <= 2 + this.promptRects[2].width && y <= GameEngine
						.getInstance().getScreenHeight() - this.promptRects[2].height - 2
						+ this.promptRects[2].height)) {
			// keyState is passed as the key code too, but onKeyPressed never reads it.
			onKeyPressed(-6, -6);
		} else if (this.finished
				&& (x > GameEngine.getInstance().getScreenWidth()
						- this.promptRects[3].width
						&& y > GameEngine.getInstance().getScreenHeight()
								- this.promptRects[2].height - 2
						&& x <= GameEngine.getInstance().getScreenWidth() && y <= GameEngine
						.getInstance().getScreenHeight() - this.promptRects[2].height - 2
						+ this.promptRects[2].height)) {

			onKeyPressed(-7, -7);
		}

		// The superclass is called for every tap, even one that switched scenes above, and its
		// result is returned.
		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {
		return super.onPointerReleased(x, y);
	}

	/**
	 * Each call shows the next frame. With frameCount 3, calls one and two show frames 1 and 2,
	 * and call three reaches 3 and sets finished, so frame 3 is never drawn. The call returns true
	 * while animating and false from then on.
	 */
	public final boolean tick() {

		if (this.finished) {
			return false;
		}

		this.frameIndex++;
		if (this.frameIndex == this.frameCount) {
			this.finished = true;
		}
		return true;
	}
}
