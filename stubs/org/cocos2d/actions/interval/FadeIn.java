/*
 * Stand-in for the cocos2d engine, which no registry serves: a sprite's opacity from 0 to 255.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Sprite;

public class FadeIn extends IntervalAction {

	private FadeIn(float duration) {
		super(duration);
	}

	public static FadeIn action(float duration) {
		return new FadeIn(duration);
	}

	@Override
	protected void update(float t) {
		((Sprite) target).setOpacity((int) (255 * t));
	}
}
