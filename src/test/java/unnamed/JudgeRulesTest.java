package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.game.GameEngine;

/**
 * How notes are judged, played through the test chart /jalpas/rules.txt (easy): five rings, two
 * tracks and four bursts, one after the other. The methods run in chart order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JudgeRulesTest {
	private static final int LOST = 0, COOL = 1, PERFECT = 2, BAD = 3;

	@BeforeClass
	public static void startRulesChart() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
		GameScreen.setSongPath("/jalpas/rules.txt");
		Phone.open(MainScreen.gameScene);
		Play.skip();
	}

	private static void assertJudged(String what, int result, int[] before) {
		int[] expected = before.clone();
		expected[result]++;
		assertArrayEquals(what, expected, Play.counts());
	}

	@Test
	public void a_ringIsJudgedByItsRadius() {
		// radius = 60 - t/50: a press above 50 is too early, then bad, cool, perfect, bad; 5 is lost
		GameWidget ring = Play.next();
		int[] before = Play.counts();
		Phone.press(ring.getKeyCode());
		assertFalse("too early", ring.isShowingResult());
		Play.shrinkTo(ring, 46);
		Phone.press(ring.getKeyCode() == 57 ? 56 : 57);
		assertFalse("another digit", ring.isShowingResult());
		assertArrayEquals(before, Play.counts());
		Phone.press(ring.getKeyCode());
		assertJudged("radius 41-50", BAD, before);

		ring = Play.next();
		before = Play.counts();
		Play.hit(ring, 36);
		assertJudged("radius 31-40", COOL, before);

		// a tap on the number plate counts as the ring's key
		ring = Play.next();
		before = Play.counts();
		Play.shrinkTo(ring, 24);
		EngineCanvas canvas = GameEngine.getInstance().getCanvas();
		canvas.pointerPressed(ring.getPosX() + ring.getAnchorX(), ring.getPosY() + ring.getAnchorY());
		assertJudged("tapped at radius 16-30", PERFECT, before);

		ring = Play.next();
		before = Play.counts();
		Play.hit(ring, 11);
		assertJudged("radius 6-15", BAD, before);

		ring = Play.next();
		before = Play.counts();
		Play.waitResolved(ring);
		assertJudged("no press", LOST, before);
	}

	@Test
	public void b_trackPaysWhileItsKeyIsHeld() {
		GameWidget track = Play.next();
		assertTrue(track instanceof Ball);
		int[] before = Play.counts();
		int score = GameScreen.getScore();
		int life = Play.life();
		Play.holdTrack(track);
		assertJudged("held", PERFECT, before);
		// 200 for the press, about 100 while held, 200 for the grade
		assertTrue("score " + (GameScreen.getScore() - score), GameScreen.getScore() - score > 470);
		assertTrue("life " + life + " -> " + Play.life(), Play.life() > life + 5);

		track = Play.next();
		before = Play.counts();
		score = GameScreen.getScore();
		life = Play.life();
		Play.hit(track, 25);
		Play.waitResolved(track);
		assertJudged("not held", COOL, before);
		assertEquals("press and grade only", 200 + 100, GameScreen.getScore() - score);
		assertTrue("life " + life + " -> " + Play.life(), Play.life() < life);
	}

	@Test
	public void c_burstIsJudgedByFilledSpokes() {
		// one press fills one of 8 spokes
		int[] presses = { 7, 4, 3, 0 };
		int[] expected = { PERFECT, COOL, BAD, LOST };
		for (int i = 0; i < presses.length; i++) {
			GameWidget burst = Play.next();
			assertTrue(burst instanceof BurstEffect);
			int[] before = Play.counts();
			Play.mash(burst, presses[i]);
			assertJudged(presses[i] + " presses", expected[i], before);
		}
	}

	@Test
	public void d_burstsCancelTheirSprites() {
		// once the last burst has exploded and left, none of the bursts' sprites may still tick
		Phone.waitUntil("the bursts' sprites to be cancelled", new Phone.Condition() {
			public boolean holds() {
				for (Object pending : ((Vector<?>) Phone.field(TaskScheduler.class, "pendingEvents")).toArray()) {
					Blinkable task = ((ScheduledTask) pending).target;
					if (task instanceof SpriteSequence && Phone.field(task, "sprite") == GameScreen.effectSprite) {
						return false;
					}
				}
				return Play.game().getWidgetCount() == 0;
			}
		});
	}
}
