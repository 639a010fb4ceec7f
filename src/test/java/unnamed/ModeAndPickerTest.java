/*
 * Walks the mode choice, the challenge type screen and the pre-game picker in name order, with
 * each test starting on the scene the previous one left. The picker's rows are stepped with DOWN
 * and changed with LEFT and RIGHT, and each change is checked in the static MainScreen choices.
 * Whether a song was refused or loaded is read from GameScreen's private song path and the
 * picker's loadPending flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Free or challenge mode (ModeSelectScene), the challenge type (ModeSelectScreen) and the pre-game
 * picker (MainMenuScreen), with the tutorial already ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModeAndPickerTest {
	/**
	 * The flag is cleared before any scene opens, so every scene here sees the tutorial as ended.
	 */
	@BeforeClass
	public static void openTheModeChoice() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.modeSelectScene);
	}

	private static String songPath() {
		// songPath is a private static field, so the Class form of Phone.field reads it with no
		// instance.
		return (String) Phone.field(GameScreen.class, "songPath");
	}

	private static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			Phone.press(key);
		}
	}

	@Test
	public void a_freeModeOpensThePickerWithModeMinusOne() {
		// 5 is no mode; free mode must overwrite it with -1.
		MainScreen.currentMode = 5;
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.gameSetupScene);
		assertEquals(-1, MainScreen.currentMode);
	}

	@Test
	public void b_changingSongStageAndDifficultyWritesThem() {
		// On the song row RIGHT takes song 1 to 2; then the stage row's LEFT gives 3, and two
		// RIGHTs on the difficulty row give 2, while the other rows keep their values.
		Phone.press(Phone.RIGHT);
		assertEquals(2, MainScreen.currentSong);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT);
		assertEquals(3, MainScreen.currentVenue);
		Phone.press(Phone.DOWN);
		press(Phone.RIGHT, 2);
		assertEquals(2, MainScreen.currentDifficulty);
		assertEquals(2, MainScreen.currentSong);
		assertEquals(3, MainScreen.currentVenue);
	}

	@Test
	public void c_aLockedSongIsRefused() {
		// song 3 needs progress on song 2, which a new player lacks
		press(Phone.UP, 2);
		Phone.press(Phone.RIGHT);
		assertEquals(3, MainScreen.currentSong);
		String before = songPath();
		press(Phone.DOWN, 3);
		Phone.press(Phone.FIRE);
		// No pending load and an unchanged path together show the start was refused.
		assertFalse(((Boolean) Phone.field(Phone.screen(), "loadPending")).booleanValue());
		assertEquals(before, songPath());
	}

	@Test
	public void d_theReopenedPickerStartsFromTheChoicesItShows() {
		// it shows song 1, stage 0, difficulty 0 again; the locked song 3 must not stay picked
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.modeSelectScene);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.gameSetupScene);
		assertEquals(1, MainScreen.currentSong);
		assertEquals(0, MainScreen.currentVenue);
		assertEquals(0, MainScreen.currentDifficulty);
	}

	@Test
	public void e_startingAnUnlockedSongOpensTheGameOnItsChart() {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT); // stage 1
		Phone.press(Phone.DOWN);
		press(Phone.RIGHT, 2); // difficulty 2
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.gameScene);
		// Song 1, stage 1 and difficulty 2 must load this chart.
		assertEquals("/jalpas/12.txt", songPath());
	}

	@Test
	public void f_eachChallengeTypeSetsItsModeAndOpensThePicker() {
		// The first FIRE passes the game's skip hint before the mode choice is opened directly.
		Phone.press(Phone.FIRE); // past the game's skip hint
		Phone.open(MainScreen.modeSelectScene);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.challengeModeScene);
		for (int type = 0; type < 3; type++) {
			// Type n is n DOWNs from the top row, and the same number of UPs after coming back
			// puts the selection on row 0 again.
			press(Phone.DOWN, type);
			Phone.press(Phone.FIRE);
			Phone.arrive(MainScreen.gameSetupScene);
			assertEquals(type, MainScreen.currentMode);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.arrive(MainScreen.challengeModeScene);
			press(Phone.UP, type);
		}
	}
}
