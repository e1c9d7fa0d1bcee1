/*
 * Shows a level-picker layer that slides up over the game. It has four rows of ten level buttons,
 * with unlocked and locked ones cut from different strips of the ui sheet, plus a selector and a
 * two-digit level label. show builds the single instance, turns off GameLayer touches and starts
 * the popup. Drags beyond a threshold move the selection one column or one row through
 * selectLevel. A tap on the label or its digits resets GameLayer to the selected level and calls
 * close, whose popdown action removes the layer and hands touches back.
 */
package com.dalsatix.pataki;

import android.view.MotionEvent;
import android.widget.Toast;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Levels extends CCLayer {
	CCSprite levels,d1,d2,selector;
	
	/**
	 * Used to find and remove this layer from CR.onlyScene when the popdown finishes.
	 */
	public static final int tag = 2;//unique tag for scene
	final float wX=5,wY=6.5f,borWid=0.1f;
	
	public static boolean isShown=false, isToastShown = false;
	float touchedX=0,touchedY=0,movedX=0,movedY=0;
	int selectedLev;
	/**
	 * Shared across instances. A swipe that changed the selection sets it, so the following touch
	 * end is not taken as a tap.
	 */
	static boolean moved = false;
	
	private static Levels instance;
	
	/**
	 * Builds the picker one screen height below its final place so CCPopupAction can slide it up;
	 * lno is the level shown selected at first.
	 */
	Levels(int lno){
		this.selectedLev = lno;
		setPosition(0,-CR.winsize.height);

		CCSpriteSheet ui = CCSpriteSheet.spriteSheet("ui1_" + CR.Sgrid + ".png");//load UI res
		CCSprite bac = CCSprite.sprite("box_" + CR.Sgrid + ".png");
		bac.setAnchorPoint(0.5F, 0);
		bac.setPosition(CR.winsize.width*0.5F, 0);
		addChild(bac);
		// Row 1 of the ui sheet holds the level label, three grids wide. Row 0 holds the digits,
		// each half a grid wide, with digit n at x = n·Sgrid/2.
		levels = CCSprite.sprite(ui,CGRect.make(0,CR.Sgrid,CR.Sgrid*3,CR.Sgrid));//load level button res
		d1 = CCSprite.sprite(ui,CGRect.make(0,0,CR.Sgrid*0.5f,CR.Sgrid));//load Number res
		d2 = CCSprite.sprite(ui,CGRect.make(0,0,CR.Sgrid*0.5f,CR.Sgrid));//load Number res
		
		levels.setPosition(CR.winsize.width*0.5f, CR.tile*6.2f);
		d1.setPosition(CR.winsize.width*0.5f+CR.tile*0.75f, CR.tile*6.2f);//set position
		d2.setPosition(CR.winsize.width*0.5f+CR.tile*1.15f, CR.tile*6.2f);
		
		if(CR.toScale) {
			levels.setScale(CR.scale);
			d1.setScale(CR.scale);
			d2.setScale(CR.scale);
			bac.setScale(CR.scale);
		}

		ui.addChild(levels);
		ui.addChild(d1);
		ui.addChild(d2);
		//add levels and d1 and d2 to the CCLayer
		addChild(levels).addChild(d1).addChild(d2);

		// Tag 100 sets these apart from the row sprites, which carry tags 0 to 3.
		levels.setTag(100);
		d1.setTag(100);
		d2.setTag(100);
		
		float inity = CR.tile*5.35f;
		int addingLevels = 0;
		boolean flag = true;
		
		// Sheet row 2 is a strip of ten unlocked buttons, each half a grid square; row 2.5 holds
		// the matching locked strip.
		CGRect levsRect = CGRect.make(0,CR.Sgrid*2,CR.Sgrid*0.5f*10,CR.Sgrid*0.5f);
		float btSize = CR.Sgrid;
		if (CR.toScale) {
			btSize *= CR.scale;
		}
		// On-screen button size is half a grid, scaled when toScale is set, so a row spans
		// 10·btSize centred on the screen.
		btSize*=0.5f;
		
		for(int i=0;i<4;i++){
			addingLevels+=10;
			
			CCSprite levB = CCSprite.sprite(ui,levsRect);
			
			// The first row reaching past the unlocked count is split. With 23 unlocked, row 2
			// shows 3 unlocked buttons anchored at the left edge and 7 locked ones anchored at the
			// right, and later rows use the all-locked strip. flag makes this happen only once.
			if(addingLevels>CR.GD.levels_unlocked && flag){
				
				int levs = CR.GD.levels_unlocked%10;
				
				levB = CCSprite.sprite(ui,CGRect.make(0,CR.Sgrid*2,CR.Sgrid*levs*0.5f,CR.Sgrid*0.5f));//levels unlocked 
				levsRect = CGRect.make(0,CR.Sgrid*2.5f,CR.Sgrid*0.5f*10,CR.Sgrid*0.5f);//locked levels
				final CGRect texR =CGRect.make(0, CR.Sgrid*2.5f,
						CR.Sgrid*(10-levs)*0.5f, CR.Sgrid*0.5f);//rect for texture
				
				CCSprite notUnlockedButtons = CCSprite.sprite(ui,texR);
				
				notUnlockedButtons.setAnchorPoint(1f, 0.5f);
				notUnlockedButtons.setPosition(CR.winsize.width*0.5f + 5f*btSize,inity);
				ui.addChild(notUnlockedButtons);
				if (CR.toScale) notUnlockedButtons.setScale(CR.scale);
				notUnlockedButtons.setTag(i);
				addChild(notUnlockedButtons);
				
				flag = false;//added partial locked levels
			}
			
			
			if (CR.toScale) levB.setScale(CR.scale);
			
			levB.setAnchorPoint(0f, 0.5f);
			levB.setPosition(CR.winsize.width*0.5f - 5f*btSize,inity);

			ui.addChild(levB);
			addChild(levB);
			
			levB.setTag(i);
			
			// Rows step down half a tile, starting from 5.35 tiles.
			inity -= CR.tile*0.5f;
			
		}
		
		selector = CCSprite.sprite(ui,CGRect.make(CR.Sgrid,CR.Sgrid*1.5f,CR.Sgrid*0.5f,CR.Sgrid*0.5f));
		selector.setTag(100);
		ui.addChild(selector);
		if (CR.toScale) selector.setScale(CR.scale);
		selector.setAnchorPoint(0f, 0.5f);
		addChild(selector);
		
		
		selectLevel(lno);
		
		setTag(tag);
	}
	/**
	 * Slides its target by code times the screen height over half a second, adding per-frame
	 * differences. popUp raises the layer into view and popDown lowers it away.
	 */
	static class CCPopupAction extends CCIntervalAction {
		
		final static int popUp = 1, popDown = -1;
		
		int code;
        protected float movy,addy,addedy=0;
        
        public CCPopupAction(int inCode) {
			super(0.5f);
            code = inCode;
            movy = code * CR.winsize.height;
		}
        
        public void update(float t){
        	addy = movy * t - addedy;
            addedy += addy;
            target.addPosition(0,addy);
        }
        
        /**
         * Touch handling changes only once the slide ends. popUp enables the picker's own touches;
         * popDown removes the layer, clears instance and gives touches back to GameLayer.
         */
        public void stop() {
            if (code == popDown){
            	CR.onlyScene.removeChildByTag(tag, false);
            	
            	instance = null;
            	
                GameLayer.instance.setIsTouchEnabled(true);
            	isShown = false;
            }else{
            	instance.setIsTouchEnabled(true);
            }
        }
    }
	
	/**
	 * GameLayer touches go off before the picker exists, and the picker's touches stay off until
	 * the popup finishes. The hint toast shows once per process because isToastShown is static.
	 */
	static void show(int lev){
		GameLayer.instance.setIsTouchEnabled(false);
		
		if(!isToastShown){
			PatakiActivity.showToast("Swipe screen to select different levels", Toast.LENGTH_LONG);
			isToastShown = true;
		}
		
		instance = new Levels(lev);
		CR.onlyScene.addChild(instance,3);
		
		instance.runAction(new CCPopupAction(CCPopupAction.popUp));
		
		isShown = true;
	}
	
	/**
	 * Needs a shown instance. Touches go off at once so no tap lands during the slide.
	 */
	static void close(){
		instance.setIsTouchEnabled(false);
		instance.runAction(new CCPopupAction(CCPopupAction.popDown));
	}
	void selectLevel(int inpLev){
		
		// Requests outside 1 to levels_unlocked are ignored, leaving the selection and display
		// unchanged.
		if(inpLev<=CR.GD.levels_unlocked && inpLev<=99 && inpLev>=1){
			this.selectedLev = inpLev;
		
			CR.playeff(0);
			
			// Level 20 splits into label digits 2 and 0. As a grid position, though, it is the
			// tenth button of row 1, so D2 becomes 10 and D1 drops to 1.
			int dig2  = inpLev%10;
			int dig1 = (inpLev-dig2)/10;
			
			int D1 = dig1;
			int D2 = dig2;
			
			if(D2==0){
				D2 = 10;
				D1--;
			}
			
			// The selector frame comes from sheet row 3, at column x = (D2−1)·Sgrid/2.
			selector.setTextureRect((CR.Sgrid*-0.5f)+CR.Sgrid*0.5f*D2,CR.Sgrid*3,CR.Sgrid*0.5f,CR.Sgrid*0.5f,false);
			
			float btSize = CR.Sgrid;
			if (CR.toScale) {
				btSize *= CR.scale;
			}
			btSize*=0.5f;
			
			// Column 1 lands at centre − 5·btSize, the left edge where each row starts. Each
			// further column adds one btSize, and each row moves down one btSize.
			float selectorX = CR.winsize.width*0.5f - 6f*btSize;
			selectorX += D2*btSize;
			
			float selectorY = CR.tile*5.35f;
			selectorY -= D1*btSize;
			
			d1.setTextureRect(CR.Sgrid*dig1*0.5f,0,CR.Sgrid*0.5f,CR.Sgrid,false);
			d2.setTextureRect(CR.Sgrid*dig2*0.5f,0,CR.Sgrid*0.5f,CR.Sgrid,false);
			selector.setPosition(selectorX, selectorY);
			selector.setVisible(true);
		}
	}

	/**
	 * Counts half-grid button widths from the left edge of a ten-button row until passing lx,
	 * giving a 1-based column. Touches at or left of that edge give 0.
	 */
	int getLevVal2FromTouch(float lx){
		int x = 0;
		
		float valX = CR.winsize.width*0.5f - (CR.Sgrid*0.5f*5);
		float buttonWid = CR.Sgrid*0.5f;

		
		while(valX<lx){
			valX+=buttonWid;
			x++;
		}
		
		return x;
	}
	
	public boolean ccTouchesEnded(MotionEvent event) {
		
        CGPoint t = CGPoint.make(event.getX(), event.getY());
        t = CCDirector.sharedDirector().convertToGL(t);
        
        // A touch that ends a selection-changing swipe only clears the flag. Other touches count
        // as taps and, on the label or digits, restart the game at the selected level.
        if(moved){
        	moved = false;
        }else if(CGRect.containsPoint(levels.getBoundingBox(), t)||
        	CGRect.containsPoint(d1.getBoundingBox(), t)||
        	CGRect.containsPoint(d2.getBoundingBox(), t)){
        	//play the selected level
        	GameLayer.instance.reset(this.selectedLev,true);
        
        	CR.playeff(0);
    		close();
    	}
        
        return true;
	}
	public boolean ccTouchesBegan(MotionEvent event){
		touchedX = event.getX();
		touchedY = event.getY();
		
		return true;
	}
	public boolean ccTouchesMoved(MotionEvent event) {
		float movX= event.getX() - touchedX;
        float movY= event.getY() - touchedY;
        
        int addSelX=0,addSelY=0;
        
        
        // The drag must exceed six movVal pixels on an axis, which is 48 at 160 dpi; both axes can
        // trigger in one move.
        if(movX<-CR.movVal*6){//x axis
        	addSelX = -1;
        }
        if(movX>CR.movVal*6){
        	addSelX=1;
        }
        
        if(movY<-CR.movVal*6){//y axis
        	addSelY = -1;
        }
        if(movY>CR.movVal*6){
        	addSelY=1;
        }
        
        if(addSelX!=0||addSelY!=0){
        	//get selected level value
        	int tSelectedLev = selectedLev;
        	tSelectedLev+=addSelX;//add added value
        	// Touch y grows downward, so dragging down adds 10 and selects the level in the next
        	// row down.
        	tSelectedLev+=addSelY*10;
        	selectLevel(tSelectedLev);
            
        	//reset it afterwards
        	touchedX = event.getX();
        	touchedY = event.getY();
        	
        	moved = true;
        }
        
		return true;
	}
}
