/*
 * Stand-in for the cocos2d engine, which no registry serves: one action, then the other.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Node;

public class Sequence extends IntervalAction {
	private final IntervalAction first;
	private final IntervalAction second;
	private boolean secondStarted;

	private Sequence(IntervalAction first, IntervalAction second) {
		super(first.duration + second.duration);
		this.first = first;
		this.second = second;
	}

	public static Sequence actions(IntervalAction first, IntervalAction second) {
		return new Sequence(first, second);
	}

	@Override
	public void startWithTarget(Node target) {
		super.startWithTarget(target);
		first.startWithTarget(target);
		secondStarted = false;
	}

	@Override
	public void step(float dt) {
		if (!first.isDone()) {
			first.step(dt);
			return;
		}
		if (!secondStarted) {
			second.startWithTarget(target);
			secondStarted = true;
		}
		second.step(dt);
	}

	@Override
	public boolean isDone() {
		return secondStarted && second.isDone();
	}

	/**
	 * This stub leaves update empty and steps both actions in step; cocos2d's Sequence drives them
	 * from update.
	 */
	@Override
	protected void update(float t) {
	}
}
