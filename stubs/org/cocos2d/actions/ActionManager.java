/*
 * Stand-in for the cocos2d engine, which no registry serves: the running actions, stepped by the
 * director each frame.
 */
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.Node;

public class ActionManager {
	private static final ActionManager shared = new ActionManager();
	private final ArrayList<Action> actions = new ArrayList<Action>();

	public static ActionManager sharedManager() {
		return shared;
	}

	public void addAction(Action action, Node target) {
		action.startWithTarget(target);
		actions.add(action);
	}

	public void removeAllActions() {
		actions.clear();
	}

	public void removeAllActions(Node target) {
		actions.removeIf(action -> action.getTarget() == target);
	}

	public int actionCount() {
		return actions.size();
	}

	public void update(float dt) {
		for (Action action : new ArrayList<Action>(actions)) {
			action.step(dt);
			if (action.isDone()) {
				actions.remove(action);
			}
		}
	}
}
