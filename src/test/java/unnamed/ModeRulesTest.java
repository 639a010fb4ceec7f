package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The end rule of each play mode (MainScreen.currentMode, as MainMenuScreen hands it to the game)
 * and the grade bands of a run. Each case starts the song from the pre-game picker and feeds
 * results straight to GameScreen.onHit / finishStage.
 */
public class ModeRulesTest {
	private static final byte LOST = 0, COOL = 1, PERFECT = 2, BAD = 3;

	@BeforeClass
	public static void passLogo() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
	}

	private static GameScreen start(int mode) {
		MainScreen.currentMode = (byte) mode;
		Phone.open(MainScreen.gameSetupScene);
		return Play.startFromMenu();
	}

	private static boolean over(GameScreen game) {
		return Play.flag(game, "gameOver");
	}

	@Test
	public void eachModeEndsTheRunByItsOwnRule() {
		GameScreen game = start(-1);
		game.onHit(null, LOST);
		game.onHit(null, BAD);
		assertFalse("free play goes on", over(game));

		game = start(0);
		game.onHit(null, PERFECT);
		game.onHit(null, COOL);
		game.onHit(null, BAD);
		assertFalse(over(game));
		game.onHit(null, LOST);
		assertTrue("a lost note ends mode 0", over(game));

		game = start(2);
		game.onHit(null, PERFECT);
		game.onHit(null, PERFECT);
		assertFalse(over(game));
		game.onHit(null, COOL);
		assertTrue("a non-perfect note ends mode 2", over(game));

		// mode 1 needs grade S at the end; the chart's full score is 7 x 200 + 100 + 6 x 100 = 2100
		game = start(1);
		game.onHit(null, LOST);
		assertFalse(over(game));
		long money = MainScreen.money;
		GameScreen.addScore(1889 - GameScreen.getScore());
		game.finishStage();
		assertTrue("grade A fails mode 1", over(game));
		assertEquals(money, MainScreen.money);

		game = start(1);
		GameScreen.addScore(1890 - GameScreen.getScore());
		game.finishStage();
		assertFalse(over(game));
		assertEquals("grade S clears mode 1 for 5 x the score", money + 5 * 1890, MainScreen.money);
	}

	@Test
	public void gradeBandsOfTheFinalScore() {
		GameScreen game = start(-1);
		int[] scores = { 1890, 1889, 1680, 1679, 1470, 1469, 1260, 1259 };
		int[] grades = { 0, 1, 1, 2, 2, 3, 3, 4 };
		for (int i = 0; i < scores.length; i++) {
			GameScreen.addScore(scores[i] - GameScreen.getScore());
			game.finishStage();
			assertEquals("score " + scores[i] + " of 2100", grades[i], GameScreen.getGrade());
		}
	}
}
