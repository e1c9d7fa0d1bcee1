/*
 * Holds the game's shared static state: screen-derived sizes, saved settings and statistics,
 * preloaded sound ids and the single running scene. load_res must run first. It stores the
 * context, loads preferences through GD, preloads sounds if they are enabled, and computes tile,
 * Sgrid, scale and the offsets from the display. startgame then builds the scene from those values
 * and attaches a GameLayer for the saved current level. GD's save methods write through the editor
 * that load_game_info creates.
 */
package com.dalsatix.pataki;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;

class CR{//contains resources
	static int r,g,b;
	
	static Context thisapp;
	static AssetManager assets;

	static boolean res_loaded = false,sounds_loaded = false; //=true when res loaded, used to avoid reloading
	
	public static int movVal;
	public static int ydif;
	public static int xdif;
	public static int tile;
	public static float scale = 1;
	public static float dScale;
	public static int density;
	public static int Sgrid;
	public static int GSgrid;
	public static CGSize winsize;
	static CCSprite back;
	
	static boolean sounds_enabled = false;
	static int []sounds; //id of sounds loaded 0-click 1-clickpush 2-blast 3-rotate 4-won 5-lost
	
	/**
	 * Read by Levels to decide whether its sprites are scaled by scale; load_res sets it.
	 */
	static boolean toScale=false;
	
	//added for level selection and display
	static class GD{
		
		static int levels_unlocked;
		public static int currentlevel;
		
		public static int sound;
		public static int grid;
		public static int tips;
		public static int anim_back;
		public static final int maxLevels = 40;
		static long stat_crackers_burst;
		static long stat_small_crackers_burst;
		static long stat_matches_used;
		static long stat_levels_won;
		static long stat_levels_lost;
		static long stat_levels_played;
		static long stat_crackers_burst_won;
		static long stat_small_crackers_burst_won;
		static long stat_matches_used_won;
		
		static int continue_game;
		
		static SharedPreferences prefs;
		static SharedPreferences.Editor prefsedit;
		
		/**
		 * Must run before either save method, because it creates the shared editor that both write
		 * through. Missing keys default to 1 for settings and level numbers and to 0 for
		 * statistics.
		 */
		public static void load_game_info(){
			prefs = thisapp.getSharedPreferences("game_info", 0);
			prefsedit = prefs.edit();
			
			sound = prefs.getInt("sound", 1);
			grid = prefs.getInt("grid", 1);
			tips = prefs.getInt("tips", 1);
			anim_back = prefs.getInt("anim_back", 1);
			
			levels_unlocked = prefs.getInt("levels_unlocked", 1);
			// Overrides the stored count, so every level up to maxLevels is selectable whatever
			// was saved.
			levels_unlocked = maxLevels;
			currentlevel = prefs.getInt("currentlevel", 1);
			
			stat_crackers_burst = prefs.getLong("stat_crackers_burst", 0);
			stat_small_crackers_burst = prefs.getLong("stat_small_crackers_burst", 0);
			stat_matches_used = prefs.getLong("stat_matches_used", 0);
			stat_crackers_burst_won = prefs.getLong("stat_crackers_burst_won", 0);
			stat_small_crackers_burst_won = prefs.getLong("stat_small_crackers_burst_won", 0);
			stat_matches_used_won = prefs.getLong("stat_matches_used_won", 0);
			stat_levels_played = prefs.getLong("stat_levels_played", 0);
			stat_levels_lost = prefs.getLong("stat_levels_lost", 0);
			stat_levels_won = prefs.getLong("stat_levels_won", 0);
			
			//load initialization info over
		}

		/**
		 * Persists only the four settings; commit writes them synchronously.
		 */
		public static void saveSettings(){
			prefsedit.putInt("sound", sound);
			prefsedit.putInt("grid", grid);
			prefsedit.putInt("tips", tips);
			prefsedit.putInt("anim_back", anim_back);
			
			prefsedit.commit();
		}
		
		/**
		 * Persists progress and statistics; the settings are left to saveSettings.
		 */
		public static void saveGameInfo(){
			
			prefsedit.putInt("levels_unlocked", levels_unlocked);
			
			prefsedit.putInt("currentlevel", currentlevel);
			
			prefsedit.putLong("stat_crackers_burst",stat_crackers_burst);
			prefsedit.putLong("stat_small_crackers_burst",stat_small_crackers_burst);
			prefsedit.putLong("stat_matches_used",stat_matches_used);
			prefsedit.putLong("stat_crackers_burst_won",stat_crackers_burst_won);
			prefsedit.putLong("stat_small_crackers_burst_won",stat_small_crackers_burst_won);
			prefsedit.putLong("stat_matches_used_won",stat_matches_used_won);
			prefsedit.putLong("stat_levels_played",stat_levels_played);
			prefsedit.putLong("stat_levels_lost",stat_levels_lost);
			prefsedit.putLong("stat_levels_won",stat_levels_won);
			
			prefsedit.commit();
		}
	}
	
	//present scene
	static CCScene onlyScene;
	
