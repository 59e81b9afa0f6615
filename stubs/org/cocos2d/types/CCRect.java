/*
 * Stand-in for the cocos2d engine, which no registry serves: an axis-aligned rectangle given by
 * its lowest corner and its size.
 */
package org.cocos2d.types;

public class CCRect {
	public float x;
	public float y;
	public float width;
	public float height;

	public static CCRect make(float x, float y, float width, float height) {
		CCRect rect = new CCRect();
		rect.x = x;
		rect.y = y;
		rect.width = width;
		rect.height = height;
		return rect;
	}

	public static boolean containsPoint(CCRect rect, CCPoint point) {
		return point.x >= rect.x && point.x <= rect.x + rect.width
				&& point.y >= rect.y && point.y <= rect.y + rect.height;
	}

	public static boolean intersectsRect(CCRect a, CCRect b) {
		return a.x <= b.x + b.width && b.x <= a.x + a.width
				&& a.y <= b.y + b.height && b.y <= a.y + a.height;
	}
}
