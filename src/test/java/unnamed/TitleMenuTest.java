package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.game.GameEngine;

/** The title menu: start, settings, help, about and exit (last, since it ends the game). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
	@BeforeClass
	public static void openTheMenu() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		assertTrue(TitleScreen.gameStarted);
	}

	@Before
	public void atTheTitle() {
		if (Phone.scene() != MainScreen.titleScene) {
			Phone.open(MainScreen.titleScene);
		}
		Phone.arrive(MainScreen.titleScene);
	}

	/** Moves the title cursor to an entry and selects it. */
	private static void choose(int entry) {
		while (((Integer) Phone.field(Phone.screen(), "selectedIndex")).intValue() != entry) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	private static void openAndGoBack(int entry, byte scene) {
		choose(entry);
		Phone.arrive(scene);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.titleScene);
	}

	@Test
	public void a_startPlaysTheScrollingIntroAndAnyKeyOpensTheHomeMap() {
		choose(0);
		Phone.arrive(MainScreen.welcomeScene);
		final LoadableScreen intro = Phone.screen();
		// The text starts 180 px low and rises 5 px every 200 ms; it must keep rising past one step.
		Phone.waitUntil("the intro text to rise several steps", new Phone.Condition() {
			public boolean holds() {
				return ((Integer) Phone.field(intro, "textOffsetY")).intValue() <= 160;
			}
		});
		Phone.press(53);
		Phone.arrive(MainScreen.homeMenuScene);
	}

	@Test
	public void aa_aTapSelectsTheRowItLandsOnAndASecondTapOpensIt() {
		while (((Integer) Phone.field(Phone.screen(), "selectedIndex")).intValue() != 0) {
			Phone.press(Phone.DOWN);
		}
		// rows are 19 px tall from y 170, one every 24 px; this is the top of row 1, settings
		Phone.tap(120, 196);
		assertEquals(1, ((Integer) Phone.field(Phone.screen(), "selectedIndex")).intValue());
		Phone.tap(120, 196);
		Phone.arrive(MainScreen.settingsScene);
	}

	@Test
	public void b_settingsOpensTheVolumeScreenAndBackReturns() {
		openAndGoBack(1, MainScreen.settingsScene);
	}

	@Test
	public void c_helpOpensTheHelpTextAndBackReturns() {
		openAndGoBack(2, MainScreen.helpScene);
	}

	@Test
	public void d_aboutOpensTheAboutTextAndBackReturns() {
		openAndGoBack(3, MainScreen.aboutScene);
	}

	@Test
	public void e_exitStopsTheGame() {
		final GameEngine engine = GameEngine.getInstance();
		choose(4);
		assertFalse(((Boolean) Phone.field(engine, "running")).booleanValue());
		Phone.waitUntil("the frame loop to end", new Phone.Condition() {
			public boolean holds() {
				return !((Thread) Phone.field(engine, "thread")).isAlive();
			}
		});
		assertEquals(MainScreen.titleScene, Phone.scene());
	}
}
