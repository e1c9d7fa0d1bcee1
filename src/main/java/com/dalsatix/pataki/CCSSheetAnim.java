/*
 * An interval action that steps a sprite down a vertical strip of sprite-sheet frames, showing one
 * texture rect per time slot. patakiAnim builds a four-frame strip and picks its column from a
 * direction value.
 */
package com.dalsatix.pataki;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCSprite;

public class CCSSheetAnim extends CCIntervalAction {
	
	int currentFrame=-1,newFrameTime=0;
	int startx;
	int starty;
	int width, height;
	int frames;
	
	protected CCSSheetAnim(float d,int width,int height,int startx,int starty,int frames) {
		super(d);
		this.frames = frames;
		this.width = width;
		this.height = height;
		this.startx = startx;
		this.starty = starty;
	}
	/**
	 * z%4 picks the column: 0 gives column 3, 1 gives 0, 2 gives 1 and 3 gives 2, all in row 1
	 * with GSgrid-sized frames. A negative z gives a negative remainder and a null result.
	 */
	static CCSSheetAnim patakiAnim(float time,int z){
		CCSSheetAnim anim;
		switch(z%4){
			case 0:
				anim = new CCSSheetAnim(time,
						CR.GSgrid, CR.GSgrid,
						CR.GSgrid*3, CR.GSgrid*1,
						4
					);
				break;
			case 1:
				anim = new CCSSheetAnim(time,
						CR.GSgrid, CR.GSgrid,
						CR.GSgrid*0, CR.GSgrid*1,
						4
					);
				break;
			case 2:
				anim = new CCSSheetAnim(time,
						CR.GSgrid, CR.GSgrid,
						CR.GSgrid*1, CR.GSgrid*1,
						4
					);
				break;
			case 3:
				anim = new CCSSheetAnim(time,
						CR.GSgrid, CR.GSgrid,
						CR.GSgrid*2, CR.GSgrid*1,
						4
					);
				break;
			default:
				anim = null;
				break;
		}
		return anim;
	}
	
	public void update(float t){
		// With 4 frames, t is cut into 5 slots. Each new slot below 4 shows the current rect and
		// then moves starty down one frame. So t=0 shows the first frame, t=0.6 shows the fourth,
		// and slot 4 (t≥0.8) changes nothing.
		newFrameTime = (int) ((frames+1)*t);
		if(newFrameTime>currentFrame && newFrameTime<frames){
			((CCSprite)target).setTextureRect(startx, starty, width, height, false);
			starty+=height;
			currentFrame = newFrameTime;
		}
	}
}
