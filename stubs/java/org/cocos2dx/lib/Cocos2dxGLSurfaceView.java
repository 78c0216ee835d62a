package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Stand-in for cocos2d-x's GL view. There is no renderer and no GL thread here, so queued events
 * run at once, in the order they are queued.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "GL view resumed");
	}

	@Override
	public void onPause() {
		Log.i(TAG, "GL view paused");
	}
}
