/*
 * Stand-in for the cocos2d engine, which no registry serves: a layer of buttons. A touch that
 * goes down and comes up on the same visible button activates it.
 */
package org.cocos2d.menus;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Node;
import org.cocos2d.types.CCPoint;

import android.view.MotionEvent;

public class Menu extends Layer {
	private MenuItemImage selectedItem;

	private Menu(MenuItemImage... items) {
		isTouchEnabled_ = true;
		for (MenuItemImage item : items) {
			addChild(item);
		}
	}

	public static Menu menu(MenuItemImage... items) {
		return new Menu(items);
	}

	private MenuItemImage itemAt(MotionEvent event) {
		if (!isVisible()) {
			return null;
		}
		CCPoint point = Director.sharedDirector().convertToGL(event.getX(), event.getY());
		for (Node child : getChildren()) {
			MenuItemImage item = (MenuItemImage) child;
			if (item.contains(point.x - getPositionX(), point.y - getPositionY())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selectedItem = itemAt(event);
		return selectedItem != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		MenuItemImage item = selectedItem;
		selectedItem = null;
		if (item == null) {
			return false;
		}
		if (item == itemAt(event)) {
			item.activate();
		}
		return true;
	}
}
