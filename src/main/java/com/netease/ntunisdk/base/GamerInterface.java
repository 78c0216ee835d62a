/*
 * Declares the calls a game makes on a channel SDK. It has listener setters that each take a
 * thread argument, nt-prefixed actions whose results come back through those listeners, a
 * string-keyed property and user-info store, queries naming the channel, and forwards of the
 * Activity lifecycle. A listener should be set before the action that reports through it is
 * started. Otherwise nothing receives that result.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

/**
 * What the game calls on a channel SDK through SdkMgr.getInst(). SdkBase implements it.
 */
public interface GamerInterface {
	void setCtx(Context ctx);

	/**
	 * The thread argument chooses how the callback is delivered. In the tests, mode 2 holds a
	 * login result until the GL surface given to setGlView has been created and then changed.
	 */
	void setLoginListener(OnLoginDoneListener loginL, int thread);
	void setLogoutListener(OnLogoutDoneListener logoutL, int thread);
	void setLeaveSdkListener(OnLeaveSdkListener leaveL, int thread);
	void setOrderListener(OnOrderCheckListener orderL, int thread);
	void setContinueListener(OnContinueListener continueL, int thread);
	void setExitListener(OnExitListener exitL, int thread);
	void setQueryFriendListener(QueryFriendListener listener, int thread);
	void setQueryRankListener(QueryRankListener listener, int thread);

	void ntInit(OnFinishInitListener f);
	void ntLogin();
	void ntLogout();
	void ntCheckOrder(OrderInfo order);
	void ntConsume(OrderInfo order);
	void ntGameLoginSuccess();
	void ntSetFloatBtnVisible(boolean v);
	void ntOpenManager();
	void ntOpenPauseView();
	void ntOpenExitView();
	void ntUpLoadUserInfo();
	void ntAntiAddiction(String accessToken);
	void ntDoSdkRealNameRegister();
	void ntGuestBind();
	void ntApplyFriend(String accountId);
	void ntQueryFriendList();
	void ntQueryAvailablesInvitees();
	void ntQueryMyAccount();
	void ntQueryRank();
	void ntUpdateRank(String rankType, double score);
	void ntShare();
	void ntShowDaren();
	void ntIsDarenUpdated();
	void setDebugMode(boolean v);
	void exit();

	/**
	 * In the tests, getPropInt returns defaultVal when the stored text is not a number. For
	 * example, "abc" with default 5 gives 5. hasFeature turns true once the feature is set to 2
	 * and is false for an unset name.
	 */
	String getPropStr(String prop);
	void setPropStr(String prop, String val);
	int getPropInt(String prop, int defaultVal);
	void setPropInt(String prop, int val);
	boolean hasFeature(String feature);
	boolean hasLogin();
	void setUserInfo(String prop, String val);
	String getUserInfo(String prop);

	void setGlView(GLSurfaceView glView);
	String getChannel();
	String getPayChannel();
	String getPlatform();
	String getChannelByImsi();

	void handleOnStart();
	void handleOnPause();
	void handleOnStop();
	void handleOnResume();
	void handleOnRestart();
	/**
	 * Forwards the Activity's result, so a channel can receive the outcome of screens it opened.
	 */
	void handleOnActivityResult(int requestCode, int resultCode, Intent data);
}
