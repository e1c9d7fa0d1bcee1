/*
 * Builds short-lived sprites whose actions end by detaching them. moveAndRemove overrides stop()
 * so that the finished move removes its target, and Pblast and Psparks both rely on it.
 */
package com.dalsatix.pataki;

import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.nodes.CCSprite;

/**
 * The blast where a cracker burnt: a flash of the given size that grows for half a second and then
 * removes itself.
 */
class Pblast extends CCSprite {
	
	Pblast(int size, float x, float y) {
		super("defaultobject.png");
		setPosition(x, y);
		setScale(size/getContentSize().width);
		runAction(CCScaleBy.action(0.5f, 2));
		// A zero move serves as a 0.5 s timer that ends together with the scale-up.
		runAction(moveAndRemove(0.5f,0,0));
	}
	
	/**
	 * Moves its target by x,y over time seconds and then takes it off its parent.
	 */
	static CCMoveByOffset moveAndRemove(float time, int x, int y) {
		return new CCMoveByOffset(time, x, y)
		{
			public void stop()
			{
				target.getParent().removeChild(target, true);
				super.stop();
			}
		};
	}
}
