package unnamed;

/**
 * Receives pointer presses and releases, each with the pointer's x and y.
 */
public interface Listener {
    void onPointerPressed(int x, int y);

    void onPointerReleased(int x, int y);
}
