// Stand-in for the cocos2d-android engine, which no registry serves: a sheet loads its image and lists its sprites.
package org.cocos2d.nodes;

public class CCSpriteSheet extends CCNode {
	/**
	 * Keeps no texture, unlike the engine's sheet.
	 */
	public static CCSpriteSheet spriteSheet(String filename) {
		CCTextureCache.sharedTextureCache().addImage(filename);
		return new CCSpriteSheet();
	}
}
