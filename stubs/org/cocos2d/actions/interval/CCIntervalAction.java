// Stand-in for the cocos2d-android engine, which no registry serves: an action that lasts a given time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCIntervalAction extends CCAction {
	private final float duration;
	private float elapsed;

	protected CCIntervalAction(float d) {
		duration = d;
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		// The first step's dt counts here, whereas the engine starts elapsed at 0.
		elapsed += dt;
		update(Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** t runs from 0 to 1 over the duration. */
	public void update(float t) {
	}
}
