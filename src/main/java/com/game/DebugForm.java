package com.game;

import javax.microedition.lcdui.Form;

/**
 * Holds debug text. GameEngine gives it a back command to the canvas.
 */
public final class DebugForm extends Form {
	public DebugForm(String title) {
		super(title);
	}
}
