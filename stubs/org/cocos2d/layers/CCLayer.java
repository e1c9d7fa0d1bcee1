// Stand-in for the cocos2d-android engine, which no registry serves: a layer, and whether it takes touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean isTouchEnabled;

	public static CCLayer node() {
		return new CCLayer();
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}

	/**
	 * Only a flag here, whereas the engine also registers the layer with its touch dispatcher.
	 */
	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}
}
