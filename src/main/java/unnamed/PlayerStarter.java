/*
 * Starts the static GameScreen player on its own thread; a MediaException is printed and shown
 * through GameEngine's error display.
 */
package unnamed;

import javax.microedition.media.MediaException;

import com.game.GameEngine;

final class PlayerStarter extends Thread {
    PlayerStarter(GameScreen screen) {
    }

    public final void run() {
        try {
            GameScreen.getPlayer().start();
        } catch (MediaException ex) {
            ex.printStackTrace();
            GameEngine.getInstance().showError(ex);
        }
    }
}
