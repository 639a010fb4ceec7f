package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.GameEngine;

import org.junit.Test;

/**
 * The "home", "Lock" and "rank" records that a clear and a rank entry write are read back at the
 * next start: by the MainScreen constructor (GameEngine.start) and by MainScreen.init.
 */
public class SaveRecordsTest {
	@Test
	public void savedDataIsReadBackAtTheNextStart() {
		Phone.start();
		// the first start seeds "home" with the defaults: tutorial on
		assertTrue(MainScreen.tutorialPending);

		// house 1 and car 7 owned, tutorial over, then one song cleared in each difficulty and entered in the ranking
		MainScreen.housesOwned[1] = 1;
		MainScreen.carsOwned[7] = 2;
		MainScreen.tutorialPending = false;
		GameScreen.addScore(1234);
		for (int mode = -1; mode <= 2; mode++) {
			MainScreen.currentMode = (byte) mode;
			MainScreen.currentSong = (byte) (mode + 3);
			MainScreen.recordSongClear();
		}
		MainScreen.submitRank();
		int[][] scores = RankingScreen.rankScores;
		String[][] names = RankingScreen.rankNames;
		String[][] notes = RankingScreen.rankGrades;

		MainScreen.money = 0;
		MainScreen.housesOwned = new byte[5];
		MainScreen.carsOwned = new byte[10];
		MainScreen.tutorialPending = true;
		MainScreen.houseUnlocks = new int[5];
		MainScreen.carUnlocks = new int[10];
		MainScreen.freeClears = MainScreen.comboClears = MainScreen.highScoreClears = MainScreen.perfectClears = new int[6];
		RankingScreen.rankScores = null;
		RankingScreen.rankNames = null;
		RankingScreen.rankGrades = null;

		new MainScreen();
		assertEquals(4 * 1234, MainScreen.money);
		assertArrayEquals(new byte[] { 0, 1, 0, 0, 0 }, MainScreen.housesOwned);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 2, 0, 0 }, MainScreen.carsOwned);
		assertFalse(MainScreen.tutorialPending);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0 }, MainScreen.houseUnlocks);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 0, 0, 0 }, MainScreen.carUnlocks);
		assertArrayEquals(new int[] { 1, 1, 1, 0, 0, 0 }, MainScreen.freeClears);
		assertArrayEquals(new int[] { 1, 1, 0, 1, 0, 0 }, MainScreen.comboClears);
		assertArrayEquals(new int[] { 1, 1, 0, 0, 1, 0 }, MainScreen.highScoreClears);
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 1 }, MainScreen.perfectClears);

		// the start's own init, which reads "rank" (and registers the scenes again and opens the logo)
		((MainScreen) GameEngine.getInstance()).init();
		assertArrayEquals(new int[] { 1234, 1000, 1000, 1000, 1000, 1000 }, RankingScreen.rankScores[5]);
		assertArrayEquals(new String[] { "", "AAA", "AAA", "AAA", "AAA", "AAA" }, RankingScreen.rankNames[5]);
		assertArrayEquals(new String[] { "S", "D", "D", "D", "D", "D" }, RankingScreen.rankGrades[5]);
		assertArrayEquals(scores, RankingScreen.rankScores);
		assertArrayEquals(names, RankingScreen.rankNames);
		assertArrayEquals(notes, RankingScreen.rankGrades);
		Phone.awaitScene(MainScreen.logoScene);
	}
}
