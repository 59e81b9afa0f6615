/*
 * Stand-in for the cocos2d engine, which no registry serves: a button sized by its normal image
 * that calls target.selector() when activated. It draws nothing.
 */
package org.cocos2d.menus;

import org.cocos2d.nodes.Node;
import org.cocos2d.nodes.TextureManager;

public class MenuItemImage extends Node {
	private final int[] size;
	private final Object target;
	private final String selector;

	private MenuItemImage(int[] size, Object target, String selector) {
		this.size = size;
		this.target = target;
		this.selector = selector;
	}

	public static MenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		TextureManager.sharedTextureManager().addImage(selectedImage);
		return new MenuItemImage(TextureManager.sharedTextureManager().addImage(normalImage), target, selector);
	}

	/** Whether a point in the menu's coordinates falls on this item, as scaled. */
	boolean contains(float x, float y) {
		return isVisible() && Math.abs(x - getPositionX()) <= size[0] * Math.abs(getScaleX()) / 2
				&& Math.abs(y - getPositionY()) <= size[1] * Math.abs(getScaleY()) / 2;
	}

	void activate() {
		invoke(target, selector, new Class<?>[0]);
	}
}
