/*
 * One-shot task: its tick finishes the screen's stage and returns false, so it is not rescheduled.
 */
package unnamed;

final class PlayerCallback implements Blinkable {
    private GameScreen screen;

    PlayerCallback(GameScreen screen) {
        this.screen = screen;
    }

    public final boolean tick() {
        screen.finishStage();
        return false;
    }
}
