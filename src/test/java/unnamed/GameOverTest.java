package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Letting every note pass as lost: life drops below 0 and the run ends as a game over, which pays
 * nothing and saves nothing, even after the song's end time; the results lead back to the picker.
 */
public class GameOverTest {
	@Test
	public void lostNotesEndTheRunWithoutPay() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.saveDirty = false;
		Phone.open(MainScreen.exitScene);
		long money = MainScreen.playTime;
		final GameScreen game = Play.startFromMenu();
		long started = System.currentTimeMillis();

		// 30 life per lost note from 100: three rings, then the track
		Phone.waitUntil("the game over", new Phone.Condition() {
			public boolean holds() {
				return Play.flag(game, "gameOver");
			}
		});
		assertTrue(Play.life() < 0);
		assertEquals(4, Play.counts()[0]);

		// the song would end, and a clear pay, 22 s after the start (last note at 12 s + 10 s)
		Phone.sleep(Math.max(0, started + 24000 - System.currentTimeMillis()));
		assertEquals(money, MainScreen.playTime);
		assertEquals(money, new SaveRecord(SaveStorage.loadRecord("home", 1)).getTimestamp());

		Play.awaitResults();
		Phone.press(Phone.FIRE);
		Phone.awaitScene(MainScreen.exitScene);
	}
}
