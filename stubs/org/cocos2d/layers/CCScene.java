// Stand-in for the cocos2d-android engine, which no registry serves: the scene that the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	/**
	 * Content size stays zero here, whereas the engine sizes a scene to the window.
	 */
	public static CCScene node() {
		return new CCScene();
	}
}
