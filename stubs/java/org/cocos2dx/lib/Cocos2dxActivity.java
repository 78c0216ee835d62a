package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for cocos2d-x's Java activity (the engine is not rebuilt here): it publishes itself as
 * the static context and shows the edit box and the GL view the game draws in.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;
	protected EditText mCocos2sxEdittext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout frame = new FrameLayout(this);
		mCocos2sxEdittext = new EditText(this);
		frame.addView(mCocos2sxEdittext);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		frame.addView(mGLSurfaceView);
		setContentView(frame);
	}
}
