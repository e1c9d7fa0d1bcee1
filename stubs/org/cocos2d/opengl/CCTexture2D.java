// Stand-in for the cocos2d-android engine, which no registry serves: a texture is only the size of its image.
package org.cocos2d.opengl;

public class CCTexture2D {
	public final int width, height;

	public CCTexture2D(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
