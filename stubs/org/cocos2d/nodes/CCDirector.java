// Stand-in for the cocos2d-android engine, which no registry serves: the director's size, scene, clock and actions.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector shared = new CCDirector();
	private final List<CCAction> actions = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	private long intervalMillis = 16;
	private boolean paused;
	private Context activity;
	private CGSize size;
	private CCScene runningScene;

	public static CCDirector sharedDirector() {
		return shared;
	}

	/**
	 * Only the context and display size are kept here, whereas the engine also sets up its GL
	 * renderer in the view.
	 */
	public void attachInView(View view) {
		activity = view.getContext();
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		size = CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public Context getActivity() {
		return activity;
	}

	public CGSize winSize() {
		return size;
	}

	public CGSize displaySize() {
		return size;
	}

	/** Screen y grows downward, GL y upward. */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, size.height - p.y);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** A new scene starts the clock afresh, without the actions of the one before. */
	public void runWithScene(CCScene scene) {
		runningScene = scene;
		actions.clear();
		paused = false;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, intervalMillis);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void setAnimationInterval(double seconds) {
		intervalMillis = Math.max(1, Math.round(seconds * 1000));
	}

	void addAction(CCAction action, CCNode target) {
		actions.add(action);
		action.start(target);
	}

	void removeActions(CCNode target) {
		actions.removeIf(action -> action.getTarget() == target);
	}

	/** A finished action leaves the list before its stop(), so that stop() may start it again. */
	private void tick() {
		if (!paused)
			for (CCAction action : new ArrayList<>(actions))
				if (actions.contains(action)) {
					// Every step gets the fixed interval as dt, however late the Handler runs,
					// whereas the engine steps by the real time between frames.
					action.step(intervalMillis / 1000f);
					if (action.isDone()) {
						actions.remove(action);
						action.stop();
					}
				}
		handler.postDelayed(tick, intervalMillis);
	}
}
