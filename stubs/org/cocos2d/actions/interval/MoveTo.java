/*
 * Stand-in for the cocos2d engine, which no registry serves: moves a node in a straight line to a
 * point over the duration.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Node;

public class MoveTo extends IntervalAction {
	private final float endX;
	private final float endY;
	private float startX;
	private float startY;

	private MoveTo(float duration, float x, float y) {
		super(duration);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float duration, float x, float y) {
		return new MoveTo(duration, x, y);
	}

	@Override
	public void startWithTarget(Node target) {
		super.startWithTarget(target);
		startX = target.getPositionX();
		startY = target.getPositionY();
	}

	@Override
	protected void update(float t) {
		if (t >= 1) {
			target.setPosition(endX, endY);
		} else {
			target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
		}
	}
}
