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
	@BeforeClass
	public static void openTheModeChoice() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.saveDirty = false;
		Phone.open(MainScreen.resultScene);
	}

	private static String songPath() {
		return (String) Phone.field(GameScreen.class, "songPath");
	}

	private static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			Phone.press(key);
		}
	}

	@Test
	public void a_freeModeOpensThePickerWithModeMinusOne() {
		MainScreen.currentMode = 5;
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.exitScene);
		assertEquals(-1, MainScreen.currentMode);
	}

	@Test
	public void b_changingSongStageAndDifficultyWritesThem() {
		Phone.press(Phone.RIGHT);
		assertEquals(2, MainScreen.currentTab);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT);
		assertEquals(3, MainScreen.hintLevel);
		Phone.press(Phone.DOWN);
		press(Phone.RIGHT, 2);
		assertEquals(2, MainScreen.hintCount);
		assertEquals(2, MainScreen.currentTab);
		assertEquals(3, MainScreen.hintLevel);
	}

	@Test
	public void c_aLockedSongIsRefused() {
		// song 3 needs progress on song 2, which a new player lacks
		press(Phone.UP, 2);
		Phone.press(Phone.RIGHT);
		assertEquals(3, MainScreen.currentTab);
		String before = songPath();
		press(Phone.DOWN, 3);
		Phone.press(Phone.FIRE);
		assertFalse(((Boolean) Phone.field(Phone.screen(), "loadPending")).booleanValue());
		assertEquals(before, songPath());
	}

	@Test
	public void d_theReopenedPickerStartsFromTheChoicesItShows() {
		// it shows song 1, stage 0, difficulty 0 again; the locked song 3 must not stay picked
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.resultScene);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.exitScene);
		assertEquals(1, MainScreen.currentTab);
		assertEquals(0, MainScreen.hintLevel);
		assertEquals(0, MainScreen.hintCount);
	}

	@Test
	public void e_startingAnUnlockedSongOpensTheGameOnItsChart() {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT); // stage 1
		Phone.press(Phone.DOWN);
		press(Phone.RIGHT, 2); // difficulty 2
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.taskScene);
		assertEquals("/jalpas/12.txt", songPath());
	}

	@Test
	public void f_eachChallengeTypeSetsItsModeAndOpensThePicker() {
		Phone.press(Phone.FIRE); // past the game's skip hint
		Phone.open(MainScreen.resultScene);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.infoScene);
		for (int type = 0; type < 3; type++) {
			press(Phone.DOWN, type);
			Phone.press(Phone.FIRE);
			Phone.arrive(MainScreen.exitScene);
			assertEquals(type, MainScreen.currentMode);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.arrive(MainScreen.infoScene);
			press(Phone.UP, type);
		}
	}
}
