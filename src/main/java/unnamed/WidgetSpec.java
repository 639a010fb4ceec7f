package unnamed;

import com.game.GameEngine;

/**
 * 控件配置规范。
 *
 * <p>用于描述需要在界面中创建的控件的初始化参数：</p>
 * <ul>
 *   <li>类型：决定创建哪一种控件；</li>
 *   <li>源/目标坐标参数：传给所创建控件的初始化方法；</li>
 *   <li>相对屏幕的百分比位置：percentX/Y，用于自适应不同分辨率；</li>
 *   <li>层级、主题、模式等细节。</li>
 * </ul>
 */
public final class WidgetSpec implements Blinkable {
    public byte type;
    public short sourceX, sourceY, sourceWidth, sourceHeight;
    public short targetX, targetY, targetWidth, targetHeight;
    public byte percentX, percentY;
    public byte frame;
    public int number, delay, index, count, extra;
	public byte theme;
    public byte mode;
    public byte flag;
    private GameScreen parent;

    public WidgetSpec(GameScreen parent) {
        this.parent = parent;
    }

    /**
     * Builds one widget from a pooled object and places it by screen percentage. It then applies
     * mode, theme and layer and adds the widget to the parent. Always returns false.
     */
    public final boolean toggleBlink() {
        GameWidget widget = null;
        // type must be 0 to 9. Any other value leaves widget null, and the setOwner call after the
        // switch then throws NullPointerException.
        switch (this.type) {
            case 0:
                RingTarget ring = ObjectPool.obtainSprite();
                ring.reset(this.sourceX, this.sourceY, this.sourceWidth, this.sourceHeight, this.targetX, this.targetY, this.targetWidth);
                int w = GameEngine.getInstance().getWidth2();
                int h = GameEngine.getInstance().getHeight2();
                // The percentages give the widget's centre. Example: a 240-px-wide screen with
                // percentX 25 gives x 60, so a 40-px-wide ring is placed at 40.
                int x = (w * this.percentX) / 100;
                int y = (h * this.percentY) / 100;
                int width = ring.getWidth();
                int height = ring.getHeight3();
                ring.setPosition(x - (width / 2), y - (height / 2));
                widget = ring;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                Ball effect = ObjectPool.obtainEffect();
                // The kind is the type value itself, 1 to 8.
                effect.setKind((int) this.type);
                
                // 传入全部参数
                effect.startRound(this.sourceX, this.sourceY, this.sourceWidth, this.sourceHeight,
                                  this.targetX, this.targetY, this.targetWidth, this.targetHeight, 
                                  this.frame, this.count);
                
                // 初始化内部字段
                effect.setPhase(flag);
                effect.setLossRate(this.delay);
                effect.setGainRate(this.index);
                
                int w2 = GameEngine.getInstance().getWidth2();
                int h2 = GameEngine.getInstance().getHeight2();
                int x2 = (w2 * this.percentX) / 100;
                int y2 = (h2 * this.percentY) / 100;
                int width2 = effect.getWidth();
                int height2 = effect.getHeight3();
                int posX = x2 - (width2 / 2);
                int posY = y2 - (height2 / 2);
                // Only types 1 to 8 are clamped into the screen. The right and bottom checks run
                // last, so a widget larger than the screen ends with a negative position.
                if (posX < 0) {
                    posX = 0;
                }
                if (posY < 0) {
                    posY = 0;
                }
                if (posX + width2 > w2) {
                    posX = w2 - width2;
                }
                if (posY + height2 > h2) {
                    posY = h2 - height2;
                }
                effect.setPosition(posX, posY);
                widget = effect;
                break;
            case 9:
                BurstEffect skeleton = ObjectPool.obtainBurstEffect();
                skeleton.init(this.sourceX, this.sourceY, this.sourceWidth, this.sourceHeight, this.targetX, this.targetY, this.targetWidth);
                int w3 = GameEngine.getInstance().getWidth2();
                int h3 = GameEngine.getInstance().getHeight2();
                int x3 = (w3 * this.percentX) / 100;
                int y3 = (h3 * this.percentY) / 100;
                int width3 = skeleton.getWidth();
                int height3 = skeleton.getHeight3();
                skeleton.setPosition(x3 - (width3 / 2), y3 - (height3 / 2));
                widget = skeleton;
                break;
            default:
                break;
        }
        widget.setOwner((TutorialScreen) null);
        widget.setMode(this.mode);
        widget.setTheme(this.theme);
        // Type 9 takes number as its layer directly. Other types map 0–9 to 48–57, the character
        // codes of '0' to '9', and any other number to 0.
        if (this.type == 9) {
            widget.setLayer(this.number);
        } else {
            GameWidget target = widget;
            int number = this.number;
            int code = 0;
            switch (number) {
                case 0: code = 48; break;
                case 1: code = 49; break;
                case 2: code = 50; break;
                case 3: code = 51; break;
                case 4: code = 52; break;
                case 5: code = 53; break;
                case 6: code = 54; break;
                case 7: code = 55; break;
                case 8: code = 56; break;
                case 9: code = 57; break;
                default: break;
            }
            target.setLayer(code);
        }
        widget.setRoot(this.parent);
        GameWidget target2 = widget;
        int childCount = ((WidgetGroup) this.parent).getWidgetCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            ((WidgetGroup) this.parent).getWidget(childIndex);
        }
        GameScreen parent = (GameScreen) ((WidgetGroup) this.parent);
        int i = -1;
        ((WidgetGroup) parent).addWidget(target2, i);
        return false;
    }
}
