package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void logoAsksForSoundThenOpensTheTitle() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		assertFalse(VolumeScreen.soundOn);

		Phone.open(MainScreen.logoScene);
		Phone.passLogo(Phone.LEFT_SOFT);
		assertTrue(VolumeScreen.soundOn);
	}

	/** The canvas reports # held like the other keys, and its shake can run more than once. */
	@Test
	public void canvasHoldsHashAndShakesAgain() {
		EngineCanvas canvas = Phone.start().getCanvas();
		canvas.keyPressed(35);
		assertTrue("# is held", canvas.isKeyHeld(35));
		canvas.keyReleased(35);
		assertFalse(canvas.isKeyHeld(35));

		for (int shake = 0; shake < 2; shake++) {
			while (canvas.tick()) {
				Phone.sleep(10);
			}
		}
	}
}
