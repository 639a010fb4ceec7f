/*
 * Extends RingTarget with up to six optional filled discs centred on the inherited anchor, one for
 * each inherited radius field. Each disc is switched by its own enabled flag and tinted by its own
 * colour. paint draws the discs at startRadius, earlyRadius and coolRadius, then the base widget,
 * then the discs at perfectRadius, lateRadius and endRadius, and then drawRings, so later layers
 * cover earlier ones where they overlap. While a result is showing, only the base paint runs.
 * setResult stores the result, reports it to the owner and calls beginAnimation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RingOverlay extends RingTarget {
    /**
     * Every flag starts false, so no disc is drawn until its set...Enabled call turns it on.
     */
    private boolean magentaEnabled;
    private boolean cyanEnabled;
    private boolean yellowEnabled;
    private boolean blueEnabled;
    private boolean redEnabled;
    private boolean greenEnabled;
    private int magentaStart = 0;
    /**
     * No method here changes the sweeps, so each fillArc that starts at angle 0 covers a whole
     * disc.
     */
    private int magentaSweep = 360;
    private int cyanStart = 0;
    private int cyanSweep = 360;
    private int yellowStart = 0;
    private int yellowSweep = 360;
    private int blueStart = 0;
    private int blueSweep = 360;
    private int greenStart = 0;
    private int greenSweep = 360;
    private int redStart = 0;
    private int redSweep = 360;
    private int redColor = 16711680;
    private int greenColor = 65280;
    private int blueColor = 255;
    private int yellowColor = 16776960;
    private int cyanColor = 65535;
    private int magentaColor = 16711935;
    /**
     * One outline colour is drawn around every enabled disc, and nothing here changes it.
     */
    private int outlineColor = 15728655;
    
    /**
     * Starts with variant 0 and its pause start set (onPause) straight away.
     */
    public RingOverlay() {
        reset(50, 35, 20, 13, 10, 7, 3000);
        setVariant((byte) 0);
        onPause();
    }

    /**
     * The getters return the current tint, which is the field's initial value until the matching
     * setter runs.
     */
    public final int getGreenColor() {
        return this.greenColor;
    }

    public final int getRedColor() {
        return this.redColor;
    }

    public final int getBlueColor() {
        return this.blueColor;
    }

    public final int getYellowColor() {
        return this.yellowColor;
    }

    public final int getCyanColor() {
        return this.cyanColor;
    }

    public final int getMagentaColor() {
        return this.magentaColor;
    }

    /**
     * Flag and colour changes show only at the next paint, because nothing here requests a
     * repaint.
     */
    public final void setCyanEnabled(boolean b) {
        this.cyanEnabled = b;
    }

    public final void setGreenEnabled(boolean b) {
        this.greenEnabled = b;
    }

    public final void setGreenColor(int color) {
        this.greenColor = color;
    }

    public final void setCyanColor(int color) {
        this.cyanColor = color;
    }

    public final void setRedEnabled(boolean b) {
        this.redEnabled = b;
    }

    public final void setRedColor(int color) {
        this.redColor = color;
    }

    public final void setMagentaEnabled(boolean b) {
        this.magentaEnabled = b;
    }

    public final void setMagentaColor(int color) {
        this.magentaColor = color;
    }

    public final void setYellowEnabled(boolean b) {
        this.yellowEnabled = b;
    }

    public final void setYellowColor(int color) {
        this.yellowColor = color;
    }

    public final void setBlueEnabled(boolean b) {
        this.blueEnabled = b;
    }

    public final void setBlueColor(int color) {
        this.blueColor = color;
    }

    public final void paint(Graphics graphics) {
        // An overlay showing its result paints only the base widget, with no discs.
        if (isShowingResult()) {
            super.paint(graphics);
            return;
        }
        
        // Each disc uses a bounding square twice its radius wide, offset by the radius from
        // anchorX and anchorY. For example, radius 20 at anchor (100, 100) gives a 40 by 40 square
        // starting at (80, 80). The fill comes before the outline so the outline stays on top.
        if (this.magentaEnabled) {
            graphics.setColor(this.magentaColor);
            graphics.fillArc(anchorX - startRadius, anchorY - startRadius, 
                      startRadius << 1, startRadius << 1, 0, this.magentaSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - startRadius, anchorY - startRadius, 
                      startRadius << 1, startRadius << 1, 0, this.magentaSweep);
        }
        
        if (this.cyanEnabled) {
            graphics.setColor(this.cyanColor);
            graphics.fillArc(anchorX - earlyRadius, anchorY - earlyRadius, 
                      earlyRadius << 1, earlyRadius << 1, 0, this.cyanSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - earlyRadius, anchorY - earlyRadius, 
                      earlyRadius << 1, earlyRadius << 1, 0, this.cyanSweep);
        }
        
        if (this.yellowEnabled) {
            graphics.setColor(this.yellowColor);
            graphics.fillArc(anchorX - coolRadius, anchorY - coolRadius, 
                      coolRadius << 1, coolRadius << 1, 0, this.yellowSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - coolRadius, anchorY - coolRadius, 
                      coolRadius << 1, coolRadius << 1, 0, this.yellowSweep);
        }
        
        // Drawn between the two groups, so the start, early and cool discs sit under the base
        // widget and the other three sit over it.
        super.paint(graphics);
        
        if (this.blueEnabled) {
            graphics.setColor(this.blueColor);
            graphics.fillArc(anchorX - perfectRadius, anchorY - perfectRadius, 
                      perfectRadius << 1, perfectRadius << 1, 0, this.blueSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - perfectRadius, anchorY - perfectRadius, 
                      perfectRadius << 1, perfectRadius << 1, 0, this.blueSweep);
        }
        
        if (this.greenEnabled) {
            graphics.setColor(this.greenColor);
            graphics.fillArc(anchorX - lateRadius, anchorY - lateRadius, 
                      lateRadius << 1, lateRadius << 1, 0, this.greenSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - lateRadius, anchorY - lateRadius, 
                      lateRadius << 1, lateRadius << 1, 0, this.greenSweep);
        }
        
        if (this.redEnabled) {
            graphics.setColor(this.redColor);
            graphics.fillArc(anchorX - endRadius, anchorY - endRadius, 
                      endRadius << 1, endRadius << 1, 0, this.redSweep);
            graphics.setColor(this.outlineColor);
            graphics.drawArc(anchorX - endRadius, anchorY - endRadius, 
                      endRadius << 1, endRadius << 1, 0, this.redSweep);
        }
        
        // The rings are drawn last, above every disc.
        drawRings(graphics);
    }

    public final void onKeyPressed(int keyCode, int keyState) {
        super.onKeyPressed(keyCode, keyState);
    }

    /**
     * The owner, if set, is told of the result before beginAnimation runs.
     */
    protected final void setResult(byte result) {
        // The result is stored before the callback, so the target already carries it when
        // onTargetHit runs.
        this.result = result;
        if (this.owner != null) {
            this.owner.onTargetHit(this, result);
        }
        // This runs whether or not an owner is set.
        beginAnimation();
    }
}
