/*
 * Stand-in for the cocos2d engine, which no registry serves: something done to a node over time.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.Node;

public abstract class Action {
	protected Node target;

	public void startWithTarget(Node target) {
		this.target = target;
	}

	public Node getTarget() {
		return target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
