/*
 * Stand-in for the cocos2d engine, which no registry serves: a scene that hands over to its
 * scene once its time has passed. It shows no effect.
 */
package org.cocos2d.transitions;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;

public class TransitionScene extends Scene {
	private final Scene inScene;

	public TransitionScene(float duration, Scene scene) {
		inScene = scene;
		schedule("finish", duration);
	}

	public void finish(float dt) {
		unschedule("finish");
		Director.sharedDirector().replaceScene(inScene);
	}
}
