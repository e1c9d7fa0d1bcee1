// Stand-in for the cocos2d-android engine, which no registry serves: sound effects, handed on to SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
	private static final SoundEngine shared = new SoundEngine();
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private final Map<Integer, Integer> soundIds = new HashMap<>();

	public static SoundEngine sharedEngine() {
		return shared;
	}

	public void preloadEffect(Context context, int resId) {
		soundIds.put(resId, pool.load(context, resId, 1));
	}

	/**
	 * Works only after preloadEffect for resId, unlike cocos2d's playEffect, which loads an effect
	 * it has not seen.
	 */
	public void playEffect(Context context, int resId) {
		pool.play(soundIds.get(resId), 1, 1, 0, 0, 1);
	}
}
