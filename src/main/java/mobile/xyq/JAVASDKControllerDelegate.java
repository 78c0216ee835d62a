/*
 * Bridges the game to the ntunisdk SdkMgr. Static methods read and set channel state, register
 * products, and post UI work to XyqMobile's m_LuaCallHandler. A single instance receives the SDK
 * login, logout, order and leave callbacks. initSdk must run first: it creates that instance,
 * configures SdkMgr, records PlatformId and PayChannel, and after a successful ntInit registers
 * the listeners. The instance's callbacks relay results to the native recall methods through
 * queueEvent on XyqMobile's GL view. The isselfLogout flag, set by logout and logoutEx, suppresses
 * the native callback for logouts the game itself started.
 */
package mobile.xyq;

import android.os.Message;
import android.util.Log;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLeaveSdkListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.QueryFriendListener;
import com.netease.ntunisdk.base.QueryRankListener;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JAVASDKControllerDelegate implements OnLoginDoneListener, OnOrderCheckListener, OnLogoutDoneListener, OnLeaveSdkListener {

	public static final int FLOAT_BTN_POS_LEFT_TOP = 1;
	public static final int FLOAT_BTN_POS_LEFT_CENTER = 2;
	public static final int FLOAT_BTN_POS_LEFT_BOTTOM = 3;
	public static final int FLOAT_BTN_POS_RIGHT_TOP = 4;
	public static final int FLOAT_BTN_POS_RIGHT_CENTER = 5;
	public static final int FLOAT_BTN_POS_RIGHT_BOTTOM = 6;
	public static final int FLOAT_BTN_POS_CENTER_TOP = 7;
	public static final int FLOAT_BTN_POS_CENTER_BOTTOM = 8;
	
	/**
	 * The only instance, null until initSdk; logout, logoutEx and the callbacks dereference it.
	 */
	static JAVASDKControllerDelegate mController = null;
	/**
	 * Holds a single space until initSdk replaces it with the normalised channel name.
	 */
	static String PlatformId = " ";
	static String AccessToken = "";
	static String VivoSignature = "";
	static String PayChannel = " ";
	/**
	 * Filled by getDeviceId on first use.
	 */
	public static String deviceId = "";
	//判断是否是自己点击退出
	private Boolean isselfLogout = false;
	protected JAVASDKControllerDelegate() {
	}
	
	/**
	 * Runs its body once, because a later call finds mController already set and returns. Any
	 * exception during setup is logged and swallowed, and mController stays set.
	 */
	public static void initSdk() {
		if(mController == null){
			mController = new JAVASDKControllerDelegate();
		}else{
			return;
		}
		
		try{
		
			SdkMgr.init(XyqMobile.getStaticInstance());
			SdkMgr.getInst().setPropStr("SDK_NAME", SdkMgr.getInst().getChannel());
			SdkMgr.getInst().setPropStr("APP_NAME", "wync");
			SdkMgr.getInst().setPropInt("SCR_ORIENTATION", 2);
			
			PlatformId = SdkMgr.getInst().getChannel();
			Log.i("sdk test example","PlatformId:" + PlatformId);
			// Normalises channel names, so 91_assistant is stored as "91" and an empty channel as
			// "empty"; QuitGame checks for this "91" form.
			if ("91_assistant".equals(PlatformId)) PlatformId = "91";
			if ("".equals(PlatformId)) PlatformId = "empty";
			PayChannel = SdkMgr.getInst().getPayChannel();
			// A pay channel that isEmpty falls back to PlatformId.
			if (PayChannel.isEmpty() || PayChannel == "") PayChannel = PlatformId;

			SdkMgr.getInst().setGlView(Cocos2dxGLSurfaceView.getInstance());
			
			SdkMgr.getInst().setDebugMode(false);
			// 初始化完成后在回调中设置侦听并登录
			SdkMgr.getInst().ntInit(new OnFinishInitListener() {

				@Override
				public void finishInit(int result) {
					Log.i("sdk test example","onfinishInit:" + result);
					// Zero means success. The listeners are registered only here, so callbacks
					// reach this class only after init succeeds.
					if(result == 0){
				
						SdkMgr.getInst().setLoginListener(mController, 0);
						SdkMgr.getInst().setLogoutListener(mController, 0);
						SdkMgr.getInst().setOrderListener(mController, 0);
						SdkMgr.getInst().setLeaveSdkListener(mController, 0);
						SdkMgr.getInst().getPropStr("SESSION");
						// The play and nearme_vivo channels do not start ntLogin here; every other
						// channel logs in right after init.
						if ( !"play".equals(PlatformId) && !"nearme_vivo".equals(PlatformId)){
							SdkMgr.getInst().ntLogin();
							Log.i("Exception","ntLogin, PlatformId:" + PlatformId);
						}
						SdkMgr.getInst().getPropStr("SESSION");
						SdkMgr.getInst().ntSetFloatBtnVisible( true );

						// Friend and rank listeners are registered only for the play channel.
						if("play".equals(PlatformId) ){
							SdkMgr.getInst().setQueryFriendListener(new QueryFriendListener(){
								@Override 
								public void onQueryFriendListFinished(List<AccountInfo> friendList) { 
								/*这里可以通过List来遍历朋友列表*/
									Log.i("Exception","friendlist:" + friendList);
									// Builds accountId|inGame|rankScore## for each friend, for
									// example two friends give "a|true|10##b|false|0##"; an empty
									// list yields an empty string.
									String list = new String();
									Iterator<AccountInfo> it = friendList.iterator();
									while (it.hasNext()) {
										AccountInfo ac = it.next();
										list += ac.getAccountId() + "|" + ac.isInGame() + "|" + ac.getRankScore() + "##";
									}
									mController.setfriendlist(list);
								} 
								@Override 
								public void onQueryMyAccountFinished(AccountInfo myAccountInfo) { 
								} 
								@Override
								 public void onApplyFriendFinished(boolean success) {
								}
								@Override
								 public void onIsDarenUpdated(boolean isDaren) {
								}
								@Override 
								public void onQueryAvailablesInviteesFinished(List friendList) { 
								} 
							},1);
						
							SdkMgr.getInst().setQueryRankListener(new QueryRankListener(){             
							@Override
							 public void onQueryRankFinished(List rankInfo) {
							}
							},1);
						}
					} else {
						mController.showMsg("init SDK fail!!!");
					}
				}

			});
		}catch(Exception e){
			Log.i("Exception","onSdkMgr");
		}
		

	}

	/**
	 * Returns null until initSdk has run.
	 */
	public static JAVASDKControllerDelegate sharedController() {
		return mController;
	}
	
	public void showMsg(final String msg){
	}
	
	/**
	 * Implemented in native code; here they are called only from runnables queued on the GL view.
	 */
	public native void loginrecall(int success);
	public native void checkorderrecall(String orderInfo, int flag, String channel);
	public native void logoutrecall(int flag);
	public native void leavesdkrecall(int flag);
	public native void setFriendList(String friendinfo);
	@Override
	public void leaveSdk(final int flag) {
		XyqMobile.getStaticInstance().getPublicGLView().queueEvent(new Runnable() {

			@Override
			public void run() {
				JAVASDKControllerDelegate.this.leavesdkrecall(flag);
			}

		});
	}	

	private void setfriendlist(final String friendlist) {
		XyqMobile.getStaticInstance().getPublicGLView().queueEvent(new Runnable() {
			
			@Override
			public void run() {
				JAVASDKControllerDelegate.this.setFriendList(friendlist);
			}
			
		});
	}
	
	@Override
	public void logoutDone(final int result) {
		if(mController.isselfLogout){
			mController.isselfLogout = false;
		}else{
			XyqMobile.getStaticInstance().getPublicGLView().queueEvent(new Runnable() {

				@Override
				public void run() {
					mController.logoutrecall(result);
				}

			});
		}
	}
	
	@Override
	public void orderCheckDone(final OrderInfo order) {
		// uc_platform receives orderId|orderDesc, for example "123|Gold"; every other channel
		// receives the bare order id.
		XyqMobile.getStaticInstance().getPublicGLView().queueEvent(new Runnable() {
			
			@Override
			public void run() {

				Log.i("result", "payresult:"+order.getOrderStatus());
				if("uc_platform".equals(PlatformId)){
					mController.checkorderrecall(order.getOrderId() + "|" + order.getOrderDesc(), order.getOrderStatus(), order.getOrderChannel());
				}else{
					mController.checkorderrecall(order.getOrderId(), order.getOrderStatus(), order.getOrderChannel());
				}
    		}

		});
	}
	
	@Override
	public void loginDone(final int result) {
		SdkMgr.getInst().getPropStr("SESSION");
		XyqMobile.getStaticInstance().getPublicGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.i("Exception","loginresult:" + result);
		    	mController.loginrecall(result);
			}	
		});
	}
	
	public static int isLogined(){
		// Converts the SDK boolean to 1 or 0 for the caller.
		return SdkMgr.getInst().hasLogin() ? 1 : 0;
	}

	public static void openPauseView () {
		SdkMgr.getInst().ntOpenPauseView();
	}
	public static String getSessionId(){
		return SdkMgr.getInst().getPropStr("SESSION");
	}
	public static String getLoginUin(){
		// 360_assistant and uc_platform always report "0"; other channels return the UIN property.
		return (!"360_assistant".equals(PlatformId) && !"uc_platform".equals(PlatformId)) ? SdkMgr.getInst().getPropStr("UIN") : "0";
	}
	public static void switchAccount(){
	}
	
	public static void openAccountView(){
		// The request is posted to XyqMobile's m_LuaCallHandler, so it runs on that handler's
		// thread rather than the caller's.
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_ACCOUNTVIEW;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}
	public static void openLoginView(){
		Log.i("Exception","openLoginView");
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_LOGINVIEW;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}
	public static void logout(){
		// The flag is set before the message is posted, so the logoutDone that follows sees it.
		mController.isselfLogout = true;
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_LOGOUT;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}
	public static void logoutEx() {
		mController.isselfLogout = true;
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_LOGOUT;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}

	public static void queryFriendList() {
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_YIXINFRIEND;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}
	
	public static void buyProduct(String orderSerial, String productCode,String productName,
			float productPrice, float productOriginalPrice, int productCount){
		// OrderDesc is left unset for wandoujia. OrderEtc carries the access token for
		// 360_assistant and the signature for nearme_vivo, so setAccessToken or setVivoSignature
		// must run before the purchase. The order travels to the handler as msg.obj.
		OrderInfo order = new OrderInfo(productCode);
		order.setOrderId(orderSerial);
		if(!"wandoujia".equals(PlatformId)){
			order.setOrderDesc(productName);
		}
		if("360_assistant".equals(PlatformId) )
		{
			order.setOrderEtc(AccessToken);
		}
		if ("nearme_vivo".equals(PlatformId)){
			order.setOrderEtc(VivoSignature);
		}
		
		Message msg = new Message();
		msg.what = XyqMobile.HANDLER_LUAOPEN_BUYPRODUCT;
		msg.obj = order;
		XyqMobile.getStaticInstance().m_LuaCallHandler.sendMessage(msg);
	}
	
	public static String regProduct(String productCode,  String productName, float productPrice, int ratio){
		// Registers the product and always returns an empty string.
		OrderInfo.regProduct(productCode, productName, productPrice, ratio);
		return "";
	}
	
	public static String regProduct2(String productCode,  String productName,
			float productPrice, int ratio, String chargeCode, String chargeCode2,
			String chargeCode3, String chargeCode4) {
		// Builds a JSON object that maps four billing keys to the charge codes, for example
		// chargeCode "A" gives "mm_10086":"A" as its first pair.
		String sdkPids = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
				"mm_10086", chargeCode,
				"g_10086", chargeCode2,
				"wo_app", chargeCode3,
				"play_telecom", chargeCode4);
		OrderInfo.regProduct(productCode, productName, productPrice, ratio, sdkPids);
		return "";
	}
	
	public static String getDeviceId() {
		if(deviceId == ""){
			deviceId = SdkMgr.getInst().getPropStr("DEVICE_ID");
		}
		return deviceId;
	}
	
	public static String GetPlatformID() {
		return PlatformId;
	}
	
	public static String GetPayChannel() {
		return PayChannel;
	}
	
	public static String GetChannelByImsi() {
		return SdkMgr.getInst().getChannelByImsi();
	}
	
	public static void setAccessToken(String accesstoken){
		if ("360_assistant".equals(PlatformId)) {
			// For 360_assistant the token's text before the first "|" becomes UIN, for example
			// "12345|abc" sets UIN to "12345". A token with no "|" sets UIN to the whole string.
			// Both branches keep the full token for buyProduct.
			String fields[] = accesstoken.split("\\|");
			SdkMgr.getInst().setPropStr( "UIN", fields[0] );
			AccessToken = accesstoken;
		} else {
			AccessToken = accesstoken;
		}
	}
	
	public static void setVivoSignature(String signature) {
		VivoSignature = signature;
	}
	
	public static void setSessionId(String sess){
		SdkMgr.getInst().setPropStr("SESSION", sess);
	}
	
	// 360与91渠道打开退出界面，其余渠道直接退出
	public static void QuitGame(){
		// "91" here is the normalised form that initSdk stores for 91_assistant.
		if (!"360_assistant".equals(GetPlatformID()) && 
				!"91".equals(GetPlatformID()))
			SdkMgr.getInst().exit();
		else
			SdkMgr.getInst().ntOpenExitView();

	}
	
	public static void SetUserInfo(String userinfo){
		// 用户扩展信息上报
		String fields[] = userinfo.split("\\|");
		SdkMgr.getInst().setUserInfo("USERINFO_UID", fields[0]);
		SdkMgr.getInst().setUserInfo("USERINFO_NAME", fields[1]);
		SdkMgr.getInst().setUserInfo("USERINFO_GRADE", fields[2]);
		// The host id and server id are fixed values, not taken from the input.
		SdkMgr.getInst().setUserInfo("USERINFO_HOSTID", "1");
		SdkMgr.getInst().setUserInfo("SERVER_ID", "游戏统一服务器");
		SdkMgr.getInst().setUserInfo("USERINFO_BALANCE", fields[3]); //游戏货币余额

		// The values set above are sent to the SDK by this upload call.
		SdkMgr.getInst().ntUpLoadUserInfo();
	}
}
