/*
 * Keeps an ordered Vector of LayoutBox widgets and forwards painting and pointer events to them,
 * holding the Vector's monitor while changing or walking it. paint goes from the last widget to
 * the first, so index 0 is drawn last and ends up on top. The pointer handlers start at index 0
 * and stop at the first widget that contains the point and consumes the event, so the topmost
 * widget gets the first chance. AnimatedSprite widgets are scheduled with TaskScheduler when added
 * and cancelled when removed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WidgetGroup implements PointerListener {
    private Vector widgets = new Vector();

    /**
     * An insertPosition of -1 appends. Any other value must be between 0 and the current size, or
     * Vector throws. An AnimatedSprite is scheduled at its own tick interval even if it is already
     * listed, but never scheduled twice.
     */
    public void addWidget(LayoutBox widget, int insertPosition) {
        synchronized (widgets) {
            if (widget instanceof AnimatedSprite) {
                AnimatedSprite sprite = (AnimatedSprite) widget;
                if (!TaskScheduler.isScheduled(sprite)) {
                    TaskScheduler.schedule(sprite, sprite.getTickInterval());
                }
            }
            
            // A widget already in the list is neither moved nor added twice, but the scheduling
            // above has already happened by this point.
            if (widgets.contains(widget)) {
                return;
            }
            
            if (insertPosition != -1) {
                widgets.insertElementAt(widget, insertPosition);
            } else {
                widgets.addElement(widget);
            }
        }
    }

    public final LayoutBox getWidget(int index) {
        return (LayoutBox) widgets.elementAt(index);
    }

    public final int getWidgetCount() {
        return widgets.size();
    }

    public void removeWidget(LayoutBox widget) {
        synchronized (widgets) {
            widgets.removeElement(widget);
            if (widget instanceof AnimatedSprite) {
                AnimatedSprite sprite = (AnimatedSprite) widget;
                TaskScheduler.cancel(sprite);
            }
        }
    }

    public final void removeAllWidgets() {
        synchronized (widgets) {
            widgets.removeAllElements();
        }
    }

    public void paint(Graphics g) {
        synchronized (widgets) {
            int widgetCount = widgets.size();
            
            if (widgetCount == 0) {
                return;
            }
            
            for (int i = widgetCount - 1; i >= 0; i--) {
                LayoutBox widget = (LayoutBox) widgets.elementAt(i);
                int offsetX = widget.getPosX();
                int offsetY = widget.getPosY();
                // Translating by the widget's position lets it paint in its own coordinates, and
                // the reverse translate restores the origin for the next widget.
                g.translate(offsetX, offsetY);
                widget.paint(g);
                g.translate(-offsetX, -offsetY);
            }
        }
    }

    public boolean onPointerDragged(int x, int y) {
        synchronized (widgets) {
            int widgetCount = widgets.size();
        
            for (int i = 0; i < widgetCount; i++) {
                LayoutBox widget = (LayoutBox) widgets.elementAt(i);
            
                // contains is tested with group coordinates, and the widget receives coordinates
                // relative to its position. For example, a widget at (40, 30) pressed at (50, 35)
                // receives (10, 5).
                if (widget.contains(x, y) && widget.onPointerDragged(x - widget.getPosX(), y - widget.getPosY())) {
                    break;
                }
            }
        }
        
        // True is returned whether or not any widget took the event.
        return true;
    }

    public boolean onPointerPressed(int x, int y) {
        synchronized (widgets) {
            int widgetCount = widgets.size();
        
            for (int i = 0; i < widgetCount; i++) {
                LayoutBox widget = (LayoutBox) widgets.elementAt(i);
            
                if (widget.contains(x, y) && widget.onPointerPressed(x - widget.getPosX(), y - widget.getPosY())) {
                    break;
                }
            }
        }
        
        return true;
    }

    public boolean onPointerReleased(int x, int y) {
        synchronized (widgets) {
            int widgetCount = widgets.size();
        
            for (int i = 0; i < widgetCount; i++) {
                LayoutBox widget = (LayoutBox) widgets.elementAt(i);
            
                if (widget.contains(x, y) && widget.onPointerReleased(x - widget.getPosX(), y - widget.getPosY())) {
                    break;
                }
            }
        }
        
        return true;
    }
}
