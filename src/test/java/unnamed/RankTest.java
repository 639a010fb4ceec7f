package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The place a run takes in the ranking (MainScreen.findRank) and its entry (MainScreen.submitRank). */
public class RankTest {
	@BeforeClass
	public static void startGame() {
		Phone.start();
	}

	/** Sets what GameScreen.getScore, getName and getGrade read, as a finished run leaves them. */
	private static void finishRun(int score, String name, int grade) throws Exception {
		setStatic("score", Integer.valueOf(score));
		setStatic("nameBuffer", new StringBuffer(name));
		setStatic("grade", Integer.valueOf(grade));
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void fillTab(int tab) {
		RankingScreen.rankScores[tab] = new int[] { 600, 500, 400, 300, 200, 100 };
		RankingScreen.rankNames[tab] = new String[] { "AAA", "BBB", "CCC", "DDD", "EEE", "FFF" };
		RankingScreen.rankGrades[tab] = new String[] { "S", "A", "B", "C", "D", "D" };
	}

	@Test
	public void placeIsTheFirstRowTheScoreBeats() throws Exception {
		MainScreen.currentSong = 2;
		fillTab(2);
		// a tie does not beat a row, and a score that beats none gets 0
		int[] scores = { 450, 400, 100 };
		int[] places = { 3, 4, 0 };
		for (int i = 0; i < scores.length; i++) {
			finishRun(scores[i], "ZED", 0);
			assertEquals("place of " + scores[i], places[i], MainScreen.findRank());
		}
	}

	@Test
	public void aScoreIsInsertedInPlaceAndTheLastRowDrops() throws Exception {
		MainScreen.currentSong = 2;
		fillTab(2);
		int[] otherTab = RankingScreen.rankScores[3].clone();

		finishRun(450, "ZED", 1);
		MainScreen.submitRank();
		assertArrayEquals(new int[] { 600, 500, 450, 400, 300, 200 }, RankingScreen.rankScores[2]);
		assertArrayEquals(new String[] { "AAA", "BBB", "ZED", "CCC", "DDD", "EEE" }, RankingScreen.rankNames[2]);
		assertArrayEquals(new String[] { "S", "A", "A", "B", "C", "D" }, RankingScreen.rankGrades[2]);
		assertArrayEquals(otherTab, RankingScreen.rankScores[3]);

		// a score that only ties the last row changes nothing
		finishRun(200, "LOW", 4);
		MainScreen.submitRank();
		assertArrayEquals(new int[] { 600, 500, 450, 400, 300, 200 }, RankingScreen.rankScores[2]);
		assertArrayEquals(new String[] { "AAA", "BBB", "ZED", "CCC", "DDD", "EEE" }, RankingScreen.rankNames[2]);
	}
}
