/*
 * A timed ring target: after reset, tick shrinks the ring's radius linearly from startRadius
 * toward endRadius, and a press of the target's key is graded by the radius band the ring is in at
 * that moment. Grading goes through setResult, which reports to the root GameScreen's onHit when
 * there is a root and then calls beginAnimation, which swaps the widget's image for a pooled
 * result effect scheduled with TaskScheduler. From then on paint draws only the effect, and once
 * the effect's total duration has passed, tick removes the widget and hands the effect back to
 * ObjectPool a single time. onPause and onResume shift startTime so that paused time does not
 * shrink the ring.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class RingTarget extends GameWidget  {
    // Result codes as GameScreen.onHit counts them; Ball grades its press in the same bands.
    static final int RESULT_LOST = 0;
    static final int RESULT_COOL = 1;
    static final int RESULT_PERFECT = 2;
    static final int RESULT_BAD = 3;
    // 圆环仍大于最外层判定半径时按键，不计结果
    private static final int RESULT_TOO_EARLY = 4;
    // the radius of circles
    protected short startRadius;
    protected short earlyRadius;
    protected short coolRadius;
    protected short perfectRadius;
    protected short lateRadius;
    protected short endRadius;
    //外圆到内圆的时间
    private int duration = 0;
    //外圆到内圆的距离
    private short shrinkRange;
    // 当前半径
    private short radius;
    // 圆弧的起始时间
    private long startTime;
    // 命中动画的开始时间
    private long hitTime;
    // 命中动画时长
    private long timeout = 800;
    
    /**
     * Index into numberRects of the glyph for this target's key: 1 to 9 for keys 1 to 9 and 10 for
     * key 0. It is set by setKeyCode and read by paint.
     */
    private byte digit = 0;

    /**
     * Source rectangles in the plate image. Entry 0 is the plate itself, drawn under the glyph and
     * also used by contains as the hit area. Entries 1 to 10 are the digit glyphs.
     */
    public static Rect[] numberRects = new Rect[11];
    static {
        numberRects[0] = new Rect(0, 0, 24, 24);
        numberRects[1] = new Rect(25, 10, 34, 24);
        numberRects[2] = new Rect(35, 10, 48, 24);
        numberRects[3] = new Rect(49, 10, 60, 24);
        numberRects[4] = new Rect(61, 10, 74, 24);
        numberRects[5] = new Rect(76, 10, 87, 24);
        numberRects[6] = new Rect(88, 10, 100,24);
        numberRects[7] = new Rect(100,10, 112,24);
        numberRects[8] = new Rect(113,10, 125,24);
        numberRects[9] = new Rect(126,10, 138,24);
        numberRects[10] = new Rect(139,10, 150,24);
    }

	/**
	 * Set by beginAnimation once a grade exists. It switches paint to the result effect, makes
	 * tick wait for the effect instead of shrinking, and makes onKeyPressed ignore further
	 * presses.
	 */
	private boolean resolved;
    //判定结果
    protected byte result;
    // 暂停开始的时间
    private long pauseStart;

	/**
	 * Keeps the removal and pool release in tick to a single run, because tick still returns true
	 * and can be called again after the widget is removed.
	 */
	private boolean endHandled;

	public final boolean isShowingResult() {
		return resolved;
	}
	
    public RingTarget() {
    	// With these defaults the ring shrinks from 50 to 5 and passes the perfect radius of 15 at
    	// 3000 ms.
    	reset(50, 40, 25, 15, 8, 5, 3000);
    	// reset has already picked the variant by this point, and both variants map KEY_NUM1 to
    	// digit 1.
    	setKeyCode(Canvas.KEY_NUM1);
    }

    /**
     * 初始化-重置状态，时间，方块位置，透明状态，接触状态
     */
    public final void reset(int startRadius, int earlyRadius, int coolRadius, int perfectRadius, int lateRadius, int endRadius, int perfectTime) {
    	// Cleared here so that a target that is reset after finishing can be removed again by
    	// tick.
    	endHandled = false;
        this.startRadius = (short) startRadius;
        this.coolRadius = (short) coolRadius;
        this.perfectRadius = (short) perfectRadius;
        this.earlyRadius = (short) earlyRadius;
        this.lateRadius = (short) lateRadius;
        this.endRadius = (short) endRadius;
        // perfectTime is the time to reach perfectRadius, and it is scaled here to the time to
        // reach endRadius. The defaults give 3000*45/35 = 3857 ms. startRadius must not equal
        // perfectRadius.
        this.duration = perfectTime * (startRadius - endRadius) / (startRadius - perfectRadius);
        shrinkRange = (short) (startRadius - endRadius);

        radius = this.startRadius;

        result = RESULT_LOST;
        startTime = System.currentTimeMillis();
        resolved = false;
        // The widget is a square just large enough for the starting ring, with the anchor at its
        // centre. For startRadius 50 it is 101 by 101 with the anchor at (50, 50).
        setSize((startRadius<<1) + 1, (startRadius<<1) + 1);
        anchorX = startRadius;
        anchorY = startRadius;
        
            // 随机选择外观
            switch(new Random().nextInt(2)) {
            case 0:
                setVariant((byte)0);
                break;
            case 1:
                setVariant((byte)1);
                break;
        }
    }
    public void paint(Graphics g) {
        // RESULT_TOO_EARLY is never stored in result, so it needs no case here.
        if (resolved) {
            switch (result) {
                case RESULT_LOST:drawLostEffect(g);break;
                case RESULT_COOL :drawCoolEffect(g);break;
                case RESULT_PERFECT:drawPerfectEffect(g);break;
                case RESULT_BAD:drawBadEffect(g);break;
            }
            return;
        }
        // 画三个圆
        drawRings(g);
        Image image = null;
        GameScreen root;
        if ((root = getRoot()) != null) {
            // Whether the root counts this target as active chooses between the normal and the
            // idle image of the variant's plate.
            boolean active = root.isActive(this);
	            switch (getVariant()) {
	                case 0:	
	                	image = GameScreen.imagePlate;
	                	if (!active) {
		                	image = GameScreen.imagePlateIdle;
	                	}
	                    break;
	                case 1:
	                	image = GameScreen.imagePlateActive;
	                	if (!active) {
		                	image = GameScreen.imagePlateActiveIdle;
	                	}
	                    break;
	            }
	
	            // 绘制静态数字
	            g.drawRegion(image, numberRects[0].left, numberRects[0].top, numberRects[0].width, numberRects[0].height, Sprite.TRANS_NONE, anchorX - numberRects[0].width / 2, anchorY - numberRects[0].height / 2, 0);
	            g.drawRegion(image, numberRects[digit].left, numberRects[digit].top, numberRects[digit].width, numberRects[digit].height, Sprite.TRANS_NONE, anchorX - numberRects[digit].width / 2, anchorY - numberRects[digit].height / 2, 0);
        }
    }
    /**
     * The two variant branches assign identical digits, so the result depends only on the key
     * code.
     */
    public final void setKeyCode(int keyCode) {
    	super.setKeyCode(keyCode);
        switch (getVariant()) {
            case 0:
                switch (keyCode) {
	                // KEY_NUM0 maps to glyph 10 because index 0 is the plate. A key code that is not
	                // a number key leaves digit unchanged.
	                case Canvas.KEY_NUM0:
		            	digit = 10;
		                break;
                    case Canvas.KEY_NUM1:
                        digit = 1;
                        break;
                    case Canvas.KEY_NUM2:
                        digit = 2;
                        break;
                    case Canvas.KEY_NUM3:
                        digit = 3;
                        break;
                    case Canvas.KEY_NUM4:
                        digit = 4;
                        break;
                    case Canvas.KEY_NUM5:
                        digit = 5;
                        break;
                    case Canvas.KEY_NUM6:
                        digit = 6;
                        break;
                    case Canvas.KEY_NUM7:
                        digit = 7;
                        break;
                    case Canvas.KEY_NUM8:
                        digit = 8;
                        break;
                    case Canvas.KEY_NUM9:
                        digit = 9;
                        break;
                }
                break;
            case 1:
                switch (keyCode) {
	                case Canvas.KEY_NUM0:
		            	digit = 10;
		                break;
                    case Canvas.KEY_NUM1:
                    	digit = 1;
                        break;
                    case Canvas.KEY_NUM2:
                    	digit = 2;
                        break;
                    case Canvas.KEY_NUM3:
                    	digit = 3;
                        break;
                    case Canvas.KEY_NUM4:
                    	digit = 4;
                        break;
                    case Canvas.KEY_NUM5:
                    	digit = 5;
                        break;
                    case Canvas.KEY_NUM6:
                    	digit = 6;
                        break;
                    case Canvas.KEY_NUM7:
                    	digit = 7;
                        break;
                    case Canvas.KEY_NUM8:
                    	digit = 8;
                        break;
                    case Canvas.KEY_NUM9:
                    	digit = 9;
                        break;
                }
                break;
        }
    }
    /**
     * 画三个环
     * @param g Graphics
     */
    protected final void drawRings(Graphics g) {
    // 画外圆
		g.setColor(borderColor);
    	// Three circles, one pixel apart, are drawn around the anchor: the border at radius+1, the
    	// fill at radius-1 and the accent at exactly radius. Together they make a ring three
    	// pixels thick that follows radius as tick shrinks it.
    	g.drawArc(anchorX-radius - 1, anchorY - radius - 1, (radius << 1) + 2, (radius << 1) + 2, 0, 360);
    // 画内圆
		g.setColor(fillColor);
    	g.drawArc(anchorX-radius + 1, anchorY - radius + 1, (radius << 1) - 2, (radius << 1) - 2, 0, 360);
    // 画中圆
		g.setColor(accentColor);
    	g.drawArc(anchorX-radius, anchorY - radius, radius << 1, radius << 1, 0, 360);
    }
   
    /**
     * Only the plate counts as a hit, not the whole ring. The point is made relative to the widget
     * and tested against the plate rectangle centred on the anchor. With a plate 24 wide, px must
     * lie in [anchorX-12, anchorX+12).
     */
    public final boolean contains(int px, int py) {
    	px -= getPosX();
    	py -= getPosY();
    	if (anchorX - numberRects[0].width/2 <= px && px < anchorX + numberRects[0].width/2) {
	    	if (anchorY - numberRects[0].height/2 <= py && py < anchorY + numberRects[0].height/2) {
	    		return true;
	    	}
    	}
    	return false;
    }

	public final boolean onPointerDragged(int x, int y) {
		return super.onPointerDragged(x, y);
	}

	/**
	 * A tap is turned into a press of this target's own key code, so touch and keys go through the
	 * same grading in onKeyPressed.
	 */
	public final boolean onPointerPressed(int x, int y) {
		int key = getKeyCode();
		onKeyPressed(key, key);
		
		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {
		return super.onPointerReleased(x, y);
	}

	/**
	 * The effect is picked by the stored result, so result must be set before this runs. The
	 * effect is scheduled only if it is not already scheduled, and timeout takes the effect's
	 * total duration, which tick waits out before clean-up.
	 */
	protected final void beginAnimation() {
		resolved = true;
        hitTime = System.currentTimeMillis();
        SpriteSequence anim;
        anim = ObjectPool.obtainResultEffect(result);
        anim.reset();
		setImage(anim);
		
		if (!TaskScheduler.isScheduled(anim)) {
			TaskScheduler.schedule(anim, anim.getTickInterval());
		}
        timeout = anim.getTotalDuration();
	}
	
	public final boolean tick() {
		// 命中动画播放完毕后移除自身
		if (resolved) {
			long currentTime = System.currentTimeMillis();
	        long timeElapsedSinceHit = currentTime - hitTime;
	        if (timeElapsedSinceHit > timeout && !endHandled) {
			    GameScreen root;
			    if ((root = getRoot()) != null) {
			        root.removeWidget(this);
			    }
			    SpriteSequence anim;
			    anim = getImage();
		        // The effect goes back to the pool under the same result it was obtained with, and
		        // it is cancelled if still scheduled.
		        ObjectPool.releaseResultEffect(anim, result);
		        if (TaskScheduler.isScheduled(anim)) {
			        TaskScheduler.cancel(anim);
		        }
		        endHandled = true;
	        }
		} else {
            // 播放圆圈的收缩动画
			long currentTime = System.currentTimeMillis();
	        long elapsedTime = currentTime - startTime;
	        // radius = shrinkRange*(1 - t/duration) + endRadius. With the defaults, t=0 gives 50,
	        // t=1928 gives 28, and t=duration gives 5, which gives a lost result.
	        radius = (short) (shrinkRange - shrinkRange * elapsedTime / duration + endRadius);
			// If no grade has come by the time the ring reaches endRadius, the target counts as
			// lost. setResult sets resolved, so this branch runs only once.
			if (radius <= endRadius) {
                setResult((byte)RESULT_LOST);
            }
		}
		return true;
	}
	
	/**
	 * 判断是HIT还是MISS
	 */
	public void onKeyPressed(int keyCode, int keyState) {
			int key = getKeyCode();
	        // A key other than this target's key code is ignored, not counted as lost. A press
	        // while radius is above earlyRadius is too early and leaves the target live. The beat
	        // falls as the ring reaches perfectRadius: the band from there to lateRadius is perfect,
	        // the one just before it cool, and the first and last bands bad.
	        if (!resolved) {
        	// A matching press in no band leaves the grade LOST. With the defaults, radius 20 is
        	// neither above 25 nor at or below 15, so it is COOL, while radius 5 passes no test
        	// and is reported as LOST.
        	byte grade = RESULT_LOST;
            if (keyCode == key) { // 当前数字
                grade = RESULT_LOST;
                if (radius > earlyRadius) {
                    grade = RESULT_TOO_EARLY;
                } else if (radius > coolRadius) {
                    grade = RESULT_BAD;
                } else if (radius > perfectRadius) {
                    grade = RESULT_COOL;
                } else if (radius > lateRadius) {
                    grade = RESULT_PERFECT;
                } else if (radius > endRadius) {
                    grade = RESULT_BAD;
                }
                // A too-early press is dropped without a call, so the target stays live and can
                // still be graded.
                if (grade != RESULT_TOO_EARLY) {
                    setResult(grade);
                }
            }
        }
	}
	
	/**
	 * onHit sees the new result before beginAnimation, and beginAnimation reads this.result to
	 * obtain the matching effect.
	 */
	protected void setResult(byte result) {
		this.result = result;
        GameScreen root;
        if ((root = getRoot()) != null) {
            root.onHit(this, result);
        }
		beginAnimation();
	}

	public final void onKeyReleased(int keyCode, int keyState) {
	}

	public final void onResume() {
		// startTime moves forward by the time since onPause, so that interval does not count
		// towards shrinking.
		long pauseElapsed = System.currentTimeMillis() - pauseStart;
		startTime += pauseElapsed;
	}

	/**
	 * Paired with onResume: only the pause start is kept, so a second onPause before onResume
	 * replaces the earlier start.
	 */
	public final void onPause() {
        pauseStart = System.currentTimeMillis();		
	}
}
