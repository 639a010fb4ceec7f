package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The settings screen (VolumeScreen): the sound row and the volume row. */
public class SettingsTest {
	@BeforeClass
	public static void openSettings() {
		Phone.passLogo(Phone.LEFT_SOFT);
		Phone.open(MainScreen.settingsScene);
	}

	@Before
	public void soundOnWithFullVolume() {
		VolumeScreen.soundOn = true;
		VolumeScreen.volume = 100;
		Phone.press(Phone.UP);
	}

	@Test
	public void rightOnTheSoundRowTurnsSoundOffAndLeftTurnsItOn() {
		Phone.press(Phone.RIGHT);
		assertFalse(VolumeScreen.soundOn);
		Phone.press(Phone.LEFT);
		assertTrue(VolumeScreen.soundOn);
		assertEquals(100, VolumeScreen.volume);
	}

	@Test
	public void leftAndRightOnTheVolumeRowStepBy20Within0To100() {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT);
		assertEquals(80, VolumeScreen.volume);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.LEFT);
		}
		assertEquals(0, VolumeScreen.volume);
		Phone.press(Phone.RIGHT);
		assertEquals(20, VolumeScreen.volume);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(100, VolumeScreen.volume);
		assertTrue(VolumeScreen.soundOn);
	}

	@Test
	public void aTouchOnTheNthBarSetsTheVolumeToNTimes20() {
		Phone.tap(50, 225); // the first bar
		assertEquals(20, VolumeScreen.volume);
		Phone.tap(110, 225); // the fifth bar
		assertEquals(100, VolumeScreen.volume);
	}

	@Test
	public void theVolumeRowCannotBeReachedWhileSoundIsOff() {
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		// the cursor stayed on the sound row, so left turns sound back on instead of lowering the volume
		Phone.press(Phone.LEFT);
		assertTrue(VolumeScreen.soundOn);
		assertEquals(100, VolumeScreen.volume);
	}
}
