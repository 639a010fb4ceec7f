package unnamed;

/**
 * Receives key presses and releases from the canvas's keyPressed and keyReleased: the key code and
 * the mask of keys held, which already has this key's bit set on a press and cleared on a release.
 */
public interface Listener {
    void onKeyPressed(int keyCode, int keyState);

    void onKeyReleased(int keyCode, int keyState);
}
