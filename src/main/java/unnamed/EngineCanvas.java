/*
 * Runs a full-screen MIDP canvas that shows an off-screen image. Game code draws into that image
 * through getBufferGraphics and then calls refresh, which marks the clip for reset and forces a
 * synchronous repaint. paint then copies the image to the screen, shifted by the current shake
 * offset. Key presses and releases are kept as a bitmask, one bit per key, and passed with the
 * updated mask to the key listener. Pointer events go to the pointer listener, and show and hide
 * events go to the engine. tick runs a screen shake by stepping through timed offset frames.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EngineCanvas extends Canvas implements Blinkable {
	private boolean bufferReady;
	private Image buffer;
	private Graphics bufferGraphics;
	private GameEngine engine;
	/**
	 * One bit per held key: number keys 0 to 9 use 1 through 512 in order, star uses 1024 and
	 * pound uses 2048, and the seven negative codes -1 to -7 use 0x1000 through 0x40000.
	 * keyPressed sets a bit, keyReleased clears it and isKeyHeld tests it, so the three switches
	 * must stay in step.
	 */
	private int keyState;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Shake offset that paint applies as a translation; tick sets it and sets it back to zero when
	 * the shake ends.
	 */
	private int offsetX;
	private int offsetY;
	private Listener keyListener;
	private PointerListener pointerListener;
	private Font font = Font.getDefaultFont();
	private int[][] shakeFrames;
	/**
	 * shakeFrameIndex is the current row, and shakeFrameTime is the System.currentTimeMillis value
	 * at which tick last advanced it, 0 before the first advance.
	 */
	private int shakeFrameIndex;
	private long shakeFrameTime;
	/**
	 * refresh sets this so the next paint resets the clip; paint reads only clipWidth and
	 * clipHeight and clips from the translated origin.
	 */
	private boolean clipDirty;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	
	public EngineCanvas(boolean useBuffer) {
		this.keyState = 0;
		this.clipDirty = false;
		this.setFullScreenMode(true);
		// These are read after the switch to full-screen mode, so the clip that refresh sets
		// covers the whole display.
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		// the off-screen buffer is always enabled
		if (!this.bufferReady) {
			this.bufferReady = true;
			if (this.bufferReady) {
				this.buffer = Image.createImage(this.getWidth(), this.getHeight());
				this.bufferGraphics = this.buffer.getGraphics();
				this.bufferGraphics.setColor(0xFF00FF00);
				// The font field holds the default font here (what MIDP takes null for); setFont
				// later applies the configured font to the buffer graphics too.
				this.bufferGraphics.setFont(this.font);
			} else {
				this.bufferGraphics = null;
				this.buffer = null;
			}
		}
		// shake frames: x offset, y offset, duration in ms
		this.loadShakeFrames(new int[][] { {3, 3, 25}, {-3, 3, 25}, {-3, -3, 25}, {3, -3, 25}, {0, 0, 25}});
	}
	
	/**
	 * Stores the font and, when the buffer exists, also applies it to the buffer graphics so that
	 * text drawn there uses it.
	 */
	public final void setFont(Font font) {
		this.font = font;
		if (this.bufferGraphics != null) {
			this.bufferGraphics.setFont(font);
		}
	}
	
	protected final void hideNotify() {
		super.hideNotify();
		if (this.engine != null) {
			this.engine.onCanvasHidden();
		}
	}
	
	protected final void showNotify() {
		super.showNotify();
		if (this.engine != null) {
			this.engine.onCanvasShown();
		}
	}
	
	public final void setEngine(GameEngine engine) {
		this.engine = engine;
	}
	
	/**
	 * Maps the key code to the same bit that keyPressed sets; a code with no case leaves flag at
	 * 0, so it always reports false.
	 */
	public final boolean isKeyHeld(int keyCode) {
		int flag = 0;
		switch (keyCode) {
			case -7: flag = 0x2000; break;
			case -6: flag = 0x1000; break;
			case -5: flag = 0x4000; break;
			case -1: flag = 0x8000; break;
			case -2: flag = 0x10000; break;
			case -3: flag = 0x20000; break;
			case -4: flag = 0x40000; break;
			case KEY_NUM0: flag = 1; break;
			case KEY_NUM1: flag = 2; break;
			case KEY_NUM2: flag = 4; break;
			case KEY_NUM3: flag = 8; break;
			case KEY_NUM4: flag = 16; break;
			case KEY_NUM5: flag = 32; break;
			case KEY_NUM6: flag = 64; break;
			case KEY_NUM7: flag = 128; break;
			case KEY_NUM8: flag = 256; break;
			case KEY_NUM9: flag = 512; break;
			case KEY_STAR: flag = 1024; break;
			case KEY_POUND: flag = 2048; break;
		}
		return (this.keyState & flag) != 0;
	}
	
	protected final void paint(Graphics g) {
		// Translating before the copy shifts the whole frame by the shake offset; the translation
		// is undone at the end so the Graphics is left as it came.
		g.translate(this.offsetX, this.offsetY);
		// Only the first paint after a refresh sets the clip, and clipDirty is then cleared.
		if (this.clipDirty) {
			g.setClip(0, 0, this.clipWidth, this.clipHeight);
			this.clipDirty = false;
		}
		if (this.bufferReady) {
			g.drawImage(this.buffer, 0, 0, 0);
		} else {
			((LoadableScreen) null).paint(g);
		}
		g.translate(-this.offsetX, -this.offsetY);
	}
	
	private void loadShakeFrames(int[][] frames) {
		// Copies the first three values of each row into new arrays, so later changes to the
		// argument rows do not reach the shake; each row needs at least three entries.
		this.shakeFrames = new int[frames.length][3];
		for (int i = 0; i < this.shakeFrames.length; i++) {
			for (int j = 0; j < this.shakeFrames[i].length; j++) {
				this.shakeFrames[i][j] = frames[i][j];
			}
		}
	}
	
	public final Image copyBuffer() {
		// Returns an immutable snapshot of the buffer's current pixels, which later drawing into
		// the buffer does not change.
		return Image.createImage(this.buffer);
	}
	
	public final void refresh() {
		this.clipDirty = true;
		this.clipX = 0;
		this.clipY = 0;
		this.clipWidth = this.screenWidth;
		this.clipHeight = this.screenHeight;
		// repaint queues the paint and serviceRepaints blocks until it has run, so the buffer is
		// on screen when refresh returns.
		this.repaint();
		this.serviceRepaints();
	}
	
	public final Graphics getBufferGraphics() {
		return this.bufferGraphics;
	}
	
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			// A key with no case leaves keyState unchanged but is still passed to the listener
			// with the current mask.
			case -7: this.keyState |= 0x2000; break;
			case -6: this.keyState |= 0x1000; break;
			case -5: this.keyState |= 0x4000; break;
			case -1: this.keyState |= 0x8000; break;
			case -2: this.keyState |= 0x10000; break;
			case -3: this.keyState |= 0x20000; break;
			case -4: this.keyState |= 0x40000; break;
			case KEY_NUM0: this.keyState |= 1; break;
			case KEY_NUM1: this.keyState |= 2; break;
			case KEY_NUM2: this.keyState |= 4; break;
			case KEY_NUM3: this.keyState |= 8; break;
			case KEY_NUM4: this.keyState |= 16; break;
			case KEY_NUM5: this.keyState |= 32; break;
			case KEY_NUM6: this.keyState |= 64; break;
			case KEY_NUM7: this.keyState |= 128; break;
			case KEY_NUM8: this.keyState |= 256; break;
			case KEY_NUM9: this.keyState |= 512; break;
			case KEY_STAR: this.keyState |= 1024; break;
			case KEY_POUND: this.keyState |= 2048; break;
		}
		if (this.keyListener != null) {
			this.keyListener.onKeyPressed(keyCode, this.keyState);
		}
	}
	
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
			// Each mask is the complement of the bit that keyPressed sets, for example 0xFFFFDFFF
			// clears 0x2000, so other held keys stay set.
			case -7: this.keyState &= 0xFFFFDFFF; break;
			case -6: this.keyState &= 0xFFFFEFFF; break;
			case -5: this.keyState &= 0xFFFFBFFF; break;
			case -1: this.keyState &= 0xFFFF7FFF; break;
			case -2: this.keyState &= 0xFFFEFFFF; break;
			case -3: this.keyState &= 0xFFFDFFFF; break;
			case -4: this.keyState &= 0xFFFBFFFF; break;
			case KEY_NUM0: this.keyState &= 0xFFFFFFFE; break;
			case KEY_NUM1: this.keyState &= 0xFFFFFFFD; break;
			case KEY_NUM2: this.keyState &= 0xFFFFFFFB; break;
			case KEY_NUM3: this.keyState &= 0xFFFFFFF7; break;
			case KEY_NUM4: this.keyState &= 0xFFFFFFEF; break;
			case KEY_NUM5: this.keyState &= 0xFFFFFFDF; break;
			case KEY_NUM6: this.keyState &= 0xFFFFFFBF; break;
			case KEY_NUM7: this.keyState &= 0xFFFFFF7F; break;
			case KEY_NUM8: this.keyState &= 0xFFFFFEFF; break;
			case KEY_NUM9: this.keyState &= 0xFFFFFDFF; break;
			case KEY_STAR: this.keyState &= 0xFFFFFBFF; break;
			case KEY_POUND: this.keyState &= 0xFFFFF7FF; break;
		}
		if (this.keyListener != null) {
			this.keyListener.onKeyReleased(keyCode, this.keyState);
		}
	}
	
	public final void setKeyListener(Listener listener) {
		this.keyListener = listener;
	}
	
	public static boolean isNumberKey(int keyCode) {
		// Star and pound are not counted as number keys.
		return keyCode == KEY_NUM0
			|| keyCode == KEY_NUM1
			|| keyCode == KEY_NUM2
			|| keyCode == KEY_NUM3
			|| keyCode == KEY_NUM4
			|| keyCode == KEY_NUM5
			|| keyCode == KEY_NUM6
			|| keyCode == KEY_NUM7
			|| keyCode == KEY_NUM8
			|| keyCode == KEY_NUM9;
	}
	
	protected final void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (this.pointerListener != null) {
			this.pointerListener.onPointerDragged(x, y);
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (this.pointerListener != null) {
			this.pointerListener.onPointerPressed(x, y);
		}
	}
	
	protected final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (this.pointerListener != null) {
			this.pointerListener.onPointerReleased(x, y);
		}
	}
	
	public final void setPointerListener(PointerListener listener) {
		this.pointerListener = listener;
	}
	
	/**
	 * Returns true while the shake runs. When the last frame ends it zeroes the offset, rewinds to
	 * frame 0 so the next shake can start, and returns false.
	 */
	public final boolean tick() {
		int[] frame = this.shakeFrames[this.shakeFrameIndex];
		long currentTime = System.currentTimeMillis();
		// A frame advances only once its duration has passed. On the first call shakeFrameTime is 0,
		// so it moves straight to frame 1, and frame 0's offset is never applied here.
		if (currentTime - this.shakeFrameTime > frame[2]) {
			this.shakeFrameTime = currentTime;
			this.shakeFrameIndex++;
			if (this.shakeFrameIndex >= this.shakeFrames.length) {
				this.offsetX = 0;
				this.offsetY = 0;
				this.shakeFrameIndex = 0;
				return false;
			}
			frame = this.shakeFrames[this.shakeFrameIndex];
			this.offsetX = frame[0];
			this.offsetY = frame[1];
		}
		return true;
	}
}
