package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A clear whose score beats the song's ranking: the results offer the ranking, a 3-letter name is
 * typed with multi-tap keys, and the row lands on top of RankingScreen's tables and in RMS "rank".
 */
public class RankEntryTest {
	@Test
	public void aRankedClearTakesANameIntoTheRanking() {
		Phone.passLogo(Phone.RIGHT_SOFT);
		MainScreen.tutorialPending = false;
		Phone.open(MainScreen.gameSetupScene);
		GameScreen game = Play.startFromMenu();
		int tab = MainScreen.currentSong;
		// hit the five rings, let the track and the burst go
		for (int i = 0; i < 7; i++) {
			GameWidget note = Play.next();
			if (note instanceof RingTarget) {
				Play.hit(note, 24);
			} else {
				Play.waitResolved(note);
			}
		}
		Play.awaitResults();
		int score = GameScreen.getScore();
		assertEquals("5 x 200 and a run of 2", 1200, score);

		Phone.press(Phone.FIRE);
		assertEquals("the ranking prompt", 1, Play.num(game, "state"));
		Phone.press(Phone.FIRE);
		assertEquals("name entry", 2, Play.num(game, "state"));
		int[] keys = { '5', '5', Phone.RIGHT, '2', '2', Phone.RIGHT, '6', '6', '6' };
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
		}
		assertEquals("kbo", GameScreen.getName());
		Phone.press(Phone.FIRE);
		Phone.awaitScene(MainScreen.gameSetupScene);

		String grade = String.valueOf("SABCD".charAt(GameScreen.getGrade()));
		assertEquals("kbo", RankingScreen.rankNames[tab][0]);
		assertEquals(score, RankingScreen.rankScores[tab][0]);
		assertEquals(grade, RankingScreen.rankGrades[tab][0]);
		assertEquals(1000, RankingScreen.rankScores[tab][1]);
		DataTable saved = new DataTable(GameStorage.loadRecord("rank", 1));
		assertEquals("kbo", saved.getNames()[tab][0]);
		assertEquals(score, saved.getValues()[tab][0]);
		assertEquals(grade, saved.getNotes()[tab][0]);
	}
}
