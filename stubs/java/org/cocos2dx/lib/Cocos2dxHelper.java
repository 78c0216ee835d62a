package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for cocos2d-x's helper: the engine's pause and resume are logged, and its data and
 * cache directories are the app's files and cache directories.
 */
public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void onResume() {
		Log.i(TAG, "engine resumed");
	}

	public static void onPause() {
		Log.i(TAG, "engine paused");
	}

	public static String getCocos2dxDataDirectory() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}

	public static String getCocos2dxCacheDirectory() {
		return Cocos2dxActivity.getContext().getCacheDir().getAbsolutePath();
	}
}
