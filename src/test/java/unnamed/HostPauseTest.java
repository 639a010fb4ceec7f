package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.game.GameEngine;

/**
 * The phone's own pause and resume: the host's pauseApp/startApp pause and resume a running song,
 * hiding the canvas pauses it, and showing it again resumes a menu scene but leaves a song paused.
 */
public class HostPauseTest {
	@Test
	public void hostPausesAndResumesTheSong() throws Exception {
		Phone.passLogo(Phone.LEFT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.gameSetupScene);
		GameScreen game = Play.startFromMenu();
		Play.next();
		GameEngine engine = GameEngine.getInstance();
		MIDletAccess host = MIDletBridge.getMIDletAccess();

		host.pauseApp();
		assertTrue(engine.isPaused());
		assertTrue("the song is paused", Play.flag(game, "pauseFlag"));
		host.startApp();
		assertFalse(engine.isPaused());
		assertFalse("the song runs again", Play.flag(game, "pauseFlag"));

		EngineCanvas canvas = engine.getCanvas();
		canvas.hideNotify();
		assertTrue(engine.isPaused());
		assertTrue(Play.flag(game, "pauseFlag"));
		canvas.showNotify();
		assertTrue("a song stays paused", engine.isPaused());
		assertTrue(Play.flag(game, "pauseFlag"));

		host.startApp();
		Phone.open(MainScreen.gameSetupScene);
		canvas.hideNotify();
		assertTrue(engine.isPaused());
		canvas.showNotify();
		assertFalse("a menu resumes", engine.isPaused());
	}
}
