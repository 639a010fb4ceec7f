package unnamed;

/**
 * Pointer callbacks that take screen coordinates.
 */
public interface PointerListener {
   boolean onPointerReleased2(int x, int y);

   boolean onPointerPressed2(int x, int y);

   boolean onPointerDragged(int x, int y);
}
