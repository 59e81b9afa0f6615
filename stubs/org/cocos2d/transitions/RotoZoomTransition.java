/*
 * Stand-in for the cocos2d engine, which no registry serves: a transition; it shows no effect.
 */
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class RotoZoomTransition extends TransitionScene {

	public RotoZoomTransition(float duration, Scene scene) {
		super(duration, scene);
	}
}
