/*
 * Base for on-screen game widgets. It adds to the LayoutBox rectangle a key code, the owning
 * GameScreen and TutorialScreen, a link group, a four-colour theme with a matching variant, and an
 * optional SpriteSequence drawn centred. setTheme writes the variant and all four colours
 * together, and the constructor calls it first, so a widget holds a full colour set before any
 * other call. setImage computes its centring offsets from the size at that moment, so call setSize
 * before setImage. Subclasses supply painting, key handling and pause/resume.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏界面控件基类。继承 {@link LayoutBox} 并实现 {@link Blinkable} 与 {@link Listener}，
 * 提供通用的绘制与事件接口，以及颜色主题、外观变体切换和图像支持。
 *
 * <p><b>颜色主题功能：</b>
 * <ul>
 *   <li>支持两种预设主题（normal, active）</li>
 *   <li>可动态切换控件外观颜色</li>
 *   <li>通过 {@link #setTheme(byte)} 统一管理颜色状态</li>
 * </ul>
 */
public abstract class GameWidget extends LayoutBox implements Blinkable, Listener {
    /** 按键码 */
    private int keyCode;
    /**
     * Protected and not assigned in this class, so it holds 0 unless a subclass sets it;
     * getAnchorX and getAnchorY return these values.
     */
    protected int anchorY;
    protected int anchorX;
    /**
     * Written only by setOwner; WidgetSpec.tick passes null each time it spawns a widget.
     */
    protected TutorialScreen owner;
    /** 所属屏幕 */
    private GameScreen root;
    /** 外观变体，由 {@link #setTheme(byte)} 设为 0 或 1 */
    private byte variant = 0;
    /** 控件图像 */
    private SpriteSequence image;
    /**
     * Top-left of the image inside the widget. Only setImage writes it, and the four draw methods
     * read it.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Stored as a byte but widened to int by getLinkGroup; WidgetSpec copies its own linkGroup
     * here on each spawn.
     */
    private byte linkGroup;
    /** 颜色主题系统 */
    private int baseColor;
    
    // 预设主题颜色
    private static int normalBaseColor = 0x21FFBE;
    /**
     * The preset fields are static and not final, so changing one affects every widget, but only
     * from that widget's next setTheme call.
     */
    private static int activeBaseColor = 0x2FF1A;
    
    // 主题颜色
    protected int borderColor;
    /**
     * Protected so subclasses can read the theme colours while painting; in this class only
     * setTheme writes them.
     */
    protected int fillColor;
    protected int accentColor;
    
    // 预设主题颜色值
    private static int normalBorderColor = 0xED7CFF;
    private static int normalFillColor = 0x3B3BFF;
    private static int normalAccentColor = 0xFF9921;
    private static int activeBorderColor = 0xED68FD;
    private static int activeFillColor = 0xDDFF1E;
    private static int activeAccentColor = 0xFF3333;

    public abstract void paint(Graphics graphics);

    /**
     * Applies theme 1, so every new widget starts with variant 0 and the normal colours.
     */
    public GameWidget() {
        // 初始化时应用普通主题
        setTheme((byte)1);
    }

    /**
     * 默认实现返回 false
     */
    public boolean tick() {
        // Subclasses override this; the base version does no per-tick work and answers false.
        return false;
    }

    public final void setOwner(TutorialScreen owner) {
        this.owner = owner;
    }

    public final int getBaseColor() {
        return baseColor;
    }

    public final int getLinkGroup() {
        return linkGroup;
    }

    public final void setLinkGroup(byte newLinkGroup) {
        this.linkGroup = newLinkGroup;
    }

    /**
     * Stores any byte and leaves the colours untouched, so after setVariant the variant need not
     * match the current theme colours.
     */
    public final void setVariant(byte newVariant) {
        this.variant = newVariant;
    }

    public final byte getVariant() {
        return variant;
    }

    public final int getAnchorX() {
        return anchorX;
    }

