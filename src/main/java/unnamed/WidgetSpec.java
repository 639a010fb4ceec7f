/*
 * Carries one widget's spawn parameters in public fields that other code fills in, plus the
 * GameScreen passed to the constructor. tick turns these fields into a widget: type 0 takes a
 * RingTarget from ObjectPool, types 1 to 8 a Ball and type 9 a BurstEffect. Each is set up from
 * the radius and timing fields and centred on a percentage point of the screen. type must lie in 0
 * to 9; any other value leaves widget null, and the setOwner call then throws
 * NullPointerException.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Canvas;

/**
 * 控件配置规范。
 *
 * <p>用于描述需要在界面中创建的控件的初始化参数：</p>
 * <ul>
 *   <li>类型：决定创建哪一种控件；</li>
 *   <li>各判定半径与时间参数：传给所创建控件的初始化方法；</li>
 *   <li>相对屏幕的百分比位置：percentX/Y，用于自适应不同分辨率；</li>
 *   <li>按键、主题、连线分组等细节。</li>
 * </ul>
 */
public final class WidgetSpec implements Blinkable {
    public byte type;
    /**
     * The radius fields and perfectTime are passed in this order to reset, startRound and init.
     */
    public short startRadius, earlyRadius, coolRadius, perfectRadius;
    public short lateRadius, endRadius, perfectTime, legDuration;
    /**
     * The widget's centre as a percentage of screen width and height.
     */
    public byte percentX, percentY;
    public byte extraLegs;
    /**
     * number becomes the key code; lossRate, gainRate and baseScore reach only Ball widgets.
     */
    public int number, lossRate, gainRate, baseScore, spawnTime;
	public byte theme;
    public byte linkGroup;
    public byte direction;
    private GameScreen parent;

    public WidgetSpec(GameScreen parent) {
        this.parent = parent;
    }

    /**
     * Builds one widget from a pooled object and places it by screen percentage. It then applies
     * link group, theme and key code and adds the widget to the parent. Always returns false.
     */
    public final boolean tick() {
        GameWidget widget = null;
        switch (this.type) {
            case 0: {
                // A pooled ring may keep state from earlier use, so reset reapplies every radius
                // and perfectTime. legDuration and extraLegs are not used for rings.
                RingTarget ring = ObjectPool.obtainRingTarget();
                ring.reset(this.startRadius, this.earlyRadius, this.coolRadius, this.perfectRadius, this.lateRadius, this.endRadius, this.perfectTime);
                int screenWidth = GameEngine.getInstance().getScreenWidth();
                int screenHeight = GameEngine.getInstance().getScreenHeight();
                // The percentages give the widget's centre. Example: a 240-px-wide screen with
                // percentX 25 gives centerX 60, so a 40-px-wide ring is placed at 40.
                int centerX = (screenWidth * this.percentX) / 100;
                int centerY = (screenHeight * this.percentY) / 100;
                int width = ring.getWidth();
                int height = ring.getHeight();
                ring.setPosition(centerX - (width / 2), centerY - (height / 2));
                widget = ring;
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                Ball ball = ObjectPool.obtainBall();
                // The type value itself selects the ball kind, so types 1 to 8 stay distinct after
                // the shared case.
                ball.setKind(this.type);
                
                // 传入全部参数
                ball.startRound(this.startRadius, this.earlyRadius, this.coolRadius, this.perfectRadius,
                                this.lateRadius, this.endRadius, this.perfectTime, this.legDuration, 
                                this.extraLegs, this.baseScore);
                
                // 初始化内部字段
                ball.setDirection(direction);
                ball.setLossRate(this.lossRate);
                ball.setGainRate(this.gainRate);
                
                int screenWidth = GameEngine.getInstance().getScreenWidth();
                int screenHeight = GameEngine.getInstance().getScreenHeight();
                int centerX = (screenWidth * this.percentX) / 100;
                int centerY = (screenHeight * this.percentY) / 100;
                int width = ball.getWidth();
                int height = ball.getHeight();
                int posX = centerX - (width / 2);
                int posY = centerY - (height / 2);
                // Unlike rings and bursts, balls are clamped onto the screen. Example with a
                // 240-px screen and a 20-px ball: percentX 2 gives centre 4 and posX -6, raised to
                // 0; percentX 99 gives posX 227, lowered to 220.
                if (posX < 0) {
                    posX = 0;
                }
                if (posY < 0) {
                    posY = 0;
                }
                // The right and bottom clamps run after the left and top ones, so a ball wider
                // than the screen ends at a negative x.
                if (posX + width > screenWidth) {
                    posX = screenWidth - width;
                }
                if (posY + height > screenHeight) {
                    posY = screenHeight - height;
                }
                ball.setPosition(posX, posY);
                widget = ball;
                break;
            }
            case 9: {
                BurstEffect burst = ObjectPool.obtainBurstEffect();
                // A burst gets the same seven values as a ring and is not clamped.
                burst.init(this.startRadius, this.earlyRadius, this.coolRadius, this.perfectRadius, this.lateRadius, this.endRadius, this.perfectTime);
                int screenWidth = GameEngine.getInstance().getScreenWidth();
                int screenHeight = GameEngine.getInstance().getScreenHeight();
                int centerX = (screenWidth * this.percentX) / 100;
                int centerY = (screenHeight * this.percentY) / 100;
                int width = burst.getWidth();
                int height = burst.getHeight();
                burst.setPosition(centerX - (width / 2), centerY - (height / 2));
                widget = burst;
                break;
            }
            default:
                break;
        }
        // Clears any owner left from the pooled object's earlier use.
        widget.setOwner(null);
        widget.setLinkGroup(this.linkGroup);
        // Replaces the constructor's theme 1; a theme other than 1 or 2 falls back to the normal
        // colours.
        widget.setTheme(this.theme);
        // Type 9 takes number as its key code directly, which BurstEffect reads as presses per
        // spoke. Other types map 0–9 to the key codes KEY_NUM0 to KEY_NUM9, and any other number
        // to 0.
        if (this.type == 9) {
            widget.setKeyCode(this.number);
        } else {
            int keyCode = 0;
            switch (this.number) {
                case 0: keyCode = Canvas.KEY_NUM0; break;
                case 1: keyCode = Canvas.KEY_NUM1; break;
                case 2: keyCode = Canvas.KEY_NUM2; break;
                case 3: keyCode = Canvas.KEY_NUM3; break;
                case 4: keyCode = Canvas.KEY_NUM4; break;
                case 5: keyCode = Canvas.KEY_NUM5; break;
                case 6: keyCode = Canvas.KEY_NUM6; break;
                case 7: keyCode = Canvas.KEY_NUM7; break;
                case 8: keyCode = Canvas.KEY_NUM8; break;
                case 9: keyCode = Canvas.KEY_NUM9; break;
                default: break;
            }
            widget.setKeyCode(keyCode);
        }
        // The root is set before the widget joins the parent.
        widget.setRoot(this.parent);
        int childCount = this.parent.getWidgetCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            this.parent.getWidget(childIndex);
        }
        this.parent.addWidget(widget, -1);
        return false;
    }
}
