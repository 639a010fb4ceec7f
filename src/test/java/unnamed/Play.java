package unnamed;

import com.game.GameEngine;

/**
 * Test helper for the gameplay tests: starts a song from the pre-game picker, waits on the notes
 * of the running GameScreen and hits them by their radius, never by fixed sleeps.
 */
final class Play {
	static final int KEY_5 = 53;

	static int num(Object target, String name) {
		return ((Number) Phone.field(target, name)).intValue();
	}

	static boolean flag(Object target, String name) {
		return ((Boolean) Phone.field(target, name)).booleanValue();
	}

	static GameScreen game() {
		return (GameScreen) GameEngine.getInstance().getScene(MainScreen.gameScene);
	}

	static int life() {
		return num(GameScreen.class, "life");
	}

	/** Hit counts by result code: lost, cool, perfect, bad. */
	static int[] counts() {
		return new int[] { num(GameScreen.class, "countLost"), num(GameScreen.class, "countCool"),
				num(GameScreen.class, "countPerfect"), num(GameScreen.class, "countBad") };
	}

	/** On MainMenuScreen (gameSetupScene): moves to the start row, presses it and skips the pause. */
	static GameScreen startFromMenu() {
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.awaitScene(MainScreen.gameScene);
		return skip();
	}

	/** Ends the "press any key" pause that opens a song (FIRE does nothing in play). */
	static GameScreen skip() {
		Phone.waitUntil("the skip pause", new Phone.Condition() {
			public boolean holds() {
				return GameEngine.requestSkip;
			}
		});
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the song to run", new Phone.Condition() {
			public boolean holds() {
				return !GameEngine.requestSkip;
			}
		});
		return game();
	}

	/** The oldest live note, read while the game thread may be removing widgets. */
	static GameWidget active() {
		while (true) {
			try {
				return game().getActive();
			} catch (ArrayIndexOutOfBoundsException e) {
				// a widget left the list during the scan; read again
			}
		}
	}

	/** Waits for the oldest live note. */
	static GameWidget next() {
		Phone.waitUntil("a note", new Phone.Condition() {
			public boolean holds() {
				return active() != null;
			}
		});
		return active();
	}

	/** Waits until the note's ring has shrunk to at most this radius. */
	static void shrinkTo(final GameWidget note, final int radius) {
		Phone.waitUntil("radius " + radius, new Phone.Condition() {
			public boolean holds() {
				return num(note, "radius") <= radius;
			}
		});
	}

	/** Presses the note's digit once its radius is at most this. */
	static void hit(GameWidget note, int radius) {
		shrinkTo(note, radius);
		Phone.press(note.getKeyCode());
	}

	/** Presses a track's digit in the perfect band and holds it until the track is graded. */
	static void holdTrack(final GameWidget track) {
		shrinkTo(track, 25);
		Phone.hold(track.getKeyCode());
		waitResolved(track);
		Phone.release(track.getKeyCode());
	}

	static void waitResolved(final GameWidget note) {
		Phone.waitUntil("the note to be judged", new Phone.Condition() {
			public boolean holds() {
				return note.isShowingResult();
			}
		});
	}

	/** Waits for a burst's key '5' presses to be judged when its ring closes. */
	static void mash(GameWidget burst, int presses) {
		for (int i = 0; i < presses; i++) {
			Phone.press(KEY_5);
		}
		waitResolved(burst);
	}

	/** Waits for the result screen to take keys (2.5 s after the end). */
	static void awaitResults() {
		Phone.waitUntil("the results", new Phone.Condition() {
			public boolean holds() {
				return flag(game(), "resultsShown");
			}
		});
	}
}
