// Stand-in for the cocos2d-android engine, which no registry serves: scales a node by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
	private final float factor;
	private float startScale;

	protected CCScaleBy(float duration, float factor) {
		super(duration);
		this.factor = factor;
	}

	public static CCScaleBy action(float duration, float factor) {
		return new CCScaleBy(duration, factor);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		startScale = aTarget.getScale();
	}

	@Override
	public void update(float t) {
		target.setScale(startScale * (1 + (factor - 1) * t));
	}
}
