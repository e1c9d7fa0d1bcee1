/*
 * Runs one puzzle level as a cocos2d layer. It reads a level file giving the board size, the match
 * count and the board objects, draws the grid and places the cracker sprites. A touch can press a
 * UI button, pan the board or light a cracker with a match. A lit cracker moves through a
 * PatakiMove action, and the action's stop burns it, drops it or ends its move; each of those
 * calls update_step, which decides a win or loss or starts the rotators. Static fields (instance,
 * _crackers, the sheets, stats, levelEnded) carry shared state to the inner classes, and tags
 * group children: 100 fixed UI, 101 grid tiles, 102 board objects.
 */
package com.dalsatix.pataki;

import android.util.Log;
import android.view.MotionEvent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GameLayer extends CCLayer
{
	/**
	 * Set by the constructor; Pataki and CallMethod use it to add blasts and sparks and to run
	 * actions on the current layer.
	 */
	static GameLayer instance;
	public static final int tag = 1;
	/**
	 * Becomes true once a match burns a cracker; reset with newMap false returns early unless it
	 * is set.
	 */
	static boolean replayValid = false;
	/**
	 * Per-level stats, zeroed by reset and added into the CR.GD totals when update_step ends the
	 * level.
	 */
	static int stat_matches_used = 0,stat_crackers_burst=0,stat_small_crackers_burst=0;
	static CCSpriteSheet crackerSheet, grids, ui1;

	/**
	 * Once set, update_step ignores further calls until reset clears it, so a level is scored only
	 * once.
	 */
	static boolean levelEnded = false;
	/**
	 * Ax/Ay hold the screen point the current drag step is measured from; maxx/maxy are the board
	 * size in cells, read from the level file.
	 */
	int Ax, Ay, maxx, maxy;
	/**
	 * Board corners in layer coordinates: set by setgrid, then shifted with every pan step so
	 * ccTouchesMoved can clamp panning.
	 */
	float map_topleft_x, map_topleft_y, map_bottomright_x, map_bottomright_y;
	boolean rotating = false, paused = false, moving = false, paused_when_moving = false;
	/**
	 * lit_crackers counts running PatakiMove actions (raised in start, lowered by
	 * burn/fall/endmove); current_ckrs counts crackers with z > 0 still in play; no_of_rotates
	 * counts objects with z -2 or -3.
	 */
	int mat = 0, lit_crackers = 0,no_of_rotates=0,current_ckrs=0;
	/**
	 * offx/offy are the pixel origin of cell (0,0) and change when panning; allowed_dist_from_edge
	 * is in cells.
	 */
	int allowed_dist_from_edge = 2, offx = 0, offy = 0;
	final float MDT= 1.0f,sMDT= 1.2f; //MDT => move duration Time, sMDT -> smove duration time;
	CCMoveByOffset moreAppsMove=null;
	boolean moreAppsVisible=false,optionsClosed=false,welcomeDismissed=false;
	boolean allowMove=true;
	int lno;
	static ArrayList<Pataki> _crackers;
	CCSprite moreApps, menu, wel,match;
	static int ckrsBrstInThisLev;

	public GameLayer(int lev)
	{
		// The sheets and _crackers must exist before loadLevel, because setgrid and the Pataki
		// constructor add sprites to them; the match sprite is built afterwards so mat is already
		// known.
		lno = lev;
		ui1 = CCSpriteSheet.spriteSheet("ui1_" + CR.Sgrid + ".png");
		
		crackerSheet = CCSpriteSheet.spriteSheet("crackers" + CR.GSgrid + ".png");
		grids = CCSpriteSheet.spriteSheet("grids" + CR.GSgrid + ".png");
		_crackers = new ArrayList<Pataki>();
		
		loadLevel(true);
		
		moreApps = CCSprite.sprite(ui1,CGRect.make(0, 3.5f * CR.Sgrid, 2.25f * CR.Sgrid, 1.5f *CR.Sgrid));
		menu = CCSprite.sprite(ui1,CGRect.make(4 *CR.Sgrid, CR.Sgrid, CR.Sgrid,CR.Sgrid));
		wel = CCSprite.sprite(ui1,CGRect.make(2.28f * CR.Sgrid, 3.5f * CR.Sgrid,  2.72f * CR.Sgrid, 1.5f * CR.Sgrid));
		ui1.addChild(wel);
		wel.setPosition(CR.winsize.width * 0.5f, CR.winsize.height + 2 * CR.Sgrid);
		
		CGRect matchR;
		// Each match count has its own half-Sgrid-wide column, e.g. mat 3 gives x = 1.5 * Sgrid;
		// setmatch uses the same formula.
		matchR = CGRect.make(CR.Sgrid *0.5f * mat,0,0.5f *CR.Sgrid,CR.Sgrid);
		
		match = CCSprite.sprite(ui1, matchR);
	
		// The rect is reset for the matchD sprite.
		matchR.set(3 * CR.Sgrid, CR.Sgrid, CR.Sgrid,CR.Sgrid);
		
		CCSprite matchD = CCSprite.sprite(ui1,matchR);
		
		if(CR.toScale)
		{
			menu.setScale(CR.scale);
			matchD.setScale(CR.scale);
			match.setScale(CR.scale);
			moreApps.setScale(CR.scale * 0.8f);
		}
		else
		{
			moreApps.setScale(0.8f);
			menu.setScale(CR.scale);
			matchD.setScale(CR.scale);
			match.setScale(CR.scale);
		}

		
		moreApps.setAnchorPoint(1, 0);
		moreApps.setPosition(CR.winsize.width - CR.tile * 0.1f, - CR.tile * 2);
		
		match.setAnchorPoint(0,0);
		match.setPosition(CR.tile * 0.7f, 0);
		
		menu.setAnchorPoint(0, 0);
		menu.setPosition(CR.tile * 1.3f, 0);
		
		matchD.setAnchorPoint(0, 0);
		matchD.setPosition(CR.tile * 0.3f,0);
		
		ui1.addChild(matchD);
		ui1.addChild(menu);
		ui1.addChild(moreApps);
		ui1.addChild(match);
		
		// Tag 100 marks screen-fixed UI that ccTouchesMoved leaves in place while the board pans.
		matchD.setTag(100);
		menu.setTag(100);
		moreApps.setTag(100);
		match.setTag(100);

		moreApps.setVisible(false);
		
		this.addChild(menu,8);	
		this.addChild(moreApps,8);
		this.addChild(matchD,8);
		this.addChild(match,8);
		
		this.setTag(tag);
		
		this.setIsTouchEnabled(true);
		
		instance = this;
		
		wel.setTag(100);
		this.addChild(wel,8);
		
		// The welcome banner slides down 4 Sgrid over 1 s, is held for 2.5 s by a zero-offset
		// move, then slides back and is removed from the layer and the sheet. Each stop starts the
		// next step before finishing itself.
		wel.runAction(new CCMoveByOffset(1,0,- CR.Sgrid * 4)
		{
			public void stop()
			{
				target.runAction(new CCMoveByOffset(2.5f,0,0)
				{
					public void stop()
					{
						target.runAction(new CCMoveByOffset(1,0,CR.Sgrid * 4)
						{
							public void stop()
							{
								super.stop();
								GameLayer.this.removeChild(GameLayer.this.wel, false);
								ui1.removeChild(GameLayer.this.wel, false);
								GameLayer.this.wel = null;
							}
						});
						super.stop();
					}
				});
				super.stop();
			}
		});
		
		Log.i("Game_log","Game-Started");
		}

	/**
	 * Builds the border clockwise from the top-left corner. Each of the four corners (texture row
	 * = count) is followed by x-1 or y-1 edge pieces: rightwards along the top, down the right
	 * side, leftwards along the bottom, up the left side. Then it places the tiles at the interior
	 * lattice points.
	 */
	protected void setgrid(final int x, final int y)
	{

		int g, j;
		int ox = offx, oy = offy;
		CCSprite cgrid, grid, sgrid;
		int xplus, yplus;
		int hDifx =  0, hDify = 0, no_sgrid = 0;
		CGRect srect = CGRect.make(0, 0, 0, 0);
		int halfXdif = (int) (CR.xdif * 0.5f);
		int halfYdif = (int) (CR.ydif * 0.5f);
		// CR.GD.grid picks the theme: every edge and interior texture is shifted right by that
		// many cells.
		g = CR.GD.grid;

		CGPoint pos = CGPoint.zero();
		for (int count = 0; count < 4; count++)
		{
			cgrid = CCSprite.sprite(grids, CGRect.make(0, CR.GSgrid * count, CR.GSgrid, CR.GSgrid));
			grids.addChild(cgrid);
			xplus = 0;
			yplus = 0;

			// The top-left corner sits at (0, y*GSgrid) plus the offsets, and is recorded for the
			// pan limits.
			if (count == 0)
			{
				map_topleft_x = hDifx;
				map_topleft_x += ox;
				map_topleft_y = CR.GSgrid * y - hDify ;
				map_topleft_y += oy;
				cgrid.setPosition(map_topleft_x, map_topleft_y);
				srect = CGRect.make(CR.GSgrid, CR.GSgrid * count, CR.GSgrid, CR.GSgrid);
				xplus = CR.GSgrid;
				no_sgrid = x - 1;
			}

			if (count == 1)
			{
				cgrid.setPosition(CR.GSgrid * x + hDifx + ox, CR.GSgrid * y - hDify + oy);
				srect = CGRect.make(CR.GSgrid, CR.GSgrid * count, CR.GSgrid, CR.GSgrid);
				yplus = -CR.GSgrid;
				no_sgrid = y - 1;
			}

			// The bottom-right corner sits at (x*GSgrid, 0) plus the offsets.
			if (count == 2)
			{
				map_bottomright_x = CR.GSgrid * x + hDifx;
				map_bottomright_x += ox;
				map_bottomright_y = CR.GSgrid * 0 - hDify;
				map_bottomright_y += oy;
				cgrid.setPosition(map_bottomright_x, map_bottomright_y);
				srect = CGRect.make(CR.GSgrid, CR.GSgrid * count, CR.GSgrid, CR.GSgrid);
				xplus = -CR.GSgrid;
				no_sgrid = x - 1;
			}

			if (count == 3)
			{
				cgrid.setPosition(hDifx + ox, CR.tile * 0 - hDify + oy);
				srect = CGRect.make(CR.GSgrid, CR.GSgrid * count, CR.GSgrid, CR.GSgrid);
				yplus = CR.GSgrid;
				no_sgrid = y - 1;
			}

			// The edge pieces step from the corner's position by xplus/yplus.
			pos = cgrid.getPosition();

			
			cgrid.setTag(101);

			this.addChild(cgrid, 0);

			// The edge texture is the cell right of its corner, plus the theme offset.
			srect.origin.x += CR.GSgrid * g;

			for (j = 0; j < no_sgrid; j++)
			{
				pos.x += xplus;
				pos.y += yplus;

				sgrid = CCSprite.sprite(grids, srect);
				grids.addChild(sgrid);
				sgrid.setPosition(pos);

				
				sgrid.setTag(101);

				this.addChild(sgrid, 0);
			}

			final CGRect gtex= CGRect.make(CR.GSgrid, CR.GSgrid * 4, CR.GSgrid, CR.GSgrid);
			gtex.origin.x+=CR.GD.grid * CR.GSgrid;
			// Interior points i = 1..x-1, j = 1..y-1 lie on the lines between cells, since cell
			// (n,m) is centred at (n-0.5, m-0.5) * GSgrid.
			for (int i = 1; i < x; i++)
			{
				for (j = 1; j < y; j++)
				{
					grid = CCSprite.sprite(grids, gtex);
					grids.addChild(grid);
					grid.setPosition(CR.GSgrid * i + hDifx + ox, CR.GSgrid * j - hDify + oy);
					
					
					grid.setTag(101);

					this.addChild(grid, 0);
				}
			}
		}

	}
	
	/**
	 * It counts the tag-101 children first and then removes them one by one, because removing
	 * while iterating getChildren would change the list being walked. It then rebuilds the grid at
	 * the current offsets.
	 */
	void resetGrid() // Only Resets Grid graphics & nothing else.
	{
		int j,tag=101,tagged=0;
		for(CCNode gr:getChildren())
		{
			if(gr.getTag()==tag)
				tagged++;
		}
		
		for(j=0;j<tagged;j++)
			removeChildByTag(tag,true);
		
		grids.removeAllChildren(true);
		
		setgrid(maxx,maxy);
	}
	
	/**
	 * A replay (newMap false) is refused unless a match was used since the last load. A new map
	 * also drops the grid tiles so loadLevel can rebuild them at fresh offsets. Board objects
	 * (102) are always removed, stats zeroed, and the level reloaded.
	 */
	void reset(int lev,boolean newMap)
	{
		int tag,tagged=0,j;
		if(!(newMap||replayValid))
			return ;
		replayValid = false;
		levelEnded = false;
		if(newMap)
		{
			tag=101;
			for(CCNode gr:getChildren())
			{
				if(gr.getTag()==tag)
					tagged++;
			}
			for(j=0;j<tagged;j++)
				removeChildByTag(tag,true);
		}
		tagged=0;
		tag = 102;
		
		for(CCNode gr:getChildren())
		{
			if(gr.getTag()==tag)
				tagged++;
		}
		for(j=0;j<tagged;j++)
			removeChildByTag(tag,true);
		
		stat_crackers_burst = stat_matches_used = stat_small_crackers_burst = 0;
		
		grids.removeAllChildren(true);
		
		crackerSheet.removeAllChildren(true);
		
		_crackers.clear();
		
		lno = lev;
		
		loadLevel(newMap); 
		
		// loadLevel has reset mat, so the match display is refreshed.
		setmatch();
		setIsTouchEnabled(true);
	}
	
	/**
	 * Objects outside z -3..8 or off the board are dropped. Non-crackers (z < 1) go at z-order 1,
	 * big crackers (1..4) at 2 and small ones (5..8) at 3. Only z > 0 counts as a cracker to
	 * clear, and z -2/-3 count as rotators.
	 */
	void addPataki(int x , int y,int z)
	{
		if(z<-3 || z>8 || x<1 || x>maxx || y<1 || y>maxy)
			return;
		if(z<1)
			addChild(new Pataki(x, y,z),1);
		else if(z<5)
			addChild(new Pataki(x, y,z),2);
		else 
			addChild(new Pataki(x, y,z),3);
		
		if(z>0)
			current_ckrs++;
		if(z<=-2)
			no_of_rotates++;
	}

	public boolean ccTouchesEnded(MotionEvent event)
	{
		
		final CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		Pataki toburn=null;

		int tx, ty;
		tx = ty = 0;
		
		// The first release after a pan only resumes the director that ccTouchesMoved paused.
		if (paused_when_moving)
		{
			paused_when_moving = false;
			moving = false;
			CCDirector.sharedDirector().resume();
			return true;
		}
		
		if(menu.containsPoint(location))
		{
			PatakiActivity.command(3,lno);
		}
		else if(moreApps.containsPoint(location) && moreApps.getVisible())
		{
			CR.playeff(0);
			PatakiActivity.command(2);
		}
		else if (lit_crackers > 0 || mat < 1 || rotating||paused)
			return true;

		else
		{
			tx = getGridX(location.x);
			ty = getGridY(location.y);

			// getGridX/Y return 0 left of or below the origin and can exceed the board size, so
			// both ends are checked.
			if (tx > maxx || ty > maxy || tx < 1 || ty < 1)
				return true;

			else
			{
				// Only unlit crackers (z > 0) can be lit; if several share the cell, the last one
				// in the list is taken.
				for(Pataki current:_crackers)
				{
					if(current.z <=0)
						continue;
					if(current.lit)
						continue;
					if(current.x == tx && current.y == ty)
						toburn = current;
				}
				
				if(toburn != null)
				{
					CR.playeff(0);
					// A zero offset with toburn plays the fuse in place and burns the cracker when
					// the move action ends.
					toburn.move(0,0,true);
					replayValid = true;
					Log.i("Game_Log", "TouchBurn - ");
					mat--;
					stat_matches_used++;
					
					setmatch();
				}
				else
					update_step(false);
				
				return true;
			}
		}

		return true;
	}
	
	public boolean ccTouchesMoved(MotionEvent event)
	{
		// Screen y grows downward, so the sign is flipped to match GL's upward y.
		int mx=(int) event.getX() - Ax;
		int my=Ay - (int)event.getY();
		int moveval = CR.movVal;
		
		// Each axis snaps to ±movVal once the drag passes half of movVal, else 0; e.g. movVal 10:
		// 7 px gives 10, 4 px gives 0. Ax/Ay move only when a step is applied, so small drags add
		// up.
		if(mx > moveval/2)
			mx = moveval;
		else if(mx < -moveval/2)
			mx = -moveval;
		else mx = 0;
		
		if(my > moveval/2)
			my = moveval;
		else if(my < -moveval/2)
			my = -moveval;
		else
			my = 0;
		
		if(mx!=0||my!=0)
		{
			// The director is paused for the drag, and paused_when_moving makes the next release
			// resume it instead of acting as a tap.
			if(!moving)
			{
				CCDirector.sharedDirector().pause();
				CCDirector.sharedDirector().setAnimationInterval(1/60f);
				paused_when_moving = true;
				moving = true;
			}
			// The margin is allowed_dist_from_edge cells plus half of the CR difference. Each
			// check stops the board edge crossing it: the left edge can't pass dx to the right,
			// the right edge can't pass width-dx to the left, and likewise vertically with one
			// extra tile at the bottom.
			int d= allowed_dist_from_edge * CR.GSgrid;
			int dx = (int)(d + CR.xdif * 0.5f),dy= (int)(d + CR.ydif * 0.5f);
			if(mx>0&&map_topleft_x+mx>dx)
				mx=0;
			else if(mx<0&&map_bottomright_x+mx<CR.winsize.width-dx)
				mx=0;
			if(my<0&&map_topleft_y+my<CR.winsize.height-dy- CR.tile)
				my=0;
			else if(my>0&&map_bottomright_y+my>CR.tile+dy)
				my=0;
			
			if(mx!=0||my!=0)
				if(allowMove)
				{
					allowMove=false;
					// offx/offy move with the sprites so getGridX/Y and new Pataki positions stay
					// aligned.
					offx+=mx;offy+=my;
					map_topleft_x+=mx;map_bottomright_x+=mx;map_topleft_y+=my;map_bottomright_y+=my;
					Ax=(int)event.getX();Ay=(int)event.getY();
					// Every child without tag 100 (grid, crackers, blasts, sparks) pans together.
					for(CCNode child:getChildren()){
						if(child.getTag() != 100)
							child.addPosition(mx,my);
					}
					allowMove=true;
				}		
		}
		
		return true;
	}
	
	public boolean ccTouchesBegan(MotionEvent event)
	{
		Ax=(int)event.getX();Ay=(int)event.getY();
		return true;
	}
	
	void setmatch()
	{
		match.setTextureRect(CR.Sgrid * 0.5f * mat, 0, CR.Sgrid * 0.5f, CR.Sgrid,false);
	}

	/**
	 * File format: bytes maxx, maxy, mat, then triples x, y, z+10 until end of file; e.g. byte 14
	 * gives z 4 and byte 9 gives z -1. The counters are zeroed before the records because
	 * addPataki raises them. A missing file or read error is swallowed and leaves what was read so
	 * far.
	 */
	void loadLevel(boolean newMap)
	{
		InputStream map;
		try
		{
			int px, py, pz;
			map = CR.assets.open("levels/level" + lno);

			CR.GD.currentlevel = lno;
			maxx = map.read();
			maxy = map.read();
			mat = map.read();
			
			no_of_rotates=0;
			ckrsBrstInThisLev = 0;
			current_ckrs = 0;
			lit_crackers = 0;
			if(newMap)
			{
				// Offsets are recomputed only for a new map, so a replay keeps the current pan.
				refreshOffsets();
				setgrid(maxx,maxy);
			}

			while (true)
			{
				px = map.read();
				if (px == -1)
					break;
				py = map.read();
				pz = map.read();
				pz -= 10;
				addPataki(px,py,pz);
			}
			map.close();

		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}
	
	void refreshOffsets()
	{
		// A board wider than the screen gets a one-cell margin; otherwise it is centred. E.g.
		// width 480, GSgrid 64, maxx 6: 240 - 192 = 48.
		if((maxx-1)*CR.GSgrid>CR.winsize.width)
			offx=CR.GSgrid;
		else
			offx=(int)(CR.winsize.width*0.5f-CR.GSgrid*(maxx*0.5f));

		if((maxy-1)*CR.GSgrid>CR.winsize.height)
			offy=CR.GSgrid;	
		
		else 
		{
			float tabSize = CR.GSgrid;
			float adSize = 0;
			
			// Vertical centring uses the height above a one-cell strip at the bottom, then shifts
			// up by that strip. E.g. height 800, GSgrid 64, maxy 8: 736 * 0.5 - 256 + 64 = 176.
			float availableScreenHeight = CR.winsize.height - tabSize - adSize;	
			
			float availableScreen_Offy = availableScreenHeight * 0.5f - CR.GSgrid * (maxy *0.5f); 
			
			offy = (int)(availableScreen_Offy + tabSize - adSize) ;
		} 
	}
	
	/**
	 * Rounds the distance from offx up to the next multiple of GSgrid, so cell n covers
	 * (offx+(n-1)G, offx+nG]; e.g. offx 48, G 64, x 100: f 52, op 64, cell 1.
	 */
	int getGridX(float inpx) // Filtered input XVAL as grid number
	{
		int op = 0;
		
		float f = inpx - offx;
		
		while(op < f)
			op += CR.GSgrid;
		
		return op/CR.GSgrid;
	}
	
	/**
	 * Same rounding as getGridX, measured from offy.
	 */
	int getGridY(float inpy)
	{
		int op = 0;
		
		float f = inpy - offy;
		
		while(op < f)
			op += CR.GSgrid;
		
		return op/ CR.GSgrid;
	}
	
	/**
	 * Nothing is decided while a move or rotation is still running, so a chain reaction settles
	 * first. Loss is checked before win, so zero matches with zero crackers counts as a win. The
	 * result is delayed 0.75 s through CallMethod. Rotation runs only when the caller passes true,
	 * which the burn, fall and end-of-move paths do.
	 */
	void update_step(boolean rotateValid)
	{
		if(levelEnded)
			return;
		Log.i("Game_Log", "Update :- lit = " + lit_crackers + ",Current Ckrs = " + current_ckrs + ",rotating = " + rotating);
		if(lit_crackers>0||rotating)
			return;
		else if(mat==0&&current_ckrs>0)
		{
			levelEnded = true;
			setIsTouchEnabled(false);
			CR.playeff(5);
			CR.GD.stat_levels_played++;
			CR.GD.stat_levels_lost++;
			CR.GD.stat_matches_used += stat_matches_used;
			CR.GD.stat_crackers_burst += stat_crackers_burst;
			CR.GD.stat_small_crackers_burst += stat_small_crackers_burst;
						
			runAction(new CallMethod(0.75f,CallMethod.callEndGameLost));
		}
		else if(current_ckrs==0)
		{
			levelEnded = true;
			setIsTouchEnabled(false);
			CR.playeff(4);
			CR.GD.stat_levels_played++;
			CR.GD.stat_levels_won++;
			
			CR.GD.stat_matches_used += stat_matches_used;
			CR.GD.stat_crackers_burst += stat_crackers_burst;
			CR.GD.stat_small_crackers_burst += stat_small_crackers_burst;
			
			CR.GD.stat_matches_used_won += stat_matches_used;
			CR.GD.stat_crackers_burst_won += stat_crackers_burst;
			CR.GD.stat_small_crackers_burst_won += stat_small_crackers_burst;
			
			runAction(new CallMethod(0.75f,CallMethod.callEndGameWon));
		}
		else if(no_of_rotates>0&&!rotating&&rotateValid)
			rotateall();
		
	}
	
	/**
	 * A z -2 rotator turns by +90 and a z -3 one by -90. Each unlit cracker on its cell steps its
	 * orientation within 1..4 for big or 5..8 for small, wrapping: e.g. r 1 turns 4 into 1, and r
	 * -1 turns 5 into 8.
	 */
	public void rotateall()
	{
		rotating = true;
		boolean flag = false;
		for(Pataki current:_crackers)
		{
			if(current.z==-3||current.z==-2)
			{
				int r=1;
				if(current.z==-3)
					r=-1;
				
				if(!flag)
					CR.playeff(3);
				
				flag = true;
				current.runAction(CCRotateBy.action(1, r * 90));
				
				for(Pataki torotate:_crackers)
					if(!torotate.lit&&torotate.z>0&&current.x==torotate.x&&current.y==torotate.y)
					{
						if(r==1&&torotate.z==4)
							torotate.z=1;
						else if(r==1&&torotate.z==8)
							torotate.z=5;
						else if(r==-1&&torotate.z==1)
							torotate.z=4;
						else if(r==-1&&torotate.z==5)
							torotate.z=8;
						else
							torotate.z+=r;
						
						// The new texture is shown pre-rotated by -90*r, then rotated back by 90*r
						// over 1 s, so it appears to turn into place.
						final int x = (torotate.z > 4) ? torotate.z - 4 : torotate.z;
						torotate.setTextureRect(CGRect.make((x-1) * CR.GSgrid,CR.GSgrid,CR.GSgrid,CR.GSgrid));
						torotate.setRotation(r * -90);
						torotate.runAction(CCRotateBy.action(1,r*90));
					}
			}
		}
		// rotating stays set until CallMethod clears it after 1 s; with no rotators it clears at
		// once.
		if(flag)
			runAction(new CallMethod(1,CallMethod.callEndRotate));
		else 
			rotating=false;
	}
	
	public void pause_()
	{
		CR.playeff(0);
		paused=!paused;
		if(paused)
		{
			CCDirector.sharedDirector().pause();
			CCDirector.sharedDirector().setAnimationInterval(1/120f);
		}
		else 
			CCDirector.sharedDirector().resume();
	}
	
	/**
	 * col = (z + 11) % 4 and row 1 for crackers: z 1 and z 5 both use column 0, since small
	 * crackers reuse the big textures scaled down. Non-crackers use row 0: -3 col 0, -2 col 1, -1
	 * col 2, 0 col 3.
	 */
	static CGRect getCkrTexRect(int z)
	{
		int col = z + 3;
		col = (col + 8) % 4;
		
		int row = 0; 
		if(z>0)
			row = 1;
		
		return CGRect.make(col*CR.GSgrid, row * CR.GSgrid, CR.GSgrid, CR.GSgrid);
	}
	
	/**
	 * One board object. x/y is its cell and z its kind and orientation (-50 once gone), and lit
	 * marks it moving or burned. bigPataki is true for every z below 5, not only big crackers. The
	 * constructor registers it in the sheet and _crackers; addPataki adds it to the layer.
	 */
	class Pataki extends CCSprite
	{
		public int x, y, z;
		public boolean lit;
		public final boolean bigPataki;
		
		Pataki(int ix, int iy, int iz)
		{
			super(crackerSheet, getCkrTexRect(iz));
			x = ix;
			y = iy;
			z = iz;
			
			if (z < 5)
				bigPataki = true;
			else
			{
				bigPataki = false;
				setScale(0.65f);
			}
			setPosition(x * CR.GSgrid - CR.GSgrid * 0.5f + offx, y * CR.GSgrid - CR.GSgrid * 0.5f + offy);
			crackerSheet.addChild(this);
			_crackers.add(this);
			
			this.setTag(102);
		}

		public void update_grid(int mx, int my)
		{
			x += mx;
			y += my;
		}
		
		/**
		 * A cracker on the same cell is destroyed with this one if it is no bigger. If this one is
		 * small and the other big, this one is consumed and the big one burns in its place, with
		 * an early return. An unlit neighbour one cell away on a side is lit when its orientation
		 * matches that side (1 below, 2 left, 3 above, 4 right). A big blast pushes big neighbours
		 * one cell and small ones two; a small blast pushes only small ones and can only light a
		 * big one in place.
		 */
		public void burn()
		{
			Log.i("Game_Log", "burn called on - x = " + x + ",y = " + (9-y));
			int m2x, m2y,ori;
			for (Pataki nextsprite:_crackers)
			{
				if(nextsprite.z<=0)
					continue;
				if(nextsprite == this)
					continue;
				m2x = nextsprite.x - x;
				m2y = nextsprite.y - y;
				if (m2x == 0 && m2y == 0)
				{
					if(bigPataki||!nextsprite.bigPataki)
					{
						ckrsBrstInThisLev++;
						stat_crackers_burst++;
						if(!nextsprite.bigPataki)
							stat_small_crackers_burst++;
						nextsprite.setVisible(false);
						current_ckrs --;
						nextsprite.lit = true;
						nextsprite.z=-50;
						continue;
					}
					else 
					{
						this.setVisible(false);
						current_ckrs --;
						z=-50;
						nextsprite.z=-50;
						ckrsBrstInThisLev++;
						stat_crackers_burst++;
						if(!bigPataki)
							stat_small_crackers_burst++;
						nextsprite.burn();
						return;
					}
				}
				else if(nextsprite.lit)
					continue;
				else
				{
					if ((m2x >= -1 && m2x <= 1)&&(m2y >= -1 && m2y <= 1)&&(m2x==0||m2y==0))
					{
						boolean toburn = false;
						ori = nextsprite.z;
						if (ori > 4)
							ori -=4;
						
						if (ori == 1 && m2y == -1)
							toburn = true;
						else if (ori == 2 && m2x == -1)
							toburn = true;
						else if (ori == 3 && m2y == 1)
							toburn =true;
						else if (ori == 4 && m2x == 1)
							toburn=true;
						
						if(bigPataki)
						{
							if(nextsprite.bigPataki)
								nextsprite.move(m2x, m2y, toburn);
							else 
								nextsprite.smove(bigPataki,m2x*2,m2y*2,toburn);
						}
						else
						{
							if(!nextsprite.bigPataki)
								nextsprite.move(m2x,m2y,toburn);
							else
							{
								if(toburn)
									nextsprite.move(0, 0, true);
							}
						}
					}
				}
			
			}
			// lit_crackers-- balances the increment from PatakiMove.start.
			setVisible(false);
			current_ckrs--;
			lit = true;
			z=-50;
			lit_crackers--;
			CR.playeff(2);
			ckrsBrstInThisLev ++;
			stat_crackers_burst++;
			if(!bigPataki)
				stat_small_crackers_burst++;

			if (bigPataki)
				instance.addChild(new Pblast(CR.GSgrid, getPosition().x, getPosition().y), 7);
			else
				instance.addChild(new Pblast((int)(CR.GSgrid*0.73f), getPosition().x, getPosition().y),7);
			
			Log.i("Game_Log", "burn , x = " + x + ",y =" + (9 - y));

			update_step(true);
		}

		/**
		 * Shrinks and spins the sprite over 2 s and takes it out of play.
		 */
		public void fall()
		{
			runAction(CCScaleBy.action(2, 0f));
			runAction(CCRotateBy.action(2,720));
			z= -50;
			lit_crackers--;
			current_ckrs--;
			update_step(true);
		}

		public void endmove()
		{
			lit = false;
			lit_crackers--;
			update_step(true);
		}
		
		/**
		 * A target off the board or on a wall (z 0) cancels the offset, and a pit (z -1) there
		 * ends the move by falling. With no offset and no burn nothing runs, so lit_crackers is
		 * unchanged.
		 */
		private void move(int mx,int my,boolean toburn)
		{
			int mposx = (x+mx), mposy = (y+my);
			int end_act_code = PatakiMove.burn; // if toburn is false;code-3
			if(!toburn)
				end_act_code=PatakiMove.end_move;
			//endcode is used to co-ordinate,after what the crackers should happen1-blast 2-fall 3-end_move
			if(mposx < 1 || mposx > maxx ||mposy < 1||mposy > maxy)
					mx=my=0;
			
			for(Pataki block:_crackers)
			{
				if(mposx==block.x && mposy==block.y)// Check if Hitting any crackers
				{
					if (block.z == 0) // A wall ,Kill the move.
						mx=my=0;
					if (block.z == -1) // A pit ,stop &fall the cracker.
							end_act_code = PatakiMove.fall;
				}
					
			}
			if (mx != 0 || my != 0||toburn)
			{
				lit = true;
				instance.reorderChild(this, getCrkz());
				if (toburn)
				{
					runAction(CCSSheetAnim.patakiAnim(1,z));
					instance.addChild(new Psparks(getPosition(),z,mx,my,1), getSparksZ());
				}
				runAction(new PatakiMove(MDT, mx, my, end_act_code));
				return;
			}
		}
		
		/**
		 * Pushes a small cracker up to two cells. An axis off the board is shortened up to twice.
		 * A wall at the far cell stops it one short, and a wall at the near cell stops it in
		 * place; a pit at either cell ends the move there with a fall. E.g. a push of 2 right with
		 * a wall at x+2 moves it 1.
		 */
		private void smove(boolean bigblast,int mx,int my,boolean toburn) //bigblast => small crackers will be hit by bigcrackers(bombs),
		{
			int end_act_code = PatakiMove.end_move;
			boolean fall = false;
			if(toburn)
				end_act_code = PatakiMove.burn;
			
			if(x+mx<1 || x+mx>maxx)
				mx = reduce(mx);
			if(x+mx<1 || x+mx>maxx)
				mx = reduce(mx);
			if(y+my<1 || y+my>maxy)
				my = reduce(my);
			if(y+my<1 || y+my>maxy)
				my = reduce(my);
			if (!toburn && mx == 0 && my == 0)
				return;
			
			for(Pataki block:_crackers)
			{
				if(mx!=0||my!=0)
				{
					int tem_mx = mx;
					int tem_my = my;
					if(x+tem_mx == block.x && y + tem_my == block.y)
					{
						if(block.z==0)
						{
							mx = reduce(tem_mx);
							my = reduce(tem_my);
							fall = false;
						}
					}
					else
					{
						tem_mx = reduce(tem_mx);
						tem_my = reduce(tem_my);
						if(x+tem_mx == block.x && y + tem_my == block.y)
						{
							if(block.z==0)
							{
								mx = reduce(tem_mx);
								my = reduce(tem_my);
								fall = false;
							}
						}
					}
					
					if(x+mx==block.x && y+my==block.y && block.z==-1)
						fall = true;
					
					else if(x + reduce(mx) == block.x && y + reduce(my) == block.y && block.z==-1)
					{
						mx = reduce(mx);
						my = reduce(my);
						fall=true;
					}
						
				}
			}
			
			if(!toburn && mx == 0 && my== 0)
				return;
			
			if(fall)
				end_act_code=PatakiMove.fall;
			
			float time = sMDT;
			// A big blast that ends up moving one cell halves the time, 1.2 s to 0.6 s.
			if(bigblast)
			{
				if(mx==1||mx==-1||my==1||my==-1)
					time *=0.5;
			}
			instance.reorderChild(this,getCrkz());
			if(toburn)
			{
				runAction(CCSSheetAnim.patakiAnim(1,z));
				instance.addChild(new Psparks(getPosition(),z,mx,my,1), getSparksZ());
			}
			runAction(new PatakiMove(time,mx,my,end_act_code));
			
		}
		
		/**
		 * Steps one toward zero: 2 gives 1, -2 gives -1, and -1..1 gives 0.
		 */
		private int reduce(int v)
		{
			if(v > 1)
				v--;
			else if(v < -1)
				v++;
			else
				v = 0;
			return v;
		}
		
		/**
		 * While moving, small crackers draw above big ones.
		 */
		int getCrkz()
		{
			if(z>=5)
				return 6;
			else 
				return 4;
		}
			
		/**
		 * Sparks sit at 3 for orientations 1 and 4, 7 for small orientations 6 and 7, otherwise 5.
		 */
		int getSparksZ()
		{	
			int sparksZ = 5;
			if(z==1||z==4)
				sparksZ=3;
			else if(z>=5)
			{
				if(z!=5&&z!=8)
					sparksZ = 7;
			}
			return sparksZ;
		}
		
		/**
		 * Moves by whole cells. The grid position is updated at start, so other logic already sees
		 * the destination. A burn code sets z to -50 at start so the cracker can't be targeted
		 * again. lit_crackers rises here and falls in whichever of burn, fall or endmove stop
		 * calls.
		 */
		class PatakiMove extends CCMoveByOffset
		{
			public static final int burn = 1;
			public static final int fall = 2;
			public static final int end_move = 3;
			private int code;
			private Pataki target;
			private int grid_mx,grid_my;

			public PatakiMove(float t, int mx, int my, int end_func)
			{
				super(t, mx * CR.GSgrid, my * CR.GSgrid);
				code = end_func;
				grid_mx=mx;grid_my=my;
			}

			@Override
			public void start(CCNode intarget)
			{
				target=(Pataki) intarget;
				target.lit=true;
				if(code==burn)
					target.z=-50;
				target.update_grid(grid_mx, grid_my);
				super.start(target);
				lit_crackers++;
			}
			
			@Override
			public void stop()
			{
				if (code == burn)
					target.burn();
				else if (code == fall)
					target.fall();
				else if(code==end_move)
					target.endmove();
				
				target = null;
			}
			
		}

	}
	
	/**
	 * Waits d seconds and acts in stop. An end-game code waits by rerunning itself while
	 * Levels.isShown, and does nothing if a reset has cleared levelEnded. PatakiActivity gets
	 * command 4 with the level and 0 for lost or 1 for won.
	 */
	class CallMethod extends CCIntervalAction
	{
		static final int callEndRotate = 1,callEndGameLost = 2,callEndGameWon = 3;
		
		int code;
		protected CallMethod(float d,int endCode)
		{
			super(d);
			code =endCode;
		}
		
		@Override
		public void stop()
		{
			if(code==callEndRotate)
				rotating = false; // Rotation finished
			
			else if(code==callEndGameLost)
			{
				if(!(Levels.isShown)&&levelEnded)
				{
					PatakiActivity.command(4,lno,0);
				}
				else if (levelEnded) 
					instance.runAction(this);
			}
			else if(code==callEndGameWon)
			{
				if(!(Levels.isShown)&&levelEnded)
				{
					PatakiActivity.command(4,lno,1);
				}
				else if (levelEnded)
                    instance.runAction(this);
			}
		}
	}

}
