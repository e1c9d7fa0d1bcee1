// Stand-in for the cocos2d-android engine, which no registry serves: a sprite is a texture and the rect shown of it.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private CGRect rect;

	public CCSprite(String filename) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		anchorPoint = CGPoint.ccp(0.5f, 0.5f);
		setTextureRect(0, 0, texture.width, texture.height, false);
	}

	/**
	 * The sheet is ignored here, whereas the engine's sprite draws from the sheet's texture.
	 */
	public CCSprite(CCSpriteSheet sheet, CGRect rect) {
		anchorPoint = CGPoint.ccp(0.5f, 0.5f);
		setTextureRect(rect);
	}

	public static CCSprite sprite(String filename) {
		return new CCSprite(filename);
	}

	public static CCSprite sprite(CCSpriteSheet sheet, CGRect rect) {
		return new CCSprite(sheet, rect);
	}

	public void setTextureRect(CGRect r) {
		setTextureRect(r.origin.x, r.origin.y, r.size.width, r.size.height, false);
	}

	public void setTextureRect(float x, float y, float w, float h, boolean rotated) {
		rect = CGRect.make(x, y, w, h);
		contentSize = CGSize.make(w, h);
	}

	public CGRect getTextureRect() {
		return rect;
	}
}
