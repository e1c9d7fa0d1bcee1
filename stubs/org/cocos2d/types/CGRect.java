// Stand-in for the cocos2d-android engine, which no registry serves: a rectangle, with only what the game calls.
package org.cocos2d.types;

public class CGRect {
	public final CGPoint origin = CGPoint.zero();
	public final CGSize size = new CGSize();

	public static CGRect make(float x, float y, float w, float h) {
		CGRect rect = new CGRect();
		rect.set(x, y, w, h);
		return rect;
	}

	public void set(float x, float y, float w, float h) {
		origin.x = x;
		origin.y = y;
		size.width = w;
		size.height = h;
	}

	public static boolean containsPoint(CGRect rect, CGPoint p) {
		return p.x >= rect.origin.x && p.x <= rect.origin.x + rect.size.width
				&& p.y >= rect.origin.y && p.y <= rect.origin.y + rect.size.height;
	}
}
