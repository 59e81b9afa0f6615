/*
 * Stand-in for the cocos2d engine, which no registry serves: an image node, sized by the PNG of
 * that name in the app's assets. It draws nothing.
 */
package org.cocos2d.nodes;

public class Sprite extends Node {
	private final String path;
	private final int[] size;
	private int opacity = 255;

	protected Sprite(String path) {
		this.path = path;
		size = TextureManager.sharedTextureManager().addImage(path);
	}

	public static Sprite sprite(String path) {
		return new Sprite(path);
	}

	/** The image's own width, unscaled. */
	public float getWidth() {
		return size[0];
	}

	public float getHeight() {
		return size[1];
	}

	/**
	 * Never read here; cocos2d fades the sprite.
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public String getPath() {
		return path;
	}
}
