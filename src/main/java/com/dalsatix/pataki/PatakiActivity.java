/*
 * Hosts the game in an Android activity. onCreate attaches a CCGLSurfaceView to the shared
 * CCDirector, hands the display metrics to CR.load_res, starts the game and lays the optional
 * animated background. Game code reaches the UI only through the static app field, so command,
 * showToast and the dialogs work only after onCreate has run. command posts each request to the UI
 * thread. There menu, settings, statistics and endLevel read and write the fields of CR.GD and
 * save them, and onPause saves them as well.
 */
package com.dalsatix.pataki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.particlesystem.MenuSystem;

public class PatakiActivity extends Activity {
	/**
	 * Set in onCreate and read by every static method. A later activity's onCreate replaces it.
	 */
	static PatakiActivity app;
	static CCNode animBack; //MenuSystem behind the board while the setting is on
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		CCGLSurfaceView view = new CCGLSurfaceView(this);
		setContentView(view);
		CCDirector.sharedDirector().attachInView(view);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		CR.load_res(this, metrics);
		CR.startgame();
		
		// showAnimBack hangs the node on CR.back's parent, so CR must be set up before this call.
		showAnimBack();
		if(CR.GD.tips==1)
			showToast("Tap a cracker to light it, and burn them all before the matches run out", Toast.LENGTH_LONG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CR.GD.saveGameInfo();
	}
	
	static void showToast(final String text, final int duration) {
		app.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(app, text, duration).show();
			}
		});
	}
	
	static void showAnimBack() {
		// Removing with cleanup also drops the old node's actions, so toggling the setting never
		// leaves two backgrounds.
		if(animBack!=null)
			animBack.getParent().removeChild(animBack, true);
		animBack = null;
		if(CR.GD.anim_back==1) {
			animBack = MenuSystem.node();
			CR.back.getParent().addChild(animBack);
		}
	}
	
	/**
	 * 2 - more apps, 3 - menu (level), 4 - end of a level (level, 1 won or 0 lost)
	 */
	static void command(final int code, final int... args) {
		// Every case runs on the UI thread, where dialogs and startActivity are made. Code 3 reads
		// args[0], and code 4 reads args[0] and args[1]: command(4, 5, 1) ends level 5 as won. An
		// unknown code does nothing.
		app.runOnUiThread(new Runnable() {
			public void run() {
				switch(code) {
				case 2:
					app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.dalsatix")));
					break;
				case 3:
					menu(args[0]);
					break;
				case 4:
					endLevel(args[0], args[1]==1);
					break;
				}
			}
		});
	}
	
	static void menu(final int lno) {
		// The last label follows paused at the moment the menu opens. Either way it calls pause_,
		// which flips the state, as the paused-tap test shows.
		String[] items = {"Levels", "Replay", "Settings", "Statistics", GameLayer.instance.paused ? "Resume" : "Pause"};
		new AlertDialog.Builder(app).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which==0)
					Levels.show(lno);
				else if(which==1)
					GameLayer.instance.reset(lno, false);
				else if(which==2)
					settings();
				else if(which==3)
					statistics();
				else
					GameLayer.instance.pause_();
			}
		}).show();
	}
	
	static void settings() {
		// Working copy of the four flags, in the order of the items below. Only OK copies it back,
		// so Cancel changes nothing.
		final boolean[] on = {CR.GD.sound==1, CR.GD.grid==1, CR.GD.tips==1, CR.GD.anim_back==1};
		String[] items = {"Sound", "Grid", "Tips", "Animated background"};
		new AlertDialog.Builder(app).setTitle("Settings").setMultiChoiceItems(items, on, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				on[which] = isChecked;
			}
		})
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int grid = CR.GD.grid;
				CR.GD.sound = on[0] ? 1 : 0;
				CR.GD.grid = on[1] ? 1 : 0;
				CR.GD.tips = on[2] ? 1 : 0;
				CR.GD.anim_back = on[3] ? 1 : 0;
				CR.GD.saveSettings();
				if(CR.GD.sound==1)
					CR.loadsounds();
				if(grid!=CR.GD.grid)
					GameLayer.instance.resetGrid();
				// Called on every OK: it removes any background and adds a new one only when
				// anim_back is now 1.
				showAnimBack();
			}
		}).setNegativeButton("Cancel", null).show();
	}
	
	static void statistics() {
		new AlertDialog.Builder(app).setTitle("Statistics").setMessage(
				"Levels played: " + CR.GD.stat_levels_played
				+ "\nLevels won: " + CR.GD.stat_levels_won
				+ "\nLevels lost: " + CR.GD.stat_levels_lost
				+ "\nMatches used: " + CR.GD.stat_matches_used
				+ "\nCrackers burst: " + CR.GD.stat_crackers_burst
				+ "\nSmall crackers burst: " + CR.GD.stat_small_crackers_burst
				+ "\nMatches used in won levels: " + CR.GD.stat_matches_used_won
				+ "\nCrackers burst in won levels: " + CR.GD.stat_crackers_burst_won
				+ "\nSmall crackers burst in won levels: " + CR.GD.stat_small_crackers_burst_won)
		.setPositiveButton("OK", null).show();
	}
	
	static void endLevel(final int lno, boolean won) {
		// Any lno at or past maxLevels counts as last: no Next is offered and currentlevel stays.
		// With maxLevels 20, winning 19 sets currentlevel to 20, while winning 20 changes nothing
		// here.
		boolean last = lno>=CR.GD.maxLevels;
		if(won && !last) {
			CR.GD.currentlevel = lno + 1;
			// Unlocking only grows: winning level 3 with levels_unlocked 5 keeps 5, and with
			// levels_unlocked 3 it becomes 4.
			if(CR.GD.levels_unlocked<=lno)
				CR.GD.levels_unlocked = lno + 1;
		}
		CR.GD.saveGameInfo();
		
		// One listener serves all the buttons, told apart by which: Next loads lno+1, Replay
		// reloads lno, and anything else (Levels) opens the panel at lno.
		DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_POSITIVE)
					GameLayer.instance.reset(lno + 1, true);
				else if(which==DialogInterface.BUTTON_NEUTRAL)
					GameLayer.instance.reset(lno, false);
				else
					Levels.show(lno);
			}
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(app).setCancelable(false)
				.setTitle(won ? "Level " + lno + " cleared" : "Out of matches")
				.setNeutralButton("Replay", choice).setNegativeButton("Levels", choice);
		if(won && !last)
			dialog.setPositiveButton("Next", choice);
		dialog.show();
	}
}
