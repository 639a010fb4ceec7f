/*
 * Drives the shop screens with simulated key presses, setting money and unlock flags directly,
 * then checks both the live MainScreen fields and the "home" save record. The tests run in name
 * order and share one session, so each starts where the last one left the cursor, and house 1
 * bought in the first test is still owned later. Each refusal is checked by comparing snapshots
 * taken before and after a confirm.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop street (MenuScreen) with the house shop (PropertyShopScreen) and the car shop
 * (SongShopScreen). Money is MainScreen.money; prices are in units of 10000.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	@BeforeClass
	public static void openTheShopStreet() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		Phone.open(MainScreen.shopMenuScene);
		Phone.arrive(MainScreen.shopMenuScene);
	}

	/**
	 * Reads the record afresh on each call, so it reflects whatever the last purchase wrote.
	 */
	private static SaveRecord saved() {
		return new SaveRecord(SaveStorage.loadRecord("home", 1));
	}

	/** Confirms and checks that neither the money nor the owned items changed, live or saved. */
	private static void assertRefused() {
		// Snapshots are taken before the confirm press; any change afterwards, live or saved,
		// fails the test.
		long money = MainScreen.money;
		byte[] houses = (byte[]) MainScreen.housesOwned.clone();
		byte[] cars = (byte[]) MainScreen.carsOwned.clone();
		byte[] savedHouses = saved().getHousesOwned();
		byte[] savedCars = saved().getCarsOwned();
		Phone.press(Phone.FIRE);
		assertEquals(money, MainScreen.money);
		assertArrayEquals(houses, MainScreen.housesOwned);
		assertArrayEquals(cars, MainScreen.carsOwned);
		assertArrayEquals(savedHouses, saved().getHousesOwned());
		assertArrayEquals(savedCars, saved().getCarsOwned());
	}

	@Test
	public void a_buyingAnUnlockedHouseTakesItsPriceAndKeepsIt() {
		// These tests use 2 for an unlocked entry and 0 for a locked one.
		MainScreen.houseUnlocks[1] = 2;
		MainScreen.money = 500000;
		Phone.press(Phone.FIRE); // houses
		Phone.arrive(MainScreen.propertyShopScene);
		Phone.press(Phone.RIGHT); // house 1, 40 x 10000
		Phone.press(Phone.FIRE);
		// 500000 minus house 1's price of 400000 leaves 100000.
		assertEquals(100000, MainScreen.money);
		assertEquals(1, MainScreen.housesOwned[1]);
		SaveRecord record = saved();
		assertEquals(100000, record.getMoney());
		assertEquals(1, record.getHousesOwned()[1]);
	}

	@Test
	public void b_anOwnedALockedOrAnUnaffordableHouseIsRefused() {
		MainScreen.money = 100000000;
		assertRefused(); // house 1, owned
		MainScreen.houseUnlocks[3] = 0;
		// Two steps right from house 1 reach house 3.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertRefused(); // house 3, locked
		MainScreen.houseUnlocks[2] = 2;
		// One below house 2's price, so the buy must fail by exactly one unit.
		MainScreen.money = 999999;
		Phone.press(Phone.LEFT);
		assertRefused(); // house 2 costs 1000000
	}

	@Test
	public void c_buyingAnUnlockedCarTakesItsPriceAndKeepsIt() {
		// Backs out of the house shop to the street before picking the car row.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.arrive(MainScreen.shopMenuScene);
		MainScreen.carUnlocks[2] = 2;
		MainScreen.money = 350000;
		Phone.press(Phone.DOWN); // cars
		Phone.press(Phone.FIRE);
		Phone.arrive(MainScreen.carShopScene);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT); // car 2, 30 x 10000
		Phone.press(Phone.FIRE);
		// 350000 minus car 2's 300000 leaves 50000.
		assertEquals(50000, MainScreen.money);
		assertEquals(1, MainScreen.carsOwned[2]);
		SaveRecord record = saved();
		assertEquals(50000, record.getMoney());
		assertEquals(1, record.getCarsOwned()[2]);
		// The house bought in the earlier test must survive this save.
		assertEquals(1, record.getHousesOwned()[1]);
	}

	@Test
	public void d_anOwnedALockedOrAnUnaffordableCarIsRefused() {
		MainScreen.money = 100000000;
		assertRefused(); // car 2, owned
		MainScreen.carUnlocks[3] = 0;
		Phone.press(Phone.RIGHT);
		assertRefused(); // car 3, locked
		MainScreen.carUnlocks[9] = 2;
		MainScreen.money = 3999999;
		Phone.press(Phone.LEFT);
		// Starting at car 3, four presses go 2, 1, 0, then wrap to 9.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT); // wraps from car 0 to car 9
		assertRefused(); // car 9 costs 4000000
	}
}
