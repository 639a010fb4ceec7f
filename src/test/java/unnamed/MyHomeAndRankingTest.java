/*
 * Checks the "my home" house and car lists and the ranking table, in name order so each test
 * starts on the scene the previous one left. Panel state, selections and page are private fields
 * of the current screen, read by reflection after each key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** "My home" (SongUnlockScreen: the house and car lists) and the ranking table (RankingScreen). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyHomeAndRankingTest {
	/**
	 * Passes the logo, then jumps straight into "my home" without going through the map.
	 */
	@BeforeClass
	public static void openMyHome() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		Phone.open(MainScreen.myHomeScene);
	}

	private static int number(String field) {
		// Number covers both byte and int fields, whatever their declared width.
		return ((Number) Phone.field(Phone.screen(), field)).intValue();
	}

	private static boolean flag(String field) {
		return ((Boolean) Phone.field(Phone.screen(), field)).booleanValue();
	}

	@Test
	public void a_theHouseAndCarListsOpenMoveAndClose() {
		// FIRE opens the house list; DOWN, DOWN, UP must leave selection 1.
		Phone.press(Phone.FIRE);
		assertTrue(flag("housePanelOpen"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(1, number("houseSelection"));
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(flag("housePanelOpen"));

		// DOWN moves the highlight to the car side, where the left soft key opens the list; UP
		// then gives selection 9, and LEFT and RIGHT change page.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(flag("carPanelOpen"));
		Phone.press(Phone.UP);
		assertEquals(9, number("carSelection"));
		Phone.press(Phone.RIGHT);
		assertEquals(1, number("pageIndex"));
		Phone.press(Phone.LEFT);
		assertEquals(0, number("pageIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(flag("carPanelOpen"));
		assertEquals(MainScreen.myHomeScene, Phone.scene());
	}

	@Test
	public void b_theListThatOpensIsTheOneHighlighted() {
		int[][] moves = { { Phone.DOWN, Phone.DOWN }, { Phone.UP, Phone.UP }, { Phone.DOWN }, { Phone.UP } };
		for (int i = 0; i < moves.length; i++) {
			for (int j = 0; j < moves[i].length; j++) {
				Phone.press(moves[i][j]);
			}
			Phone.press(Phone.FIRE);
			// The expected panel comes from the highlighted side, so the check holds whatever side
			// each move sequence lands on.
			boolean carsHighlighted = number("selectedSide") == 1;
			assertEquals(carsHighlighted, flag("carPanelOpen"));
			assertEquals(!carsHighlighted, flag("housePanelOpen"));
			Phone.press(Phone.RIGHT_SOFT);
		}
	}

	@Test
	public void c_backFromTheClosedListsReturnsToTheMap() {
		// The lists are closed after test b, so the right soft key leaves for the map.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.homeMenuScene);
	}

	@Test
	public void d_theRankingShowsOneSongAtATimeAndLeftRightChangeIt() {
		// The ranking opens on song 1; LEFT from 0 gives 5 and RIGHT from 5 gives 0, so the index
		// wraps both ways.
		Phone.open(MainScreen.rankingScene);
		assertEquals(1, number("selectedIndex"));
		Phone.press(Phone.RIGHT);
		assertEquals(2, number("selectedIndex"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(0, number("selectedIndex"));
		Phone.press(Phone.LEFT);
		assertEquals(5, number("selectedIndex"));
		Phone.press(Phone.RIGHT);
		assertEquals(0, number("selectedIndex"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.homeMenuScene);
	}
}
