package unnamed;

/**
 * Receives the canvas's pointerPressed, pointerDragged and pointerReleased with the pointer's x and
 * y. A WidgetGroup passes them on in each widget's own coordinates; true means handled.
 */
public interface PointerListener {
   boolean onPointerReleased2(int x, int y);

   boolean onPointerPressed2(int x, int y);

   boolean onPointerDragged(int x, int y);
}
