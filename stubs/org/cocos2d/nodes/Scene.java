/*
 * Stand-in for the cocos2d engine, which no registry serves: the root of what the director runs.
 */
package org.cocos2d.nodes;

public class Scene extends Node {

	public static Scene node() {
		return new Scene();
	}
}
