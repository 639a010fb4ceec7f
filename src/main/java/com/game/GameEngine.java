/*
 * Runs the game as a singleton built by start. start wires the canvas, input listeners and debug
 * form, reads /config.ini for a debug flag and a per-platform font, and starts the frame loop.
 * Each frame, run updates the task scheduler and the current scene, clears the back buffer, and
 * draws the loading text, the skip hint or the scene. It then draws the transition effect over
 * that and refreshes the canvas. A scene change goes setScene, then the closing effect in run,
 * then startSceneSwitch, then a SceneSwitcher thread calling runSceneChange. The flags
 * showingLoadScreen, isSwitching and requestSkip are written by that thread and by input
 * callbacks, and read by the loop.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;
import unnamed.EngineCanvas;
import unnamed.Listener;
import unnamed.LoadableScreen;
import unnamed.MainScreen;
import unnamed.PointerListener;
import unnamed.TaskScheduler;
import unnamed.UiDraw;

/**
 * Singleton made by start. One thread runs the frame loop at about 30 fps, and scene loads run on
 * separate SceneSwitcher threads.
 */
public class GameEngine implements PointerListener, Listener, Runnable, CommandListener {
	/**
	 * Null until start assigns it.
	 */
	private static GameEngine instance;
	private GameMIDlet midlet;
	private EngineCanvas canvas;
	private DebugForm debugForm;
	private Command backCommand;
	private Thread thread;
	private boolean running;
	private int fps;
	private boolean debugMode = false;
	private Graphics graphics;
	private LoadableScreen currentScene;
	private int height;
	private int width;
	// while set, the loading or skip screen is drawn instead of the scene
	private boolean showingLoadScreen;
	private int timePerFrame;
	/**
	 * Serves as both the initial length of scenes and the amount added each time addScene grows
	 * it.
	 */
	private byte capacityStep = 5;
	/**
	 * A scene's index is its slot here, set by addScene and used by setScene.
	 */
	private LoadableScreen[] scenes;
	private boolean paused;
	/**
	 * 10 draws the closing effect (squares growing to cover) and 0 draws the opening effect
	 * (squares shrinking). effectTick counts frames within the current phase.
	 */
	private static int effectType = 10;
	private static int effectTick = 0;
	private static boolean effecting = false;

	private boolean isSwitching = false;
	/**
	 * The slot the loop hands to startSceneSwitch once the closing effect covers the screen.
	 */
	private byte nextSceneIndex = 0;
	/**
	 * runSceneChange compares this with the game scene to decide whether to raise the skip hint.
	 */
	private byte requestedSceneIndex = 0;
	/**
	 * While set, the loop holds the task scheduler paused, skips scene updates and draws the skip
	 * hint. The next key press or tap clears it.
	 */
	public static boolean requestSkip = false;
	public static GameScreen gameScreen = null;

	private String waitText = "请稍等...";
	private int waitTextX;
	private int waitTextY;

	protected GameEngine() {
	}

	public final LoadableScreen getScene(byte index) {
		return scenes[index];
	}

	protected void init() {
	}

	/**
	 * Takes the first empty slot. When every slot is full, it copies the array into one
	 * capacityStep longer and recurses, and the recursion lands in the first new slot. For
	 * example, with 5 slots full, the sixth scene grows the array to 10 and gets index 5.
	 */
	public final byte addScene(LoadableScreen scene) {
		for (byte index = 0; index < scenes.length; index++) {
			if (scenes[index] == null) {
				scenes[index] = scene;
				scene.setIndex(index);
				return index;
			}
		}
		LoadableScreen[] grown = new LoadableScreen[scenes.length + capacityStep];
		for (int i = 0; i < scenes.length; i++) {
			grown[i] = scenes[i];
		}
		scenes = null;
		scenes = grown;
		return addScene(scene);
	}

