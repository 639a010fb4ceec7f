package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Playing song 2 (easy, free play) to a clear from the pre-game picker: the notes come from the
 * chart, score, life and combo add up, the clear pays money and marks progress in RMS, and the
 * results lead back to the picker.
 */
public class PlayTest {
	@Test
	public void clearingASongPaysAndSavesProgress() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.gameSetupScene);
		Phone.press(Phone.RIGHT);
		assertEquals(2, MainScreen.currentSong);
		assertEquals(0, MainScreen.freeClears[2]);
		long money = MainScreen.money;
		Play.startFromMenu();

		// chart: rings on keys 4, 5, 6, a track on 5, rings on 4, 6, a burst on 5
		GameWidget note = Play.next();
		assertEquals('4', note.getKeyCode());
		Play.hit(note, 11);
		assertEquals("bad", 50, GameScreen.getScore());
		assertEquals(90, Play.life());
		note = Play.next();
		assertEquals('5', note.getKeyCode());
		Play.hit(note, 24);
		assertEquals("perfect", 250, GameScreen.getScore());
		assertEquals(95, Play.life());
		note = Play.next();
		assertEquals('6', note.getKeyCode());
		Play.hit(note, 24);
		note = Play.next();
		assertTrue(note instanceof Ball);
		assertEquals('5', note.getKeyCode());
		Play.holdTrack(note);
		note = Play.next();
		assertEquals('4', note.getKeyCode());
		Play.hit(note, 24);
		note = Play.next();
		assertEquals('6', note.getKeyCode());
		Play.hit(note, 24);
		note = Play.next();
		assertTrue(note instanceof BurstEffect);
		Play.mash(note, 8);
		assertArrayEquals("lost, cool, perfect, bad", new int[] { 0, 0, 6, 1 }, Play.counts());
		final int score = GameScreen.getScore();

		final long unpaid = money;
		Phone.waitUntil("the end of the song to be saved", new Phone.Condition() {
			public boolean holds() {
				return new SaveRecord(SaveStorage.loadRecord("home", 1)).getMoney() != unpaid;
			}
		});
		assertEquals("the run of 6 after the first hit pays 600", score + 600, GameScreen.getScore());
		assertEquals(money + GameScreen.getScore(), MainScreen.money);
		assertEquals(1, MainScreen.freeClears[2]);
		assertEquals(1, MainScreen.houseUnlocks[0]);
		assertEquals(MainScreen.money, new SaveRecord(SaveStorage.loadRecord("home", 1)).getMoney());
		assertEquals(1, new GameProgressData(SaveStore.loadRecord("Lock", 1)).getFreeClears()[2]);

		Play.awaitResults();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitScene(MainScreen.gameSetupScene);
	}
}
