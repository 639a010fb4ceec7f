package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** What MainScreen.recordSongClear, run when a song is cleared, pays and unlocks. */
public class ClearUnlockTest {
	@BeforeClass
	public static void startGame() {
		Phone.start();
		// what every song below scored (GameScreen.score, read by finalScoreCalc)
		GameScreen.addScore(100);
	}

	/** Clears song tab in mode currentMode (-1 free .. 2 perfect) with the game mode MainMenuScreen.gameModeCode gives it. */
	private static void clear(int mode, int tab) {
		MainScreen.currentMode = (byte) mode;
		MainScreen.currentSong = (byte) tab;
		GameScreen.setGameMode(new byte[] { 0, 1, 3, 2 }[mode + 1]);
		MainScreen.recordSongClear();
	}

	private static void startWith(int[] free, int[] combo, int[] highScore, int[] perfect, int[] houses) {
		MainScreen.freeClears = free;
		MainScreen.comboClears = combo;
		MainScreen.highScoreClears = highScore;
		MainScreen.perfectClears = perfect;
		MainScreen.houseUnlocks = houses;
		MainScreen.carUnlocks = new int[10];
	}

	@Test
	public void aClearPaysByModeAndMarksTheSongInItsMode() {
		startWith(new int[6], new int[6], new int[6], new int[6], new int[5]);
		int score = GameScreen.getScore();
		int[] pay = { 1, 3, 5, 10 };
		for (int mode = -1; mode <= 2; mode++) {
			long before = MainScreen.money;
			clear(mode, mode + 2);
			assertEquals("pay in mode " + mode, pay[mode + 1] * score, MainScreen.money - before);
		}
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 0 }, MainScreen.freeClears);
		assertArrayEquals(new int[] { 0, 0, 1, 0, 0, 0 }, MainScreen.comboClears);
		assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 0 }, MainScreen.highScoreClears);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 0 }, MainScreen.perfectClears);
	}

	@Test
	public void freeClearsOpenHousesAndCarsByCount() {
		startWith(new int[6], new int[6], new int[6], new int[6], new int[5]);
		// after 1..6 free-mode clears: house 0 at the first, house 1 at four, house 2 at six;
		// cars 0, 1, 3, 5 at 2, 3, 5, 6 clears in all
		int[][] houses = { { 1, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0 }, { 1, 1, 0, 0, 0 }, { 1, 1, 0, 0, 0 },
				{ 1, 1, 1, 0, 0 } };
		int[][] cars = { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 1, 0, 1, 0, 0, 0, 0, 0, 0 },
				{ 1, 1, 0, 1, 0, 1, 0, 0, 0, 0 } };
		for (int tab = 0; tab < 6; tab++) {
			clear(-1, tab);
			assertArrayEquals("houses after " + (tab + 1), houses[tab], MainScreen.houseUnlocks);
			assertArrayEquals("cars after " + (tab + 1), cars[tab], MainScreen.carUnlocks);
		}
	}

	@Test
	public void houseOneNeedsFourClearsInOneModeAndAnnouncedHousesStayAnnounced() {
		// three clears in each mode, and house 0 already announced by the home map (2)
		startWith(new int[] { 1, 1, 1, 0, 0, 0 }, new int[] { 1, 1, 1, 0, 0, 0 }, new int[] { 1, 1, 1, 0, 0, 0 },
				new int[] { 1, 1, 1, 0, 0, 0 }, new int[] { 2, 0, 0, 0, 0 });
		clear(1, 0);
		assertArrayEquals(new int[] { 2, 0, 0, 0, 0 }, MainScreen.houseUnlocks);
		clear(1, 3);
		assertArrayEquals(new int[] { 2, 1, 0, 0, 0 }, MainScreen.houseUnlocks);
	}
}
