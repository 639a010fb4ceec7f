/*
 * Draws a blinking highlight border made of two nested rounded rectangles, timed by two frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MeterPanel extends AnimatedSprite{

    private int outerColor = 0x0000FF00;
    private int innerColor = 0x00FFFF00;

    private boolean blinkOn;

    public MeterPanel() {
	setFrameDurations(new int[] { 500, 250 });
	return;
    }

    public final void setSize(int aWidth, int aHeight) {
	super.setSize(aWidth, aHeight);
	return;
    }

    public final void drawFrame(Graphics aG, int aFrameIndex, int aTransform, int aX,
	    int aY) {
	// Even frames draw both outlines and odd frames draw nothing, so the two frames of 500 and 250
	// alternate shown and hidden.
	if (aFrameIndex%2 == 1) {
	    blinkOn = false;
	} else {
	    blinkOn = true;
	}
	if (blinkOn) {
	    aG.setColor(outerColor);
	    aG.drawRoundRect(0, 0, getWidth(), getHeight(), 3, 3);
	    aG.setColor(innerColor);
	    // Inset by 1 and shrunk by 2 so the inner outline sits just inside the outer one.
	    aG.drawRoundRect(1, 1, getWidth() - 2, getHeight() - 2, 3, 3);
	}
	return;
    }

    public final boolean tick() {
	return super.tick();
    }
}
