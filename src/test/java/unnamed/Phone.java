package unnamed;

import com.game.GameEngine;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator's headless phone, as the README's start command
 * does but with an in-memory record store, and drives it through the canvas with key codes.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static final long TIMEOUT = 30000;
	private static boolean started;

	interface Condition {
		boolean holds();
	}

	/** Starts the game once per test JVM and waits for its first scene. */
	static synchronized GameEngine start() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
					"unnamed.ExtendTorpedoMidlet" });
		}
		waitUntil("the first scene", new Condition() {
			public boolean holds() {
				return GameEngine.getInstance() != null && GameEngine.getInstance().getCurrentScene() != null;
			}
		});
		return GameEngine.getInstance();
	}

	static void waitUntil(String what, Condition condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static int scene() {
		LoadableScreen scene = GameEngine.getInstance().getCurrentScene();
		return scene == null ? -1 : scene.getIndex();
	}

	static LoadableScreen screen() {
		return GameEngine.getInstance().getCurrentScene();
	}

	/** Waits until the scene with this id is loaded and takes keys. */
	static void awaitScene(final byte id) {
		waitUntil("scene " + id, new Condition() {
			public boolean holds() {
				return scene() == id;
			}
		});
		// the engine clears its switching flag just after publishing the scene
		sleep(200);
	}

	/** Switches straight to a scene, as the game's own setScene does, and waits for it. */
	static void open(byte id) {
		GameEngine.getInstance().setScene(id);
		awaitScene(id);
	}

	static void press(int keyCode) {
		EngineCanvas canvas = GameEngine.getInstance().getCanvas();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		sleep(100);
	}

	/** Taps the screen: the canvas sends the press to the scene's onPointerPressed. */
	static void tap(int x, int y) {
		EngineCanvas canvas = GameEngine.getInstance().getCanvas();
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		sleep(100);
	}

	static void hold(int keyCode) {
		GameEngine.getInstance().getCanvas().keyPressed(keyCode);
	}

	static void release(int keyCode) {
		GameEngine.getInstance().getCanvas().keyReleased(keyCode);
	}

	/** Passes the logo and its sound prompt with one soft key, pressed until the prompt takes it. */
	static void passLogo(int softKey) {
		start();
		awaitScene(MainScreen.logoScene);
		long end = System.currentTimeMillis() + TIMEOUT;
		while (scene() == MainScreen.logoScene && System.currentTimeMillis() < end) {
			press(softKey);
			sleep(400);
		}
		awaitScene(MainScreen.titleScene);
	}

	/**
	 * Reads a private field of a scene or the engine, declared in its class or a superclass (given a
	 * Class, a private static field): the state a job changes.
	 */
	static Object field(Object owner, String name) {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Waits for a scene as awaitScene does, then until the engine's opening effect is over: a scene
	 * switch asked for while it still runs is lost, and between the scenes that load without a
	 * pause the effect outlasts awaitScene's wait.
	 */
	static void arrive(byte id) {
		awaitScene(id);
		waitUntil("the opening effect to end", new Condition() {
			public boolean holds() {
				return !((Boolean) field(GameEngine.class, "effecting")).booleanValue();
			}
		});
	}
}
