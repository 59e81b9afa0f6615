/*
 * Stand-in for the cocos2d engine, which no registry serves: the node tree that scenes, layers,
 * sprites, labels and menu items share, with its schedules and actions. It draws nothing.
 */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;

public class Node {
	private final ArrayList<Node> children = new ArrayList<Node>();
	private Node parent;
	private int zOrder;
	private float positionX;
	private float positionY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float rotation;
	private boolean visible = true;
	// selector -> { interval, time since its last call }
	private final LinkedHashMap<String, float[]> timers = new LinkedHashMap<String, float[]>();

	public void addChild(Node child) {
		addChild(child, 0);
	}

	/** Children are kept in z order; among equal z, in the order they were added. */
	public void addChild(Node child, int z) {
		child.parent = this;
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
	}

	public void removeChild(Node child, boolean cleanup) {
		if (children.remove(child)) {
			child.parent = null;
			if (cleanup) {
				child.cleanup();
			}
		}
	}

	private void cleanup() {
		ActionManager.sharedManager().removeAllActions(this);
		timers.clear();
		for (Node child : children) {
			child.cleanup();
		}
	}

	public List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void runAction(Action action) {
		ActionManager.sharedManager().addAction(action, this);
	}

	/** From now on, while this node is in the running scene, selector(float) runs every interval. */
	public void schedule(String selector, float interval) {
		timers.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	/** Advances this node's schedules, then its children's: the director's frame for one node. */
	void tick(float dt) {
		for (String selector : new ArrayList<String>(timers.keySet())) {
			float[] timer = timers.get(selector);
			if (timer == null) {
				continue;
			}
			timer[1] += dt;
			while (timer[1] >= timer[0] && timers.get(selector) == timer) {
				timer[1] -= timer[0];
				invoke(this, selector, new Class<?>[] { Float.TYPE }, timer[0]);
			}
		}
		for (Node child : getChildren()) {
			if (child.parent == this) {
				child.tick(dt);
			}
		}
	}

	/** Calls a public method of the target; the game's classes are not public. */
	public static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		try {
			Method method = target.getClass().getMethod(name, types);
			method.setAccessible(true);
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
