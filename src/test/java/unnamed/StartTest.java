package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void logoAsksForSoundThenOpensTheTitle() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		assertFalse(VolumeScreen.soundOn);

		Phone.open(MainScreen.titleScene);
		Phone.passLogo(Phone.LEFT_SOFT);
		assertTrue(VolumeScreen.soundOn);
	}
}
