/*
 * Hosts the Cocos2d-x game as the main activity. It loads the native libraries, keeps itself in a
 * static field for static helpers, and starts the platform SDK. A Handler made in onCreate turns
 * message codes into SdkMgr login, account, logout, order and friend-list calls on the main
 * looper. Lifecycle callbacks go to SdkMgr and to the Cocos2d-x helper and GL view, and activity
 * results go to a registered web view.
 */
package mobile.xyq;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.IYXAPI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class XyqMobile extends Cocos2dxActivity implements IWebviewHandler {
    static {
        // The native libraries load once when the class is initialized, before any native method
        // such as GamePause can be called.
        System.loadLibrary("fmodex");
        System.loadLibrary("fmodevent");
        System.loadLibrary("game");
    }
    /**
     * Set in onCreate and never cleared, so static helpers such as openWebView work only after
     * onCreate has run.
     */
    static XyqMobile mainActivity;
    private int firstEnter = 0;
    private int firstPause = 2;
    /**
     * Message codes for m_LuaCallHandler, and each value selects one SdkMgr call in handleMessage.
     */
    public static final int HANDLER_LUAOPEN_LOGINVIEW = 1;
    public static final int HANDLER_LUAOPEN_ACCOUNTVIEW = 2;
    public static final int HANDLER_LUAOPEN_LOGOUT = 3;
    public static final int HANDLER_LUAOPEN_BUYPRODUCT = 4;
    public static final int HANDLER_LUAOPEN_YIXINFRIEND = 5;
    protected Cocos2dxWebView webInst = null;
    /**易信分享接口实例 */
    private IYXAPI apiYX;

	/** 微信分享接口实例 */
    private IWXAPI apiWX;

	/** 微博分享接口实例 */
    private IWeiboShareAPI apiWB;

    private Configuration constconf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        // From this point on, getStaticInstance returns this activity.
        mainActivity = this;
        JAVASDKControllerDelegate.sharedController();
        JAVASDKControllerDelegate.initSdk();
        // The Handler is created on the UI thread here, so handleMessage runs on the main looper
        // whichever thread sends the message.
        m_LuaCallHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case HANDLER_LUAOPEN_LOGINVIEW:
                    	SdkMgr.getInst().ntLogin();
                    	break;
                    case HANDLER_LUAOPEN_ACCOUNTVIEW:
                    	SdkMgr.getInst().ntOpenManager();
                    	break;
                    case HANDLER_LUAOPEN_LOGOUT:
                    	SdkMgr.getInst().ntLogout();
                    	break;
                    case HANDLER_LUAOPEN_BUYPRODUCT:
                    {
                        // msg.obj has to hold an OrderInfo, or this cast throws.
                        SdkMgr.getInst().ntCheckOrder((OrderInfo) msg.obj);
                    	break;
                    }
                    case HANDLER_LUAOPEN_YIXINFRIEND:
                    	SdkMgr.getInst().ntQueryFriendList();
                	default:
                		break;
                }
            }
        };

    }

    public static XyqMobile getStaticInstance() {
        return mainActivity;
    }

    /**
     * Called from lua: shows the in-game web page with the URL and title, made on the UI thread.
     */
    public static void openWebView(final String url, final String title) {
        // The view is created inside the Runnable because Android views have to be built on the UI
        // thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Cocos2dxWebView(mainActivity, url, title).show();
            }
        });
    }

    /**
     * Set in onCreate, so it is null before the activity has been created.
     */
    public Handler m_LuaCallHandler ;
    
    /**
     * These native methods are implemented in one of the libraries loaded in the static block.
     */
    public native void GamePause();
    public native void GameResume();


    @Override
    protected void onResume() {
    	super.onResume();
    	// SdkMgr resume and pause follow onResume and onPause.
    	SdkMgr.getInst().handleOnResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The engine and GL view resume here in onStart and pause in onStop, not in onResume and
        // onPause.
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }
	@Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInst().handleOnPause();
    }
    @Override
    protected void onStop() {        
    	// The engine and GL view are paused before super.onStop runs.
    	Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
    	Log.i("onDestroy","begin to destroyInst");
    	// The SDK is torn down before super.onDestroy. System.exit then ends the whole process,
    	// which discards the static instances held by this class and by ShareController.
    	SdkMgr.destroyInst();
    	Log.i("onDestroy", "destroyInst Finish");
    	super.onDestroy();
    	Log.i("onDestroy", "onDestroy Finish");
        System.exit(0);

    }
 // configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        Log.i("--Main--", "onConfigurationChanged");
	    // Only landscape shows the GL view and the edit box, and any other orientation hides them.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGLSurfaceView!=null) {
				mGLSurfaceView.setVisibility(View.VISIBLE);
			}
			if (mCocos2sxEdittext!=null) {
				mCocos2sxEdittext.setVisibility(View.VISIBLE);
			}
	    } else {
			if (mGLSurfaceView!=null) {
				mGLSurfaceView.setVisibility(View.INVISIBLE);
			}
			if (mCocos2sxEdittext!=null) {
				mCocos2sxEdittext.setVisibility(View.INVISIBLE);
			}
        }
    }

    public Cocos2dxGLSurfaceView getPublicGLView() {
        return mGLSurfaceView;
    }

	@Override
	public void setWebInst(Cocos2dxWebView inst) {
		// The reference is held until releaseWebInst clears it.
		webInst = inst;
	}

	@Override
	public void releaseWebInst() {
		webInst = null;
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while a web view is registered through setWebInst.
		if (webInst != null) {
			webInst.onActivityResult(requestCode, resultCode, data);
		}
	}




}
