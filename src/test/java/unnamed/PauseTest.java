package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.GameEngine;

/**
 * The pause menu of a running song (right soft key): the volume row steps the volume by 20, the
 * right soft key resumes, and the exit row leaves to the pre-game picker.
 */
public class PauseTest {
	@Test
	public void pauseMenuSetsTheVolumeAndLeaves() {
		Phone.passLogo(Phone.LEFT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.gameSetupScene);
		Play.startFromMenu();
		final GameWidget ring = Play.next();

		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(GameEngine.getInstance().isPaused());
		int radius = Play.num(ring, "radius");
		// the settings screen starts the volume at 100
		Phone.press(Phone.LEFT);
		assertEquals(80, VolumeScreen.volume);
		Phone.press(Phone.LEFT);
		assertEquals(60, VolumeScreen.volume);
		Phone.press(Phone.RIGHT);
		assertEquals(80, VolumeScreen.volume);
		assertEquals("the ring stands still", radius, Play.num(ring, "radius"));

		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(GameEngine.getInstance().isPaused());
		Play.shrinkTo(ring, radius - 1);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.awaitScene(MainScreen.gameSetupScene);
		assertFalse(GameEngine.getInstance().isPaused());
	}
}
