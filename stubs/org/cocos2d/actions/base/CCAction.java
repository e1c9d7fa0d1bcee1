// Stand-in for the cocos2d-android engine, which no registry serves: an action that the director steps on a node.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void start(CCNode aTarget) {
		target = aTarget;
	}

	public void stop() {
		target = null;
	}

	public CCNode getTarget() {
		return target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
