/*
 * Stand-in for the cocos2d engine, which no registry serves: a node that may take touches once it
 * is in the running scene with isTouchEnabled_ set.
 */
package org.cocos2d.layers;

import org.cocos2d.nodes.Node;

import android.view.MotionEvent;

public class Layer extends Node {
	public boolean isTouchEnabled_;

	/** Returns whether the touch was taken; a plain layer ignores it. */
	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}
}
