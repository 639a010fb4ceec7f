/*
 * Drives the home map scene through the headless phone, with the tests run in name order so each
 * starts from what the one before left. The tutorial offer is declined first, because it holds the
 * map still. Then each menu item is entered and left again. The unlock announcements are checked
 * next, and exit runs last because it leaves the map for the title.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The home map (HomeMenuScreen): the tutorial offer, its items and the unlock announcement. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeMapTest {
	/**
	 * Runs once for the class: passes the logo with the right soft key, then opens the map.
	 */
	@BeforeClass
	public static void openTheMap() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		Phone.open(MainScreen.homeMenuScene);
	}

	@Before
	public void onTheMap() {
		// A test may end on another scene, so the map is reopened only then; arrive still waits
		// out the opening effect, since a scene switch asked for during it is lost.
		if (Phone.scene() != MainScreen.homeMenuScene) {
			Phone.open(MainScreen.homeMenuScene);
		}
		Phone.arrive(MainScreen.homeMenuScene);
	}

	private static int menuIndex() {
		// menuIndex is a private Byte on the current screen, read by reflection, so this only
		// works while the map is the current scene.
		return ((Byte) Phone.field(Phone.screen(), "menuIndex")).intValue();
	}

	/** Moves to an item, enters it and waits for its scene. */
	private static void enter(int item, byte scene) {
		// Steps down one item per DOWN press until the index matches; from item 0, item 3 takes
		// three presses.
		while (menuIndex() != item) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.arrive(scene);
	}

	private static void enterAndGoBack(int item, byte scene) {
		enter(item, scene);
		// The right soft key is the way back from each of these sub-scenes.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.homeMenuScene);
	}

	@Test
	public void a_decliningTheTutorialAndConfirmingEndsItAndSavesThat() {
		// a new player is offered the tutorial, and the map does not move meanwhile
		assertTrue(MainScreen.tutorialPending);
		// While the offer is shown, DOWN must leave the selection at item 0.
		Phone.press(Phone.DOWN);
		assertEquals(0, menuIndex());
		Phone.press(Phone.RIGHT); // no
		Phone.press(Phone.FIRE); // "end the tutorial?"
		assertTrue(MainScreen.tutorialPending);
		Phone.press(Phone.LEFT); // yes
		Phone.press(Phone.FIRE);
		assertFalse(MainScreen.tutorialPending);
		// The declined tutorial must also be written to record 1 of the "home" store, not only to
		// the static flag.
		assertFalse(new SaveRecord(SaveStorage.loadRecord("home", 1)).isTutorialPending());
	}

	@Test
	public void b_playOpensTheModeChoice() {
		enterAndGoBack(0, MainScreen.modeSelectScene);
	}

	@Test
	public void c_shopOpensTheShopStreet() {
		enterAndGoBack(1, MainScreen.shopMenuScene);
	}

	@Test
	public void d_myHomeOpensTheLists() {
		enterAndGoBack(2, MainScreen.myHomeScene);
	}

	@Test
	public void e_rankingOpensTheRankingTable() {
		enterAndGoBack(3, MainScreen.rankingScene);
	}

	@Test
	public void f_newlyUnlockedHousesAndCarsAreAnnouncedAndMarkedSeenInTheSave() {
		// Leaving for the ranking and coming back reloads the map, which turns unlock state 1 into
		// 2 and saves both arrays to record 1 of the "Lock" store; two new unlocks give two lines,
		// so the second FIRE closes the confirm box.
		Phone.open(MainScreen.rankingScene);
		MainScreen.houseUnlocks[1] = 1;
		MainScreen.carUnlocks[3] = 1;
		Phone.open(MainScreen.homeMenuScene);
		assertEquals(2, MainScreen.houseUnlocks[1]);
		assertEquals(2, MainScreen.carUnlocks[3]);
		GameProgressData saved = new GameProgressData(SaveStore.loadRecord("Lock", 1));
		assertArrayEquals(MainScreen.houseUnlocks, saved.getHouseUnlocks());
		assertArrayEquals(MainScreen.carUnlocks, saved.getCarUnlocks());
		// one line per unlock, each read with fire
		LoadableScreen map = Phone.screen();
		assertTrue(((Boolean) Phone.field(map, "confirmVisible")).booleanValue());
		Phone.press(Phone.FIRE);
		assertTrue(((Boolean) Phone.field(map, "confirmVisible")).booleanValue());
		Phone.press(Phone.FIRE);
		assertFalse(((Boolean) Phone.field(map, "confirmVisible")).booleanValue());
	}

	@Test
	public void fa_aTapOnTheSelectedItemThatOnlyReadsAnAnnouncementLeavesTheItemsTappable() {
		Phone.open(MainScreen.rankingScene);
		MainScreen.houseUnlocks[2] = 1;
		Phone.open(MainScreen.homeMenuScene);
		while (menuIndex() != 0) {
			Phone.press(Phone.DOWN);
		}
		// The announcement is up when play is tapped while selected, so this tap only closes it
		// and must not open the mode choice.
		Phone.tap(150, 50); // play, selected: the fire closes the one-line announcement
		assertFalse(((Boolean) Phone.field(Phone.screen(), "confirmVisible")).booleanValue());
		Phone.tap(50, 80); // the shop street
		assertEquals(1, menuIndex());
	}

	@Test
	public void g_exitReturnsToTheTitle() {
		// Exit is item 5, and the title must come back with its started flag cleared.
		enter(5, MainScreen.titleScene);
		assertFalse(TitleScreen.gameStarted);
	}
}
