/*
 * Stand-in for the cocos2d engine, which no registry serves: a text node. No font is read.
 */
package org.cocos2d.nodes;

public class Label extends Node {
	private String text;

	public static Label label(String text, String fontName, float fontSize) {
		Label label = new Label();
		label.text = text;
		return label;
	}

	public void setString(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