	public static void load_res(Context context,DisplayMetrics inMetrics){
		thisapp = context;
		assets = context.getAssets();
		
		// Preferences are loaded first because GD.sound decides whether sounds get preloaded.
		GD.load_game_info();
		
		if(GD.sound==1)
			loadsounds();
		
		// Only the exact densities 120, 160 and 240 get their own swipe threshold and sheet grid.
		// Any other density, higher or lower, gets the largest pair.
		if(inMetrics.densityDpi==120){
			movVal = 5;
			GSgrid = 40;
		}else if(inMetrics.densityDpi==160){
			movVal = 8;
			GSgrid = 54;
		}else if(inMetrics.densityDpi==240){
			movVal = 12;
			GSgrid = 80;
		}else{
			movVal = 16;
			GSgrid = 108;
		}
		density = inMetrics.densityDpi;

		winsize = CCDirector.sharedDirector().displaySize();
		
		// A tile is the largest square that fits a 6 by 8 grid on screen, capped at 90 pixels. For
		// example, 480x800 gives min(80,100) = 80.
		int tilex = (int)CR.winsize.width/6;
		int tiley = (int)CR.winsize.height/8;
		
		if(tilex<tiley){
			tile = tilex;
		}
		else{
			tile = tiley;
		}
		
		if(tile>90){
			tile = 90;
		}
		
		// Sgrid becomes whichever asset size, 54 or 90, lies nearer the tile, and a tie goes to
		// 90. A tile of 70 is 16 from 54 and 20 from 90, so Sgrid is 54 and scale is 70/54 ≈ 1.30.
		int t54 = tile - 54;
		if(t54<0) t54*=-1;
		int t90 = tile - 90;
		if(t90<0) t90*=-1;
		
		if(t54<t90) Sgrid = 54;
		else		Sgrid = 90;
		
		scale = (float)tile/Sgrid;

		// Density relative to 160 dpi, divided by 54/Sgrid. At 240 dpi with Sgrid 90 this is 1.5 /
		// 0.6 = 2.5.
		dScale = (density/160f)/(54f/Sgrid);
		float tscale = 1F-scale;
		if(tscale<0)
			tscale *= -1;
		if(tscale > .2)
			toScale  = true;
		else
			toScale  = true;
		
		// Pixels left over around the 6 by 8 tile grid. A 480x800 screen with tile 80 gives 0 and
		// 160.
		xdif = (int)(winsize.width - tile*6);
		ydif = (int)(winsize.height - tile*8);
		
		Log.i("Game_Log", "Res Loaded");
		Log.i("Game_Log", "density = "+density);
		Log.i("Game_Log", "width = "+winsize.width+",height ="+winsize.height);
		Log.i("Game_Log", "Sgrid - "+Sgrid+",GSgrid ="+GSgrid+",scale = "+scale+",tile = "+tile);
		//load res over
	}
	
	public static void loadsounds(){

		// Runs once per process; sounds_loaded stops later calls from repeating the work.
		if(!sounds_loaded){
			sounds_enabled = true;
			
			sounds = new int[6];
			
			// With id starting at 0 the switch enters case 0 and, having no breaks, falls through
			// every case. This fills slots 0 to 5 and leaves id at 6 for the preload loop.
			int id=0;
			switch(id){
			case 0:
				sounds[id] = R.raw.click;id++;
			case 1:
				sounds[id] = R.raw.clickpush;id++;
			case 2:
				sounds[id] = R.raw.blast;id++;
			case 3:
				sounds[id] = R.raw.rotate;id++;
			case 4:
				sounds[id] = R.raw.won;id++;
			case 5:
				sounds[id] = R.raw.lost;id++;
			default:
			}
			for(int i=0;i<id;i++){
				SoundEngine.sharedEngine().preloadEffect(thisapp, sounds[i]);
			}
			sounds_loaded= true;
		}
	}
	/*id of sounds loaded 
	0-click
	1-clickpush
	2-blast
	3-rotate
	4-won
	5-lost*/
	public static void playeff(int id){
		// Does nothing until loadsounds has run, or while sound is off. id must be 0 to 5 to index
		// sounds.
		if(sounds_loaded && GD.sound==1){//if sound loaded
			SoundEngine.sharedEngine().playEffect(thisapp,sounds[id]);
		}
	}


	/**
	 * Needs load_res first for winsize, Sgrid and the preferences. Picks the background image that
	 * matches Sgrid, starts the director on a new scene, then adds the GameLayer for the saved
	 * level.
	 */
	public static void startgame(){
		//place the background pic 
		//load the rest of the graphics
		Log.i("Game_Log", "Start game");

		CCSprite backgroundClr = CCSprite.sprite("colourback_"+CR.Sgrid+".png");
		float bscaleh = winsize.height/backgroundClr.getContentSize().height;
		float bscalew = winsize.width/backgroundClr.getContentSize().width;
		float bscale;
		// Taking the larger ratio makes the background cover the whole screen, cropping one axis
		// rather than leaving bars.
		if(bscaleh>bscalew)
			bscale = bscaleh;
		else
			bscale = bscalew;
		
		backgroundClr.setScale(bscale);
		backgroundClr.setPosition(winsize.width*0.5f,winsize.height*0.5f);
		
		CCLayer backgroundLayer = CCLayer.node();
		backgroundLayer.addChild(backgroundClr);
		backgroundLayer.setTag(0);
		
		back = backgroundClr;
		
		onlyScene = CCScene.node();

		onlyScene.addChild(backgroundLayer);
		// The scene goes to the director before the GameLayer is added, so the background layer is
		// its first child and draws beneath.
		CCDirector.sharedDirector().runWithScene(onlyScene);

		Log.i("Game_Log", "Starting game");
		onlyScene.addChild(new GameLayer(GD.currentlevel));

	}
	
	static void randomizeRGB(){
		int rand =(int)(10*Math.random());
	}
	
}
