/*
 * A cocos2d interval action that moves its target by a fixed total offset over its duration,
 * adding each frame only the part of the offset not yet applied.
 */
package com.dalsatix.pataki;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCMoveByOffset extends CCIntervalAction {
	protected float movx,movy,addx,addy,addedx=0,addedy=0;

	public CCMoveByOffset(float t, int x,int y) {
		super(t);
		movx = x;
		movy = y;
	}
	public static CCMoveByOffset action(float duration,int x,int y) {
		return new CCMoveByOffset(duration,x,y);
	}

	//starts the action on the given target through CCIntervalAction
	public void start(CCNode aTarget){
		super.start(aTarget);
	}

	public void update(float t){
		// With movx 100 and t going from 0.3 to 0.5, the steps are 30 and then 20, so the total
		// moved always equals movx*t.
		addx = movx*t-addedx;
		addy = movy*t-addedy;
		addedx+=addx;
		addedy+=addy;
		target.addPosition(addx,addy);
	}
}
