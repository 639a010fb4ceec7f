package unnamed;

/**
 * Receives the canvas's pointerPressed, pointerDragged and pointerReleased with the pointer's x and
 * y. A WidgetGroup passes them on in each widget's own coordinates; true means handled.
 */
public interface PointerListener {
   boolean onPointerDragged(int x, int y);

   boolean onPointerPressed(int x, int y);

   boolean onPointerReleased(int x, int y);
}
