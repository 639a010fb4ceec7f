package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	Display display = Display.getDisplay(this);
	private GameEngine engine;

	public GameMIDlet() {
		// start must run first: it builds the singleton, and getInstance returns null until it
		// has.
		GameEngine.start(this);
		engine = GameEngine.getInstance();
	}

	protected void destroyApp(boolean unconditional) {

	}

	protected void pauseApp() {
		Form form = engine.getDebugForm();
		form.append("pauseApp");
		engine.pause();
	}

	protected void startApp() {
		Form form = engine.getDebugForm();
		form.append("startApp");
		engine.resume();
	}

}