	/**
	 * Runs on the MIDlet constructor's thread. The loop thread starts before init, so until a
	 * scene is set the frames only clear the buffer to black.
	 */
	protected static void start(GameMIDlet midlet) {
		instance = new MainScreen();
		instance.midlet = midlet;
		instance.canvas = new EngineCanvas(true);
		instance.canvas.setEngine(instance);
		instance.canvas.setPointerListener(instance);
		instance.graphics = instance.canvas.getBufferGraphics();
		instance.width = instance.canvas.getWidth();
		instance.height = instance.canvas.getHeight();
		Font font = Font.getDefaultFont();
		int textWidth = font.stringWidth(instance.waitText);
		int textHeight = font.getHeight();
		// Centres the wait text. For example, a width of 240 and a text width of 60 give x = 90.
		// The skip hint reuses the same position.
		instance.waitTextX = (instance.width - textWidth) >> 1;
		instance.waitTextY = (instance.height - textHeight) >> 1;
		instance.canvas.setKeyListener(instance);
		instance.debugForm = new DebugForm("调试信息");
		instance.backCommand = new Command("返回", Command.SCREEN, 2);
		instance.debugForm.addCommand(instance.backCommand);
		instance.debugForm.setCommandListener(instance);
		instance.running = true;
		instance.scenes = new LoadableScreen[instance.capacityStep];
		// Integer division gives 33 ms per frame.
		instance.timePerFrame = 1000 / 30;
		instance.showCanvas();
		instance.thread = new Thread(instance);
		instance.thread.start();
		instance.init();
		instance.debugForm.append("width:" + instance.canvas.copyBuffer().getWidth());
		instance.debugForm.append("height:" + instance.canvas.copyBuffer().getHeight());
		ConfigReader config = new ConfigReader();
		config.load("/config.ini");
		try {
			String mode = config.get("debug");
			// Any case of "true" enables debug. A missing key or any other value disables it.
			if (mode != null && mode.toLowerCase().equals("true")) {
				instance.debugMode = true;
			} else {
				instance.debugMode = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			instance.showError(e);
		}
		try {
			// The platform string is cut at the first '-', or failing that at the first '_'. For
			// example, "ABC-12" becomes "ABC" and the key looked up is "ABC.font".
			String key = System.getProperty("microedition.platform");
			int subIdx = key.indexOf("-");
			if (subIdx == -1) {
				subIdx = key.indexOf("_");
			}
			if (subIdx != -1) {
				key = key.substring(0, subIdx);
			}
			if (instance.debugMode) {
				instance.debugForm.append("microedition.platform:" + key);
			}
			String value = config.get(key + ".font");
			if (value != null) {
				// One field is passed to Font.getFont as a font specifier, and three fields as
				// face, style and size. A parse failure, or a value with two fields failing on
				// fields[2], lands in the catch below and leaves the canvas font unchanged.
				String[] fields = UiDraw.splitString(value, ',');
				Font configFont;
				if (fields.length == 1) {
					int specifier = Integer.parseInt(fields[0]);
					configFont = Font.getFont(specifier);
				} else {
					int face = Integer.parseInt(fields[0]);
					int style = Integer.parseInt(fields[1]);
					int size = Integer.parseInt(fields[2]);
					configFont = Font.getFont(face, style, size);
				}
				instance.canvas.setFont(configFont);
			}
		} catch (Exception e) {
			e.printStackTrace();
			instance.showError(e);
		}
		instance.debugMode = false;
	}

	public final int getScreenHeight() {
		return this.height;
	}

	public final int getScreenWidth() {
		return this.width;
	}

	/**
	 * Leaving any scene outside the listed set shows the loading text. Leaving a listed scene
	 * shows it only when entering the game, home-menu or title scene. With no current scene the
	 * flag keeps its value. isSwitching stops scene painting until runSceneChange ends.
	 */
	private void startSceneSwitch(LoadableScreen scene) {
		if (currentScene != null) {
			int current = currentScene.getIndex();
			int next = scene.getIndex();
			if (current != MainScreen.logoScene && current != MainScreen.propertyShopScene && current != MainScreen.carShopScene
					&& current != MainScreen.gameSetupScene && current != MainScreen.challengeModeScene
					&& current != MainScreen.modeSelectScene && current != MainScreen.shopMenuScene && current != MainScreen.myHomeScene) {
				showingLoadScreen = true;
			} else {
				showingLoadScreen = false;
				if (next == MainScreen.gameScene || next == MainScreen.homeMenuScene || next == MainScreen.titleScene) {
					showingLoadScreen = true;
				}
			}
		}
		// Set before the loader thread starts, so the loop stops painting the scene that
		// runSceneChange is about to unload.
		isSwitching = true;
		SceneSwitcher switcher = new SceneSwitcher(this, scene);
		switcher.start();
	}

	/**
	 * For scenes other than logo this only arms the effect. The loop starts the switch once the
	 * closing effect covers the screen. Logo switches at once with no effect.
	 */
	public final void setScene(byte index) {
		requestedSceneIndex = index;
		nextSceneIndex = index;
		if (requestedSceneIndex == MainScreen.gameScene) {
			requestedSceneIndex = MainScreen.gameScene;
		}
		effecting = true;
		if (index != MainScreen.logoScene) {
			effecting = true;
		} else {
			effecting = false;
			LoadableScreen scene = scenes[index];
			startSceneSwitch(scene);
		}
	}

	/**
	 * Runs on a SceneSwitcher thread. The old scene is unloaded before the new one loads. The
	 * sleeps keep the loading text up: 2 s after leaving an unlisted scene, plus 1.5 s when
	 * entering the home menu or the title.
	 */
	protected void runSceneChange(LoadableScreen scene) {
		// Unloading happens on this thread while the loop keeps drawing the loading text or a
		// blank frame.
		if (currentScene != null) {
			currentScene.unload();
		}
		if (currentScene != null) {
			int current = currentScene.getIndex();
			if (current != MainScreen.logoScene && current != MainScreen.propertyShopScene && current != MainScreen.carShopScene
					&& current != MainScreen.gameSetupScene && current != MainScreen.challengeModeScene && current != MainScreen.modeSelectScene
					&& current != MainScreen.shopMenuScene && current != MainScreen.myHomeScene) {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			int nextIndex = scene.getIndex();
			if (nextIndex == MainScreen.homeMenuScene || nextIndex == MainScreen.titleScene) {
				try {
					Thread.sleep(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// With a null scene the old one is still unloaded, and currentScene becomes null, so
		// frames only clear the buffer.
		if (scene != null) {
			scene.load();
		}

		// currentScene changes only after load returns.
		currentScene = scene;
		// For the game scene, unless the tutorial is pending, the skip hint stays up and the game
		// pauses until a press. gameScreen must already be set.
		if (requestedSceneIndex == MainScreen.gameScene) {
			if (!MainScreen.tutorialPending) {
				requestSkip = true;
				gameScreen.pauseGame();
			} else {
				showingLoadScreen = false;
			}
		} else {
			showingLoadScreen = false;
		}
		// Cleared last, so the loop resumes painting only once currentScene and the load-screen
		// flags are final.
		isSwitching = false;
	}

	public final LoadableScreen getCurrentScene() {
		return currentScene;
	}

	public final EngineCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Does nothing unless debugMode is set. Otherwise it appends the exception class name and
	 * message and switches the display to the debug form, which also sets paused.
	 */
	public final void showError(Exception e) {
		if (!debugMode) {
			return;
		}
		String name = e.getClass().getName();
		String message = e.getMessage();
		debugForm.append(name);
		if (message != null) {
			debugForm.append(message);
		}
		debugForm.append("\n");
		this.showDebugForm();
	}

	public final DebugForm getDebugForm() {
		return debugForm;
	}

	public static GameEngine getInstance() {
		return instance;
	}

	private void showDebugForm() {
		midlet.display.setCurrent(debugForm);
		pause();
	}

	private void showCanvas() {
		midlet.display.setCurrent(canvas);
		resume();
	}

	/**
	 * The back command on the debug form returns to the canvas and clears paused.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			showCanvas();
		}
	}

	/**
	 * While the loading screen shows, a key press is dropped unless a skip is pending. Then it
	 * clears both flags, resumes the scheduler and game, and still reaches the scene.
	 */
	public final void onKeyPressed(int keyCode, int keyState) {
		if (showingLoadScreen) {
			if (requestSkip) {
				requestSkip = false;
				showingLoadScreen = false;
				TaskScheduler.endPause();
				gameScreen.resumeGame();
			} else {
				return;
			}
		}

		// In debug mode the star key opens the debug form instead of reaching the scene.
		if (debugMode && keyCode == Canvas.KEY_STAR) {
			showDebugForm();
			return;
		}

		if (currentScene != null) {
			currentScene.onKeyPressed(keyCode, keyState);
		}
	}

	public final void onKeyReleased(int keyCode, int keyState) {
		// Releases are dropped for as long as the loading or skip screen is up.
		if (showingLoadScreen) {
			return;
		}
		if (currentScene != null) {
			currentScene.onKeyReleased(keyCode, keyState);
		}
	}

	public void pause() {
		paused = true;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public void resume() {
		paused = false;
	}

	public final void stop() {
		running = false;
	}

	public void run() {
		long startTime = System.currentTimeMillis();
		int frameCount = 0;
		long pastTime;

		while (running) {
			try {
				pastTime = System.currentTimeMillis();
				// While a skip is pending, beginPause is called every frame and the scene is not
				// updated. So the game stays frozen until onKeyPressed or onPointerPressed calls
				// endPause.
				if (requestSkip) {
					TaskScheduler.beginPause();
				} else {
					TaskScheduler.update();
				}
				if (currentScene != null) {
					if (!requestSkip) {
						currentScene.update();
					}
				}

				// Undoes any translation left by the previous paint, so the clear and the overlays
				// below are drawn from the buffer origin.
				if (graphics != null) {
					int dx = graphics.getTranslateX();
					int dy = graphics.getTranslateY();
					graphics.translate(-dx, -dy);
				}

				graphics.setColor(0);
				graphics.setClip(0, 0, width, height);
				graphics.fillRect(0, 0, width, height);

				// The load flag outranks the scene. While a switch runs without it, only the
				// cleared black frame is shown.
				if (showingLoadScreen) {
					if (!requestSkip) {
						drawLoading(graphics);
					} else {
						drawSkipHint(graphics);
					}
				} else if (!this.isSwitching) {
					if (null != this.currentScene) {
						this.currentScene.paint(graphics);
					}
				}
				// The screen is tiled in 16-pixel cells. The loops run to width/16 and height/16
				// inclusive, so a partial last column or row is covered too.
				if (effecting) {
					graphics.setClip(0, 0, width, height);
					graphics.setColor(0);

					switch (effectType) {
					case 0:
						for (int y = height / 16; y >= 0; y--) {
							for (int x = width / 16; x >= 0; x--) {
								// Opening phase: each square is inset by the tick on each side.
								// Its size is 16 minus twice the tick, reaching 0 at tick 8, which
								// ends the effect.
								graphics.fillRect((x << 4) + effectTick, (y << 4) + effectTick, 16 - (effectTick << 1), 16 - (effectTick << 1));
							}
						}

						if ((effectTick << 1) >= 16) {
							effecting = false;
							effectTick = 0;
							effectType = 10;
						}

						break;
					default:
						break;
					case 10:
						graphics.setColor(0);

						for (int y = height / 16; y >= 0; y--) {
							for (int x = width / 16; x >= 0; x--) {
								// Closing phase: each square grows 2 px per frame around its cell
								// centre, starting at offset 8 - tick with size 2*tick. At tick 9
								// it is 18 px, which passes 16, so the cells overlap and the
								// screen is covered.
								graphics.fillRect((x << 4) + 8 - effectTick, (y << 4) + 8 - effectTick, effectTick << 1, effectTick << 1);
							}
						}

						if ((effectTick << 1) > 16) {
							effectTick = 0;
							effectType = 0;
							// The switch starts from the loop thread once the screen is covered.
							// The opening effect then plays over whatever the load flags make the
							// loop draw.
							startSceneSwitch(scenes[nextSceneIndex]);
						}
					}

					++effectTick;
				}

				if (debugMode) {
					graphics.setClip(0, 0, width, height);
					graphics.setColor(65280);
					// The fps counter is drawn in green, 50 px above the bottom edge.
					graphics.drawString(fps + "", 0, canvas.getHeight() - 50, 0);
				}
				canvas.refresh();
				long gapTime = pastTime - startTime;
				// After at least 1000 ms since the window began, the frames counted in it become
				// fps and a new window starts.
				if (gapTime >= 1000) {
					startTime = pastTime;
					fps = frameCount;
					frameCount = 0;
				} else {
					++frameCount;
				}
				long nowTime = System.currentTimeMillis();
				long timeout = nowTime - pastTime;
				// Sleeps the rest of the 33 ms budget. For example, a 12 ms frame sleeps 21 ms,
				// and a frame over budget does not sleep.
				if (timeout < timePerFrame) {
					try {
						Thread.sleep(timePerFrame - timeout);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				long sleepTime = System.currentTimeMillis();
				sleepTime -= pastTime;
				// A frame that took over 3 s, sleep included, is handled as if the canvas had been
				// hidden.
				if (sleepTime > 3000L) {
					onCanvasHidden();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showError(e);
			}
		}
		// Reached only after stop clears running.
		midlet.notifyDestroyed();
	}

	protected void drawSkipHint(Graphics g) {
		g.setColor(0xffffff);
		g.drawString("press and key to skip!", waitTextX, waitTextY, 0);
	}

	protected void drawLoading(Graphics g) {
		graphics.setColor(0xffffff);
		graphics.drawString(this.waitText, waitTextX, waitTextY, 0);
	}

	public void onCanvasHidden() {
	}

	public void onCanvasShown() {
	}

	public final void log(Object object) {
		debugForm.append(object + "\n");
	}

	/**
	 * Unlike presses, drags and releases are passed to the scene even while the loading screen
	 * shows.
	 */
	public final boolean onPointerDragged(int x, int y) {
		currentScene.onPointerDragged(x, y);
		return true;
	}

	/**
	 * While the loading screen shows, a tap only ends a pending skip and never reaches the scene.
	 */
	public final boolean onPointerPressed(int x, int y) {
		if (showingLoadScreen) {
			if (requestSkip) {
				requestSkip = false;
				showingLoadScreen = false;
				TaskScheduler.endPause();
				gameScreen.resumeGame();
			}
		} else {
			currentScene.onPointerPressed(x, y);
		}
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		currentScene.onPointerReleased(x, y);
		return true;
	}
}
