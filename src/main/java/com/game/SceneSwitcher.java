/*
 * Thread that runs one scene change, handing its scene to the engine's runSceneChange away from
 * the frame loop.
 */
package com.game;

import unnamed.LoadableScreen;

final class SceneSwitcher extends Thread {
	private GameEngine owner;
	private final LoadableScreen scene;

	SceneSwitcher(GameEngine owner, LoadableScreen scene) {
		this.owner = owner;
		this.scene = scene;
	}

	public final void run() {
		owner.runSceneChange(scene);
	}
}
