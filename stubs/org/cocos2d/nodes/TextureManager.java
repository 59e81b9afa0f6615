/*
 * Stand-in for the cocos2d engine, which no registry serves: the image cache. It keeps each
 * image's size, read from the PNG header of the app's asset of that name.
 */
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

public class TextureManager {
	private static final TextureManager shared = new TextureManager();
	private final HashMap<String, int[]> textures = new HashMap<String, int[]>();

	public static TextureManager sharedTextureManager() {
		return shared;
	}

	/** The width and height of the image at this asset path. */
	public int[] addImage(String path) {
		// Unlike cocos2d, which returns a loaded texture, no pixels load here.
		int[] size = textures.get(path);
		if (size == null) {
			try (DataInputStream in = new DataInputStream(
					Director.sharedDirector().getActivity().getAssets().open(path))) {
				in.skipBytes(16); // signature, then the IHDR chunk's length and type
				size = new int[] { in.readInt(), in.readInt() };
			} catch (IOException e) {
				throw new IllegalArgumentException("no image " + path, e);
			}
			textures.put(path, size);
		}
		return size;
	}

	public void removeAllTextures() {
		textures.clear();
	}

	public int textureCount() {
		return textures.size();
	}
}
