/*
 * Places a spark sprite at the fuse end and lets Pblast.moveAndRemove carry it along and then
 * remove it.
 */
package com.dalsatix.pataki;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The sparks on a lit cracker's fuse. They start at the fuse end that the orientation z names
 * (1 up, 2 right, 3 down, 4 left, 5-8 the same for small crackers), follow the cracker over mx,my
 * cells for time seconds and then remove themselves.
 */
class Psparks extends CCSprite {
	
	Psparks(CGPoint pos, int z, int mx, int my, int time) {
		super("defaultobject.png");
		// ori 0..3 covers z 1..4 and again z 5..8. For example, z 6 gives ori 1, so the spark sits
		// 0.325 GSgrid to the right.
		int ori = (z-1)%4;
		float fuse = CR.GSgrid*(z>4 ? 0.325f : 0.5f);
		setPosition(pos.x + (ori==1 ? fuse : ori==3 ? -fuse : 0), pos.y + (ori==0 ? fuse : ori==2 ? -fuse : 0));
		setScale(CR.GSgrid*0.2f/getContentSize().width);
		runAction(Pblast.moveAndRemove(time, mx*CR.GSgrid, my*CR.GSgrid));
	}
}
