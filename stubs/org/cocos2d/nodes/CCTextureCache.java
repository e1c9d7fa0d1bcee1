// Stand-in for the cocos2d-android engine, which no registry serves: loads each image from assets once, for its size.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<>();

	public static CCTextureCache sharedTextureCache() {
		return shared;
	}

	/** An image that is not in assets fails here, as it does in the engine. */
	public CCTexture2D addImage(String name) {
		CCTexture2D texture = textures.get(name);
		if (texture == null) {
			// Only the bounds are decoded here, whereas the engine loads the whole bitmap into a
			// GL texture.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				throw new IllegalArgumentException("Image not found: " + name, e);
			}
			texture = new CCTexture2D(bounds.outWidth, bounds.outHeight);
			textures.put(name, texture);
		}
		return texture;
	}
}
