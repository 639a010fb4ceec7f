/*
 * Builds one timed widget or ring overlay from the public fields and adds it to the owner screen
 * on each call to tick, which always returns false. Callers fill the fields first and then let
 * tick run. The radius, time, score and rate fields go to the widget's round setup. xPercent and
 * yPercent place the widget's centre on the screen, and digit picks the number key assigned to it.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Canvas;

/**
 * Builds one widget from its public fields and adds it to the owner screen each time the
 * scheduler runs it.
 */
public final class ListItemBuilder
        implements Blinkable {

    /**
     * Screen that receives each built widget; it is also set as the widget's root.
     */
    private GameScreen owner;

    public int baseScore;

    public byte type;
    public short startRadius;
    public short coolRadius;
    public short earlyRadius;
    public short perfectRadius;
    /**
     * xPercent and yPercent give the widget centre as a percentage of screen width and height, so
     * 50 and 50 is the screen centre.
     */
    public byte xPercent;
    public byte yPercent;
    public int lossRate;
    /**
     * Set as the owner of every widget this builder adds.
     */
    public TutorialScreen listener;
    public byte alignment;

    public byte flag;

    public short lateRadius;
    public short endRadius;
    public short legDuration;
    public short perfectTime;
    /**
     * Number 0 to 9 turned into the widget's key code by tick.
     */
    public int digit;

    public ListItemBuilder(GameScreen owner) {
        this.owner = owner;
    }

    /**
     * Types 1 to 3 build a TimedWidget and type 0 builds a RingOverlay. The result is always
     * false.
     */
    public final boolean tick() {
        GameWidget itemWidget = null;
        switch (this.type) {
            case 1:
            case 2:
            case 3: {
                TimedWidget timedWidget = new TimedWidget();
                timedWidget.setKind(type);
                // The arguments come in the order start, early, cool, perfect, late, end, which is
                // not the order of the fields above.
                timedWidget.startRound(startRadius, earlyRadius, coolRadius, perfectRadius, lateRadius, endRadius, perfectTime,
                        legDuration, (byte) 0, baseScore);
                timedWidget.setVariant((byte) 0);
                timedWidget.setLossRate(lossRate);
                timedWidget.setGainRate(0L);
                int screenWidth = GameEngine.getInstance().getScreenWidth();
                int screenHeight = GameEngine.getInstance().getScreenHeight();
                // Integer percentage of the screen size; for example, a width of 240 with xPercent
                // 95 gives centerX 228.
                int centerX = screenWidth * xPercent / 100;
                int centerY = screenHeight * yPercent / 100;
                int widgetWidth = timedWidget.getWidth();
                int widgetHeight = timedWidget.getHeight();
                int left = centerX - widgetWidth / 2;
                int top = centerY - widgetHeight / 2;
                // keep the widget inside the screen
                if (left < 0) {
                    left = 0;
                }

                if (top < 0) {
                    top = 0;
                }

                // The right and bottom checks run after the left and top ones, so a widget larger
                // than the screen ends up with a negative left or top. Continuing the example, a
                // 40 pixel widget first gets left 208; 208 + 40 = 248 exceeds 240, so left becomes
                // 200.
                if (left + widgetWidth > screenWidth) {
                    left = screenWidth - widgetWidth;
                }

                if (top + widgetHeight > screenHeight) {
                    top = screenHeight - widgetHeight;
                }

                timedWidget.setPosition(left, top);
                itemWidget = timedWidget;
                break;
            }
            case 0: {
                RingOverlay ring = new RingOverlay();
                ring.reset(startRadius, earlyRadius, coolRadius, perfectRadius, lateRadius, endRadius, perfectTime);
                int screenWidth = GameEngine.getInstance().getScreenWidth();
                int screenHeight = GameEngine.getInstance().getScreenHeight();
                int centerX = screenWidth * xPercent / 100;
                int centerY = screenHeight * yPercent / 100;
                int ringWidth = ring.getWidth();
                int ringHeight = ring.getHeight();
                // Unlike the timed widget, the ring is centred on the computed point without
                // clamping, so it may extend past the screen edges.
                ring.setPosition(centerX - ringWidth / 2, centerY - ringHeight / 2);
                itemWidget = ring;
                break;
            }
            default:
                break;
        }
        itemWidget.setOwner(this.listener);
        itemWidget.setLinkGroup((byte) 0);
        itemWidget.setTheme((byte) 0);
        int keyCode = 0;
        // Digits 0 to 9 become the key codes KEY_NUM0 to KEY_NUM9. Any other value leaves the key
        // code at 0.
        switch (this.digit) {
            case 0:
                keyCode = Canvas.KEY_NUM0;
                break;
            case 1:
                keyCode = Canvas.KEY_NUM1;
                break;
            case 2:
                keyCode = Canvas.KEY_NUM2;
                break;
            case 3:
                keyCode = Canvas.KEY_NUM3;
                break;
            case 4:
                keyCode = Canvas.KEY_NUM4;
                break;
            case 5:
                keyCode = Canvas.KEY_NUM5;
                break;
            case 6:
                keyCode = Canvas.KEY_NUM6;
                break;
            case 7:
                keyCode = Canvas.KEY_NUM7;
                break;
            case 8:
                keyCode = Canvas.KEY_NUM8;
                break;
            case 9:
                keyCode = Canvas.KEY_NUM9;
                break;
            default:
                break;
        }

        itemWidget.setKeyCode(keyCode);
        itemWidget.setRoot(this.owner);

        int widgetCount = owner.getWidgetCount();
        for (int index = 0; index < widgetCount; ++index) {
            owner.getWidget(index);
        }

        // A new widget is created and added on every call, so running tick twice adds two widgets.
        owner.addWidget(itemWidget, -1);
        return false;
    }
}
