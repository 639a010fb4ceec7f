/*
 * Holds a widget's position and size as plain fields, tests points against them, and draws the
 * subclass's paint output shifted by an offset. setPosition and setSize are the overridable write
 * paths, and setWidth and the position resets go through them, so an override sees every change.
 * The pointer handlers answer false until a subclass overrides them.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class LayoutBox implements PointerListener {
    private int height;
    private int posY;
    private int posX;
    private int width;
    private int horizontalAlign;
    private int verticalAlign;

    public final void resetHorizontalAlign(int value) {
        this.horizontalAlign = 0;
    }

    public final void resetVerticalAlign(int value) {
        this.verticalAlign = 0;
    }

    public final int getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public final int getVerticalAlign() {
        return verticalAlign;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * GameWidget.setImage reads width and height, so set the size before the image.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setWidth(int w) {
        setSize(w, height);
    }

    public final void resetPosX(int value) {
        setPosition(0, posY);
    }

    public final void resetPosY(int value) {
        setPosition(posX, 0);
    }

    public abstract void paint(Graphics graphics);

    public boolean contains(int x, int y) {
        // Half-open rectangle: with posX 10 and width 20, x 10 and x 29 are inside and x 30 is
        // not. A width or height of 0 or less contains no point.
        if (posX > x || x >= posX + width || posY > y || y >= posY + height) {
            return false;
        }
        return true;
    }

    public final void paintAt(Graphics graphics, int x, int y) {
        // Shifts the origin so paint can draw at its own (0, 0). The second translate restores the
        // caller's origin, but only if paint returns normally.
        graphics.translate(x, y);
        paint(graphics);
        graphics.translate(-x, -y);
    }

    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    static {
        // Runs once, when the class is loaded; the returned font is discarded.
        Font.getDefaultFont();
    }
}
