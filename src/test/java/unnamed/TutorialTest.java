package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tutorial, as a fresh save offers it: taken from the home map through the mode and song
 * pickers, the game scene runs TutorialScreen instead of a chart; its ring and track trials run,
 * and its end clears the tutorial flag, kept in RMS "home", and returns to the home map.
 */
public class TutorialTest {
	private static void fireUntil(String what, Phone.Condition condition) {
		for (int i = 0; i < 60 && !condition.holds(); i++) {
			Phone.press(Phone.FIRE);
		}
		assertTrue(what, condition.holds());
	}

	private static Phone.Condition flag(final Object owner, final String name) {
		return new Phone.Condition() {
			public boolean holds() {
				return Play.flag(owner, name);
			}
		};
	}

	private static Phone.Condition stage(final Object tutorial, final int stage) {
		return new Phone.Condition() {
			public boolean holds() {
				return Play.num(tutorial, "stage") == stage;
			}
		};
	}

	@Test
	public void theTutorialRunsItsTrialsAndEndsItself() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		assertTrue(MainScreen.tutorialPending);
		Phone.open(MainScreen.homeMenuScene);
		Phone.press(Phone.FIRE); // yes to the tutorial
		Phone.press(Phone.FIRE); // the only open item leads on
		Phone.awaitScene(MainScreen.modeSelectScene);
		fireUntil("mode chosen", flag(Phone.screen(), "pendingStart"));
		Phone.awaitScene(MainScreen.gameSetupScene);
		fireUntil("song started", flag(Phone.screen(), "loadPending"));
		Phone.awaitScene(MainScreen.gameScene);

		Object tutorial = Phone.field(Play.game(), "tutorial");
		assertTrue(tutorial instanceof TutorialScreen);
		fireUntil("the ring trials", stage(tutorial, 7));
		for (int i = 0; i < 6; i++) {
			GameWidget ring = Play.next();
			assertTrue(ring instanceof RingOverlay);
			Play.hit(ring, 22);
		}
		assertEquals("6 of 6 hit, passed", 9, Play.num(tutorial, "stage"));
		fireUntil("the track trials", stage(tutorial, 11));
		for (int i = 0; i < 3; i++) {
			GameWidget track = Play.next();
			assertTrue(track instanceof TimedWidget);
			Play.holdTrack(track);
		}
		assertEquals(12, Play.num(tutorial, "stage"));
		fireUntil("the closing badge", stage(tutorial, 13));

		Phone.awaitScene(MainScreen.homeMenuScene);
		assertFalse(MainScreen.tutorialPending);
		assertFalse(new SaveRecord(SaveStorage.loadRecord("home", 1)).isTutorialPending());
	}
}
