/*
 * Stand-in for the cocos2d engine, which no registry serves: a sprite's opacity from 255 to 0.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Sprite;

public class FadeOut extends IntervalAction {

	private FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut action(float duration) {
		return new FadeOut(duration);
	}

	@Override
	protected void update(float t) {
		((Sprite) target).setOpacity((int) (255 * (1 - t)));
	}
}
