package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Letting the notes after the first pass as lost: life drops below 0 and the run ends as a game
 * over, which pays, unlocks and saves nothing, even after the song's end time; the results lead
 * back to the picker.
 */
public class GameOverTest {
	@Test
	public void lostNotesEndTheRunWithoutPay() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.gameSetupScene);
		long money = MainScreen.money;
		final GameScreen game = Play.startFromMenu();
		long started = System.currentTimeMillis();

		Play.hit(Play.next(), 24);
		assertEquals(200, GameScreen.getScore());
		// then 30 life per lost note from 100, and 30 more along the unheld track: two rings, the track
		Phone.waitUntil("the game over", new Phone.Condition() {
			public boolean holds() {
				return Play.flag(game, "gameOver");
			}
		});
		assertTrue(Play.life() < 0);
		assertEquals(3, Play.counts()[0]);

		// the song would end, and a clear pay and unlock, 22 s after the start (last note 12 s + 10 s)
		Phone.sleep(Math.max(0, started + 24000 - System.currentTimeMillis()));
		assertEquals(money, MainScreen.money);
		assertEquals(0, MainScreen.houseUnlocks[0]);
		assertEquals(money, new SaveRecord(SaveStorage.loadRecord("home", 1)).getMoney());

		Play.awaitResults();
		Phone.press(Phone.FIRE);
		Phone.awaitScene(MainScreen.gameSetupScene);
	}
}
