/*
 * Runs PatakiActivity under Robolectric and plays it as a user would: touches go through the
 * content view and choices through the shadowed AlertDialogs. Time moves only when idle advances
 * the main looper, which runs the director's posted ticks and the runOnUiThread posts. Helpers
 * turn board cells into screen points and read level files from assets, so a board can be compared
 * with its file piece by piece.
 */
package com.dalsatix.pataki;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plays the game through PatakiActivity, its view's touches and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PatakiActivityTest {
	ActivityController<PatakiActivity> controller;
	/**
	 * The CCGLSurfaceView that onCreate sets as content. Touches are dispatched to it.
	 */
	View view;

	@Before
	public void freshProcess() {
		// The game keeps these in statics, which live on between the tests of a class.
		GameLayer.levelEnded = GameLayer.replayValid = Levels.isShown = Levels.isToastShown = false;
		GameLayer.stat_matches_used = GameLayer.stat_crackers_burst = GameLayer.stat_small_crackers_burst = 0;
		ShadowLog.stream = System.out;
	}

	void start(int level) {
		// Committed before the activity is built, so onCreate starts on that level. A level of 0
		// keeps the saved one, as after a pause.
		if (level > 0)
			prefs().edit().putInt("currentlevel", level).commit();
		controller = Robolectric.buildActivity(PatakiActivity.class).setup();
		view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("game_info", 0);
	}

	void idle(double seconds) {
		// At the director's 16 ms tick, idle(1) runs about 62 ticks, while idle(0) runs only what
		// is already due.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** x and y in the game's coordinates, y upward. */
	void touch(int action, float x, float y) {
		// Screen y grows downward, so y is taken from the window height: y 100 in a 480-high
		// window is sent as 380.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, CR.winsize.height - y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tapCell(int x, int y) {
		// Cells count from 1, so a cell's centre lies half a cell back. With GSgrid 80 and offx
		// 10, cell 2 is tapped at x 130.
		tap((x - 0.5f) * CR.GSgrid + GameLayer.instance.offx, (y - 0.5f) * CR.GSgrid + GameLayer.instance.offy);
	}

	AlertDialog dialog() {
		idle(0);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	void menu(int item) {
		// Taps the menu button, 1.8 tiles in and half a tile up, then picks an item of
		// PatakiActivity.menu by its index.
		tap(CR.tile * 1.8f, CR.tile * 0.5f);
		shadowOf(dialog()).clickOnItem(item);
		idle(0);
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	/** The pieces as x,y,z: from a level file, or on the board now. */
	static List<String> pieces(int level) throws Exception {
		List<String> pieces = new ArrayList<>();
		try (InputStream in = CR.assets.open("levels/level" + level)) {
			byte[] b = in.readAllBytes();
			// Skips a 3-byte header. Each piece is then x, y and z plus 10, so bytes 2, 2, 13 give
			// 2,2,3. The rest of the file must be a multiple of 3 long.
			for (int i = 3; i < b.length; i += 3)
				pieces.add(b[i] + "," + b[i + 1] + "," + (b[i + 2] - 10));
		}
		return pieces;
	}

	static List<String> pieces() {
		List<String> pieces = new ArrayList<>();
		// Same x,y,z form as the file, in _crackers order, so the two lists compare piece for
		// piece.
		for (GameLayer.Pataki p : GameLayer._crackers)
			pieces.add(p.x + "," + p.y + "," + p.z);
		return pieces;
	}

	static GameLayer.Pataki piece(int i) {
		return GameLayer._crackers.get(i);
	}

	@Test
	public void startPlacesTheSavedLevelsPiecesAndTheBannerComesAndGoes() throws Exception {
		start(5);
		GameLayer game = GameLayer.instance;
		assertEquals(5, game.lno);
		assertEquals(pieces(5), pieces());
		assertEquals(1, game.mat);
		// The banner wel starts 2 Sgrid above the top edge, is 2 Sgrid below it after 1.2 s, and
		// is gone by 5.2 s.
		assertEquals(CR.winsize.height + 2 * CR.Sgrid, game.wel.getPosition().y, 0.01);
		idle(1.2);
		assertEquals(CR.winsize.height - 2 * CR.Sgrid, game.wel.getPosition().y, 0.01);
		idle(4);
		assertNull(game.wel);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tap a cracker"));
	}

	@Test
	public void aLitCrackerRunsItsChainThroughWallsPitsSmallCrackersAndRotators() {
		start(3); // a wall holds the pushed cracker beside the last one
		tapCell(2, 1);
		assertEquals(0, GameLayer.instance.mat);
		// With no match left, the match sprite shows the rect at x 0.
		assertEquals(0, GameLayer.instance.match.getTextureRect().origin.x, 0);
		idle(3.5);
		// Burnt crackers are left with z -50 on the board.
		assertEquals("2,2,-50", pieces().get(1));
		assertEquals("1,2,-50", pieces().get(3));
		assertEquals(3, GameLayer.stat_crackers_burst);

		GameLayer.instance.reset(4, true); // pushed into a pit, it falls
		tapCell(2, 2);
		idle(4.5);
		assertEquals("4,2,-50", pieces().get(1));
		assertEquals(0, piece(1).getScale(), 0.001);

		GameLayer.instance.reset(5, true); // a small cracker flies two cells and lights the big one it faces
		tapCell(1, 2);
		idle(3.5);
		assertEquals("4,2,-50", pieces().get(1));
		assertEquals("5,2,-50", pieces().get(2));
		assertEquals(1, GameLayer.stat_small_crackers_burst);

		GameLayer.instance.reset(6, true); // the rotator turns the cracker on it after each chain
		assertEquals("2,2,3", pieces().get(2));
		tapCell(3, 3);
		idle(2.5);
		// After the chain the rotator turned z 3 to 4, and the sprite's rect moved to 3 GSgrid.
		assertEquals("2,2,4", pieces().get(2));
		assertEquals(3 * CR.GSgrid, piece(2).getTextureRect().origin.x, 0);
		tapCell(1, 2);
		idle(3);
		assertEquals("3,2,-50", pieces().get(2));
	}

	@Test
	public void tapsOffTheBoardOrDuringAChainLightNothing() {
		start(6);
		// Columns 0 and 4 lie off level 6's board, so both taps keep the two matches.
		tapCell(0, 2);
		tapCell(4, 3);
		assertEquals(2, GameLayer.instance.mat);
		tapCell(3, 3);
		idle(0.5);
		// This tap comes half a second into the chain, so no match is spent and piece 3 stays
		// unlit.
		tapCell(1, 2);
		assertEquals(1, GameLayer.instance.mat);
		assertFalse(piece(3).lit);
	}

	@Test
	public void eachDensityStartsWithItsOwnArt() {
		String[] densities = {"ldpi", "hdpi", "xhdpi"};
		int[][] sizes = {{40, 54}, {80, 90}, {108, 90}};
		for (int i = 0; i < densities.length; i++) {
			// Each density gives its own grid sizes, such as GSgrid 80 and Sgrid 90 for hdpi. The
			// activity is started again for every qualifier.
			RuntimeEnvironment.setQualifiers(densities[i]);
			start(1);
			assertEquals(sizes[i][0], CR.GSgrid);
			assertEquals(sizes[i][1], CR.Sgrid);
		}
	}

	@Test
	public void aDragPansTheBoardInStepsUpToItsEdgeAndTheReleaseOnlyResumes() {
		start(1);
		float x = piece(0).getPosition().x, y = piece(0).getPosition().y, banner = GameLayer.instance.wel.getPosition().y;
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// One diagonal step moves the pieces by exactly movVal each way.
		touch(MotionEvent.ACTION_MOVE, 100 + CR.movVal, 100 - CR.movVal);
		assertEquals(x + CR.movVal, piece(0).getPosition().x, 0);
		assertEquals(y - CR.movVal, piece(0).getPosition().y, 0);
		// Fifty-eight more steps go right. The board stops at its edge after a whole number of
		// steps, more than one and fewer than ten.
		for (int i = 2; i < 60; i++)
			touch(MotionEvent.ACTION_MOVE, 100 + i * CR.movVal, 100);
		float panned = piece(0).getPosition().x - x;
		assertEquals(0, panned % CR.movVal, 0);
		assertTrue(panned > CR.movVal && panned < 10 * CR.movVal);
		// No ACTION_UP has come yet, so the game stays held: the banner has not moved half a
		// second later.
		idle(0.5);
		assertEquals(banner, GameLayer.instance.wel.getPosition().y, 0);

		// This tap's ACTION_UP ends the drag and only resumes the game, so no match is used. The
		// next tap lights.
		tapCell(2, 2);
		assertEquals(1, GameLayer.instance.mat);
		idle(0.5);
		assertTrue(GameLayer.instance.wel.getPosition().y < banner);
		tapCell(2, 2);
		assertEquals(0, GameLayer.instance.mat);
	}

	@Test
	public void winningSavesProgressAndNextLoadsTheNextLevel() throws Exception {
		start(1);
		tapCell(2, 2);
		idle(2);
		AlertDialog won = dialog();
		assertEquals("Level 1 cleared", shadowOf(won).getTitle());
		assertEquals(2, prefs().getInt("currentlevel", 0));
		assertEquals(1, prefs().getLong("stat_levels_won", 0));
		assertEquals(1, prefs().getLong("stat_crackers_burst", 0));
		press(won, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, GameLayer.instance.lno);
		assertEquals(pieces(2), pieces());

		GameLayer.instance.reset(7, true);
		// Pausing saves level 7, and a new activity started without a level resumes there.
		controller.pause();
		start(0);
		assertEquals(7, GameLayer.instance.lno);

		PatakiActivity.command(4, CR.GD.maxLevels, 1);
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void losingOffersReplayWhichRestoresTheLevel() throws Exception {
		start(6);
		GameLayer.Pataki first = piece(0);
		menu(1);
		// Replay with nothing lit keeps the very same piece objects.
		assertSame(first, piece(0)); // nothing lit yet: no replay
		tapCell(1, 2); // pushes the cracker off the rotator, unlit
		idle(3.5);
		tapCell(3, 3);
		idle(3);
		AlertDialog lost = dialog();
		assertEquals("Out of matches", shadowOf(lost).getTitle());
		assertEquals(View.GONE, lost.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(1, prefs().getLong("stat_levels_lost", 0));
		// Replay restores level 6's two matches and its layout from the file.
		press(lost, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(6, GameLayer.instance.lno);
		assertEquals(2, GameLayer.instance.mat);
		assertEquals(pieces(6), pieces());
	}

	@Test
	public void theLevelPanelSwipesToALevelAndLoadsIt() throws Exception {
		start(1);
		menu(0);
		idle(1);
		// Opening the panel shows the swipe hint and takes touches from the game layer.
		assertEquals("Swipe screen to select different levels", ShadowToast.getTextOfLatestToast());
		assertFalse(GameLayer.instance.isTouchEnabled());
		touch(MotionEvent.ACTION_DOWN, 100, 300);
		// A swipe toward a level before the first is refused. The downward swipe and the tap at
		// 6.2 tiles then load level 12.
		touch(MotionEvent.ACTION_MOVE, 99 - CR.movVal * 6, 300); // no level before the first
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 300 - CR.movVal * 7);
		touch(MotionEvent.ACTION_UP, 100, 300 - CR.movVal * 7);
		tap(CR.winsize.width * 0.5f, CR.tile * 6.2f);
		idle(1);
		assertEquals(12, GameLayer.instance.lno);
		assertEquals(pieces(12), pieces());
		assertFalse(Levels.isShown);
		assertTrue(GameLayer.instance.isTouchEnabled());
	}

	@Test
	public void settingsAreSavedAndTakeEffect() throws Exception {
		start(6);
		// The SoundEngine's private SoundPool, read by reflection so that its shadow can tell
		// which sounds were played.
		Field field = SoundEngine.class.getDeclaredField("pool");
		field.setAccessible(true);
		org.robolectric.shadows.ShadowSoundPool pool = shadowOf((SoundPool) field.get(SoundEngine.sharedEngine()));
		pool.clearPlayed();
		assertTrue(CR.back.getParent().getChildren().contains(PatakiActivity.animBack));
		assertTrue(gridLinesShown() > 0);
		tapCell(3, 3);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		idle(3);

		menu(2);
		AlertDialog settings = dialog();
		// Turns off sound, grid and the animated background. Tips, item 2, stays on as it was in
		// fresh prefs.
		for (int item : new int[] {0, 1, 3})
			shadowOf(settings).clickOnItem(item);
		press(settings, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, prefs().getInt("sound", 1));
		assertEquals(0, prefs().getInt("grid", 1));
		assertEquals(1, prefs().getInt("tips", 0));
		assertEquals(0, prefs().getInt("anim_back", 1));
		assertEquals(0, gridLinesShown());
		assertNull(PatakiActivity.animBack);
		pool.clearPlayed();
		tapCell(1, 2);
		idle(3);
		// With sound off, neither the click nor the won sound is played.
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		assertFalse(pool.wasResourcePlayed(R.raw.won));
	}

	/** The grid sprites cut from the sheet's column of lines, the one that the grid setting picks. */
	static int gridLinesShown() {
		int shown = 0;
		for (CCNode node : GameLayer.instance.getChildren())
			if (node.getTag() == 101 && ((CCSprite) node).getTextureRect().origin.x == 2 * CR.GSgrid)
				shown++;
		return shown;
	}

	@Test
	public void statisticsShowTheCountersOfPlayedLevels() {
		start(1);
		tapCell(2, 2);
		idle(2);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		menu(3);
		String shown = shadowOf(dialog()).getMessage().toString();
		// The counters come from the single won level 1: one match used and one cracker burst.
		assertTrue(shown, shown.contains("Levels played: 1\nLevels won: 1\nLevels lost: 0\nMatches used: 1\nCrackers burst: 1"));
	}

	@Test
	public void whilePausedATapLightsNothing() {
		start(1);
		menu(4);
		// While paused the tap spends nothing. The second menu(4) resumes, and the same tap then
		// lights.
		tapCell(2, 2);
		assertEquals(1, GameLayer.instance.mat);
		menu(4);
		tapCell(2, 2);
		assertEquals(0, GameLayer.instance.mat);
	}

	@Test
	public void moreAppsOpensTheStore() {
		start(1);
		PatakiActivity.command(2);
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
	}
}
