/*
 * Shows word-wrapped text in a panel that grows open, optionally with one or two labels beneath,
 * and can page through an array of messages. setText collapses the height to zero, sets opening
 * and schedules the panel with TaskScheduler. Each tick while opening grows the height by the
 * current frame's share of contentHeight and keeps the panel centred on the anchor; onLoop clears
 * opening, after which drawFrame shows the text and labels. drawFrame measures lazily, with
 * textHeight -1 meaning stale, and copies the two-label layout into public fields for other code
 * to read.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends AnimatedSprite {

    private String text;
    private int textHeight = -1;
    private int padding = 7;
    private int textWidth;
    private int contentHeight;
    private int anchorX;  
    private int anchorY;  

    //是否是动画
    private boolean animated = true;
    // true while the opening animation plays
    private boolean opening;
    private String[] steps; 
    private int stepIndex; 
    private int lastStep; 
    private String[] labels; 
    public int leftLabelX = 0;
    public int labelY = 0;
    public int rightLabelX = 0;
    public int labelWidth = 0;  
    public int labelHeight = 0;
    private int labelMargin = 20;   
    private int selected;   

    /**
     * A non-null array must have at least one entry because element 0 is shown at once; null sets
     * lastStep to -1, so hasNextStep then returns false.
     */
    public final void setSteps(String[] aLines) {
	this.steps = aLines;
	this.stepIndex = 0;
	if (aLines != null) {
	    this.lastStep = aLines.length - 1;   
	    setText(aLines[0]);          
	} else {
	    this.lastStep = -1;
	}
    }

    public final void setLabels(String[] aLabels) {
	this.labels = aLabels;
	// Forces a new measurement, since labels add one font line to contentHeight.
	this.textHeight = -1;    
    }

    public final boolean hasNoLabels() {
	if (this.labels == null) {
	    return true;
	} else {
	    return false;
	}
    }

    public final void setSelected(int aValue) {
	selected = aValue;
    }

    public final int getSelected() {
	return selected;
    }

    public final boolean hasNextStep() {
	// With three lines, indices 0 and 1 return true and index 2 returns false.
	if (steps != null && stepIndex < lastStep) {
	    return true;
	} else {
	    return false;
	}
    }

    public final void nextStep() {
	showStep(++this.stepIndex);
    }

    public final int getStepIndex()
    {
	return this.stepIndex;    
    }

    /**
     * No bounds check: aIndex must be a valid index into steps.
     */
    public final void showStep(int aIndex) {
	this.stepIndex = aIndex;
	setText(this.steps[aIndex]);
    }

    public TextPanel() {

	// These five 70 ms frames pace the opening growth in tick.
	setFrameDurations(new int[] { 70, 70, 70, 70, 70 });
	setText("1+1=2，2+2=4，3+3=6.。。。");
	setWidth(160);
	this.reset();
	setPosition(50, 100);
    }

    public final void setText(String aText) {
	this.text = aText;
	this.textHeight = -1;
	this.opening = true;
	// Height starts at 0 so that tick can grow it frame by frame.
	super.setSize(getWidth(), 0);
	this.reset();
	// Schedules only once; when ticks are already running they see the reset opening flag and
	// replay the growth.
	if (!TaskScheduler.isScheduled(this)) {
	    TaskScheduler.schedule(this, getTickInterval());
	    this.opening = true;
	}
    }

    public final void setWidth(int aWidth) {
	super.setWidth(aWidth);
	this.updateWidth();
    }
    
    public final void setPosition(int aX, int aY) {
	this.anchorX = aX;
	this.anchorY = aY;
	super.setPosition(aX, aY);
    }

    public final void setSize(int aWidth, int aHeight) {
	super.setSize(aWidth, aHeight);
	this.updateWidth();
    }

    public final void setPadding(int aPadding) {
	this.padding = aPadding;
	this.updateWidth();
	this.reset();
    }

    private void updateWidth() {
	// Text area width is the panel width minus padding on both sides: width 160 and padding 7 give
	// 146.
	this.textWidth = (this.getWidth() - (this.padding << 1));
    }

    public final void drawFrame(Graphics aG, int aFrameIndex, int aTransform, int aX,
	    int aY) {
	int width = this.getWidth();
	int height = this.getHeight();

	// Measured here because the wrap height depends on the Graphics font, which is known only at
	// draw time.
	if (this.textHeight == -1) {
	    this.textHeight = UiDraw.measureWrappedHeight(aG.getFont(), this.text, this.textWidth, 0);
	    // Full height: text plus top and bottom padding, plus one font line when labels are shown.
	    this.contentHeight = this.textHeight + (this.padding << 1);
	    if (this.labels != null) {
		this.contentHeight += aG.getFont().getHeight();
	    }
	}

	UiDraw.drawPanel(aG, 0, 0, width, height);

	// While opening, only the panel background is drawn.
	if (!this.opening) {
	    int textBottomY = UiDraw.drawWrappedText(aG, this.text, this.textWidth, 0,
		    this.padding, this.padding);
	    if (this.labels != null) {
		// Labels start one padding below the bottom of the wrapped text.
		int labelY = this.padding + textBottomY;

		if (this.labels.length == 1) {
		    Font font = aG.getFont();
		    int labelWidth = font.stringWidth(this.labels[0]);
		    // A single label is centred horizontally.
		    int labelX = ((width - labelWidth) >> 1);
		    UiDraw.drawOutlinedText(aG, this.labels[0], labelX, labelY);
		    // 框住选中项（单按钮也画边框，更明显）
		    aG.drawRect(labelX, labelY, labelWidth, font.getHeight());
		} else {
		    Font font = aG.getFont();
		    int labelWidth = font.stringWidth(this.labels[0]);
		    int labelWidthRight = font.stringWidth(this.labels[1]);

		    int labelXLeft = this.labelMargin;
		    // Two labels normally sit labelMargin (20) from each edge. If they do not fit, for
		    // example width 160 with label widths 70 and 60 (160-40-130 = -10), left x becomes
		    // (160-130)/2 = 15.
		    if (width - (this.labelMargin << 1) - labelWidth
			    - labelWidthRight < 0) {
			labelXLeft = ((width - labelWidth - labelWidthRight) >> 1);
		    }

		    // Mirrors the left inset: in the example right x = 160-15-60 = 85, so the labels meet
		    // at the middle.
		    int labelXRight = width - labelXLeft - labelWidthRight;

		    UiDraw.drawOutlinedText(aG, this.labels[0], labelXLeft, labelY);
		    UiDraw.drawOutlinedText(aG, this.labels[1], labelXRight, labelY);
		    this.leftLabelX = labelXLeft;
		    this.labelY = labelY;
		    this.rightLabelX = labelXRight;
		    // Holds only the left label's width.
		    this.labelWidth = labelWidth;
		    this.labelHeight = font.getHeight();
		    // 根据当前选择框对应项
		    if (this.selected == 0) {
			// 左侧选中：画左侧边框
			aG.drawRect(labelXLeft, labelY, labelWidth, font
				.getHeight());
		    } else {
			// 右侧选中：画右侧边框
			aG.drawRect(labelXRight, labelY, labelWidthRight, font
				.getHeight());
		    }
		}
	    } else {
		// Cleared when no labels are shown.
		this.leftLabelX = 0;
		this.labelY = 0;
		this.labelWidth = 0;
		this.labelHeight = 0;
	    }
	}
    }

    protected final void onLoop() {
	// Clearing opening ends the opening animation. The next tick sets the full height, and
	// later ticks return false.
	this.opening = false;
	return;
    }

    /**
     * While opening, advances the animation. For contentHeight 100 at frame 1 of 5, the height is
     * 100*2/5 = 40. Once onLoop clears opening inside super.tick, the height snaps to the full
     * contentHeight. When animated, y is anchorY minus half the height, so the panel grows about
     * the anchor line.
     */
    public final boolean tick() {
	if (opening) 
	{
	    boolean playingAnimation = super.tick();

	    if (!this.opening) { 
		super.setSize(this.getWidth(), this.contentHeight);
	    } else {
		// Multiplies before dividing so integer division does not lose the fraction.
		super.setSize(getWidth(), contentHeight * (frame + 1)
			/ getFrameCount());
	    }

	    if (this.animated) {
		super.setPosition(this.anchorX, this.anchorY
			- this.getHeight() / 2);
	    }

	    return playingAnimation;
	}
	else 
	{
	    System.out.println(text +"stop playingAnimation");
	    // Once the opening has ended, each tick returns false.
	    return false;
	}
    }
    
    /**
     * The three pointer handlers only pass through to the superclass result.
     */
    public final boolean onPointerDragged(int aX, int aY) {
	boolean aTouched = super.onPointerDragged(aX, aY);

	return aTouched;
    }

    public final boolean onPointerPressed(int aX, int aY) {
	boolean aTouched = super.onPointerPressed(aX, aY);
	return aTouched;
    }

    public final boolean onPointerReleased(int aX, int aY) {
	boolean aTouched = super.onPointerReleased(aX, aY);
	return aTouched;
    }

}