    public final int getAnchorY() {
        return anchorY;
    }

    public final GameScreen getRoot() {
        return root;
    }

    public abstract void onPause();

    public abstract void onResume();

    public final void setRoot(GameScreen root) {
        this.root = root;
    }
	
	/** 设置控件按键码 */
    public void setKeyCode(int keyCode) {
        // Not final, unlike getKeyCode, so subclasses can react when the code is set.
        // WidgetSpec.tick passes either a Canvas number key or, for type 9, its raw number.
        this.keyCode = keyCode;
    }

    /** 获取控件按键码 */
    public final int getKeyCode() {
        return keyCode;
    }

    /** 是否已判定、正在显示结果（默认否） */
    public boolean isShowingResult() {
        return false;
    }

    /** 绘制图像（若存在）*/
    protected final void drawCoolEffect(Graphics graphics) {
        // Same as the other three draw methods: paints the image at (offsetX, offsetY) relative to
        // the current Graphics origin, and draws nothing when no image is set.
        if (image != null) {
            image.paintAt(graphics, offsetX, offsetY);
        }
    }

    /** 绘制图像（若存在）*/
    protected final void drawPerfectEffect(Graphics graphics) {
        if (image != null) {
            image.paintAt(graphics, offsetX, offsetY);
        }
    }

    /** 绘制图像（若存在）*/
    protected final void drawBadEffect(Graphics graphics) {
        if (image != null) {
            image.paintAt(graphics, offsetX, offsetY);
        }
    }

    /** 绘制图像（若存在）*/
    protected final void drawLostEffect(Graphics graphics) {
        if (image != null) {
            image.paintAt(graphics, offsetX, offsetY);
        }
    }

    /**
     * 设置控件图像
     * @param image 图像对象
     */
    public final void setImage(SpriteSequence image) {
        this.image = image;
        // A null image clears the field but leaves the previous offsets in place; the next
        // non-null call recomputes them.
        if (image != null) {
            // 居中显示：根据控件尺寸与图像尺寸计算偏移
            int w = getWidth();
            int h = getHeight();
            // Example: a 40-px widget and a 30-px image give (40-30)>>1 = 5. The shift floors, so
            // an image larger than the widget gives a negative offset, e.g. (20-31)>>1 = -6.
            this.offsetX = (w - image.getWidth()) >> 1;
            this.offsetY = (h - image.getHeight()) >> 1;
        }
    }

    public final SpriteSequence getImage() {
        return image;
    }
    
    /**
     * 设置控件颜色主题
     * @param theme 主题ID (1:normal, 2:active)
     */
    public final void setTheme(byte theme) {
        // Any theme other than 1 or 2 falls back to the normal colours with variant 0. Theme 2 is
        // the only path here that sets variant 1, while its setter can store any value.
        switch (theme) {
            case 1: // normal主题
                variant = 0;
                this.baseColor = normalBaseColor;
                this.borderColor = normalBorderColor;
                this.fillColor = normalFillColor;
                this.accentColor = normalAccentColor;
                break;
            case 2: // active主题
                // Theme 2 is the only case that writes the active preset colours.
                variant = 1;
                this.baseColor = activeBaseColor;
                this.borderColor = activeBorderColor;
                this.fillColor = activeFillColor;
                this.accentColor = activeAccentColor;
                break;
            default:
                variant = 0;
                this.baseColor = normalBaseColor;
                this.borderColor = normalBorderColor;
                this.fillColor = normalFillColor;
                this.accentColor = normalAccentColor;
                break;
        }
    }
    
    /**
     * 检查外观变体是否为 0（normal主题对应的变体）
     */
    public static boolean isNormalVariant(byte variant) {
        // Tests the argument, not this widget's field, so pass getVariant() to check a widget. The
        // test is true after setTheme with any theme except 2.
        return variant == 0;
    }

    public abstract void onKeyReleased(int keyCode, int keyState);

    public abstract void onKeyPressed(int keyCode, int keyState);
}
