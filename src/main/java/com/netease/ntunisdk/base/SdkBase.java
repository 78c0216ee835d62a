/*
 * Provides the shared base for channel SDK adapters. The game calls nt* methods, which hop onto
 * the Activity's UI thread and run overridable or abstract hooks. Results come back through *Done
 * and *Finished methods, which call the registered listener in place or on the UI thread, or on
 * the GL thread when the matching *_CALLER_THREAD property is 2. All settings and state live as
 * strings in one property table, seeded from a JSON asset named after the channel. An instance may
 * hold child instances keyed by channel name; it forwards lifecycle events, order and social
 * listeners, inventory queries and a chained init to them, and routes each order to one of them.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing SurfaceHolder.Callback lets setGlView register this object on the GL view's holder,
 * so the surface callbacks keep isSurfaceViewValid current; that flag decides whether GL-thread
 * callbacks are posted at once or wait in runnableQueue.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface{
	private static final String TAG = "UniSDK Base";

	protected static String IMEI = null;
	
	/**
	 * Most nt* methods cast this to Activity to reach the UI thread, so those calls need an
	 * Activity context; with a plain Context, setCtx also skips the device ID and the UI thread
	 * ID.
	 */
	protected Context myCtx = null;

	/**
	 * Each listener is paired with a *_CALLER_THREAD property in propDict, and that property
	 * selects the thread its callback runs on.
	 */
	private OnLoginDoneListener loginListener = null;
	private OnOrderCheckListener orderListener = null;
	private OnLogoutDoneListener logoutListener = null;
	private OnLeaveSdkListener leaveListener = null;
	private OnContinueListener continueListener = null;
	private OnExitListener exitViewListener = null;
	private QueryFriendListener friendListener = null;
	private QueryRankListener rankListener = null;

	/**
	 * Written by the runnable that setCtx posts to the UI thread and compared in the assert
	 * statements of the *Done methods; it stays 0 until that runnable has run, and resetFields
	 * sets it back to 0.
	 */
	protected long uiThreadId = 0;
	private GLSurfaceView glView = null;

	/**
	 * Holds GL-thread work that was submitted while no surface existed; surfaceChanged posts it to
	 * the GL view in insertion order.
	 */
	private BlockingQueue<Runnable> runnableQueue = 
			new LinkedBlockingQueue<Runnable>();
	/**
	 * Set true by surfaceCreated and false by surfaceDestroyed and resetFields; runOnGLThread
	 * reads it to choose between queueEvent and the local queue.
	 */
	private boolean isSurfaceViewValid = false;

	/**
	 * Maps an order ID to the yyyyMMddHHmmss time it was first seen by ntCheckOrder; a later check
	 * with the same ID is handed straight back to the listener without routing. It is held only in
	 * memory and emptied by resetFields.
	 */
	private Map<String, String> payHisMap = new HashMap<String, String>();
	/**
	 * Child instances keyed by channel name, filled by setSdkMap. Because it is a HashMap, the
	 * order of init, lifecycle forwarding and the getPayChannel join is unspecified.
	 */
	private Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	/**
	 * Stores every configuration and state value as a string. Hashtable rejects null keys and
	 * values, which is why setPropStr removes the entry when given null.
	 */
	private Hashtable<String,String> propDict = new Hashtable<String,String>(); 
	// hasInit: true if has call ntInit(callback) already
	private boolean hasInit = false;
	/**
	 * setCtx runs from this constructor, so readConfig calls the subclass's getChannel before the
	 * subclass constructor body has run; getChannel must not rely on fields that body sets.
	 */
	public SdkBase(Context ctx)
	{
		this.setCtx(ctx);
	}

	// run on the GL thread, or queue until the surface is valid
	protected void runOnGLThread(Runnable runner) 
	{
		// With a live surface the runnable goes straight to GLSurfaceView.queueEvent; otherwise it
		// waits until the next surfaceChanged after surfaceCreated. glView must have been set
		// through setGlView before the surface becomes valid.
		if (isSurfaceViewValid) 
		{
			glView.queueEvent(runner);
		} 
		else 
		{
			runnableQueue.add(runner);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		// Flushes only when the surface is valid. surfaceChanged follows surfaceCreated, so work
		// queued while no surface existed is posted here in FIFO order.
		if (isSurfaceViewValid) 
		{
			Iterator<Runnable> iter = runnableQueue.iterator();
			while (iter.hasNext()) 
			{
				glView.queueEvent(iter.next());
			}
			// Emptied after posting so that the same runnables are not posted again on the next
			// surfaceChanged.
			runnableQueue.clear();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		isSurfaceViewValid = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		isSurfaceViewValid = false;
	}

	@Override
	public void setCtx(Context ctx)
	{
		myCtx = ctx;
		// Only an Activity context gets a device ID and a recorded UI thread; a plain Context just
		// stores the reference and loads the config.
		if(ctx instanceof Activity) 
		{
			// An existing DEVICE_ID property is kept; otherwise ANDROID_ID is stored. Repeated
			// setCtx calls therefore keep the first value unless resetCommonProp removed it.
			String deviceId = getPropStr("DEVICE_ID");
			if(TextUtils.isEmpty(deviceId)) 
			{
				deviceId = Settings.Secure.getString(myCtx.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				setPropStr("DEVICE_ID", deviceId);
			}
			Activity ap = (Activity)ctx;
			// runOnUiThread runs the runnable at once when already on the UI thread and posts it
			// otherwise, so uiThreadId may still be 0 right after setCtx returns.
			ap.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					uiThreadId = Thread.currentThread().getId();
				}
			});
		}
		// The config is read on every setCtx call, but doConfigVal never overwrites a property
		// that is already set, so a reread leaves existing values in place.
		readConfig();
	}

	// set all sdk instance used by gamer.
	void setSdkMap(Map<String, SdkBase> sdks) 
	{
		// Merges rather than replaces: a null map is ignored, entries under other keys remain, and
		// an existing key gets the new instance.
		if(sdks != null) 
		{
			sdkInstMap.putAll(sdks);
		} 
	}

	/*! read a [key-valu] pair from the config an save in property 
		should only be called in the read_config function;
	*/
	protected void doConfigVal(JSONObject json,String tag)
	{
		String val = null;
		// Copies a value only when the key is present and no property of that name is set yet.
		// Values set in code before readConfig, or by an earlier read, therefore win. A
		// JSONException is logged and leaves the property unset.
		if(json.has(tag))
		{
			try
			{
				val = json.getString(tag);
			}
			catch (JSONException e)
			{
				Log.d(TAG,"no tag:" + tag);
			}
			if (val != null &&  getPropStr(tag) == null)
			{
				Log.d(TAG, "doConfigVal:" + tag + "->" +val);
				setPropStr(tag,val);
			}
		}
	}

	protected void readConfig() 
	{
		String jsonStr = null;
		try
		{
			// The asset name comes from the channel; for example, a getChannel() of "abc" reads
			// the asset "abc_data".
			String fileName = getChannel() + "_data";
			InputStream is = myCtx.getAssets().open(fileName,AssetManager.ACCESS_BUFFER);
			// available() is taken as the file size. An empty asset returns before any property is
			// touched.
			int size = is.available();
			if(size == 0)
			{
				is.close();
				return;
			}
			byte[] data = new byte[size];
			is.read(data);
			is.close();
			// is json string?
			if(data[0] == '{' && data[1] == '"')
			{
				// Decoded as UTF-8 only when the first two bytes are an opening brace and a double
				// quote. Any other start, such as leading whitespace or a byte-order mark, leaves
				// jsonStr null, and nothing is loaded.
				jsonStr = new String(data,"UTF-8");
			}
		}
		catch (IOException e)
		{
			// A missing asset is an expected case. It is logged at info level, and the method goes
			// on with jsonStr null, so no property is set.
			Log.i(TAG, getChannel() + "_data config not found");
		}
		if(jsonStr != null)
		{
			JSONTokener tokener = new JSONTokener(jsonStr);
			try
			{
				// nextValue parses only the first JSON value, and the cast needs that value to be
				// an object.
				JSONObject conf = (JSONObject)tokener.nextValue();
				// Only this fixed list of keys is copied into properties; any other key in the
				// file is ignored.
				doConfigVal(conf,"APP_KEY");
				doConfigVal(conf,"APP_SECRET");
				doConfigVal(conf,"APPID");
				doConfigVal(conf,"APP_NAME");
				doConfigVal(conf,"SCR_ORIENTATION");
				doConfigVal(conf,"CPID");
				doConfigVal(conf,"SERVER_ID");
				doConfigVal(conf,"PAY_CB_URL");
				doConfigVal(conf,"RSA_PRIVATE");
				doConfigVal(conf,"RSA_PUBLIC");
				doConfigVal(conf,"SDK_UPDATE_CHECK_STRICT");
				doConfigVal(conf,"BUOY_PRIVATEKEY");
				doConfigVal(conf,"USER_ID");
				doConfigVal(conf,"PACKET_ID");
				doConfigVal(conf,"EXCHANGE_RATE");
				doConfigVal(conf,"EXCHANGE_UNIT");
				doConfigVal(conf,"CHANNEL_ID");
			}
			catch (JSONException e)
			{
				Log.i(TAG, getChannel() + "_data config parse to json error");
			}
		}
	}

	@Override
	public void setLoginListener(OnLoginDoneListener loginL, int thread) 
	{
		// A thread value of 2 makes loginDone deliver on the GL thread. Any other value, and the
		// default 1 when none is set, delivers on the thread that calls loginDone.
		loginListener = loginL;
		setPropInt("LOGIN_CALLER_THREAD", thread);
	}

	@Override
	public void setLogoutListener(OnLogoutDoneListener logoutL, int thread) 
	{
		logoutListener = logoutL;
		setPropInt("LOGOUT_CALLER_THREAD", thread);
	}

	public void setLeaveSdkListener(OnLeaveSdkListener leaveL, int thread) 
	{
		// Because both listeners share LOGIN_CALLER_THREAD, whichever of setLoginListener or
		// setLeaveSdkListener runs last decides the thread for both loginDone and leaveSdk.
		leaveListener = leaveL;
		// reuse LOGIN_CALLER_THREAD at now.
		setPropInt("LOGIN_CALLER_THREAD", thread);
	}

	@Override
	public void setOrderListener(OnOrderCheckListener orderL, int thread) 
	{
		// Each child gets the same listener and thread choice before this instance does, so a
		// child that runs its own checkOrderDone reaches the game's listener with the same
		// threading.
		for(String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.setOrderListener(orderL, thread);
			sdkBase.setPropInt("ORDER_CALLER_THREAD", thread);
		}
		orderListener = orderL;
		setPropInt("ORDER_CALLER_THREAD", thread);
	}

	@Override
	public void setContinueListener(OnContinueListener continueL, int thread) 
	{
		continueListener = continueL;
		setPropInt("CONTINUE_CALLER_THREAD", thread);
	}

	@Override
	public void setExitListener(OnExitListener exitL, int thread) 
	{
		exitViewListener = exitL;
		setPropInt("EXIT_CALLER_THREAD", thread);
	}

	@Override
	public void ntLogin()
	{
		// Runs login() on the UI thread, which is where the asserts in loginDone expect the result
		// to arrive.
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				login();
			}
		});
	}

	public void loginDone(final int code)
	{
		// save current channel for user
		setPropStr("LOGIN_CHANNEL",getChannel());
		// assert statements are checked only when assertions are enabled in the runtime; otherwise
		// neither the listener nor the thread is checked here.
		assert(loginListener != null) : "OnLoginDoneListener not set";
		assert(uiThreadId == Thread.currentThread().getId()) : 
			"loginDone function can only by execute in UI thread";
		// For example, setLoginListener(l, 2) stores "2", so getPropInt returns 2 and the callback
		// is queued for the GL thread; if the property was never set, the default 1 applies and
		// the listener is called right here.
		if(getPropInt("LOGIN_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"loginDone : current thread:" + Thread.currentThread().getId());
					loginListener.loginDone(code);
				}
			});
		} 
		else 
		{
			Log.i(TAG,"loginDone : current thread:" + Thread.currentThread().getId());
			if(this == null) 
			{
				Log.i(TAG, "this nulll");
			}
			if(loginListener == null) 
			{
				Log.i(TAG, "this loginListener null");
			} 
			else 
			{
				loginListener.loginDone(code);
			}
		}
	}

	/**
	 * An empty hook for subclasses; ntGameLoginSuccess calls it on every child and then on this
	 * instance.
	 */
	protected void queryInventory() 
	{};

	/**
	 * An empty hook; ntConsume calls it on the instance whose channel matches the order's channel.
	 */
	protected void consume(OrderInfo order)
	{};

	@Override
	public void ntCheckOrder(final OrderInfo order)
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// check product is exist. if not, return it directly
				if(!OrderInfo.hasProduct(order.getProductId())) 
				{
					// Status 7 marks a product that is unknown to OrderInfo; the order goes back
					// to the listener without reaching any SDK.
					order.setOrderStatus(7);
					order.setOrderErrReason("道具编号 " + order.getProductId() + " 不存在");
					checkOrderDone(order);
					return;
				}

				// The duplicate check comes before the ID checks below, so the first sighting of
				// an ID is recorded even if that ID is then rejected. A repeat is returned with no
				// field changed here.
				if (payHisMap.containsKey(order.getOrderId())) 
				{
					Log.e(TAG, "repeated orderId");
					checkOrderDone(order);
					return;
				} 
				else 
				{
					// 保存历史发货记录，防止同一订单重复发货
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.CHINA);
					payHisMap.put(order.getOrderId(), sdf.format(new Date()));
				}

				if (TextUtils.isEmpty(order.getOrderId())) {
					// Status 8 covers both an empty ID and one longer than isValidOrderId allows;
					// only the error reason tells them apart.
					order.setOrderStatus(8);
					order.setOrderErrReason("订单号为空");
					checkOrderDone(order);
					return;
				}

				if (!isValidOrderId(order.getOrderId())) {
					order.setOrderStatus(8);
					order.setOrderErrReason("订单号超长");
					checkOrderDone(order);
					return;
				}
				// Routing picks one instance to run checkOrder, in this order: an explicit channel
				// that names a child; otherwise a lone child that has its own sdkPid; otherwise,
				// with several children, the child matching the SIM operator if it has a non-empty
				// sdkPid. Every other case falls back to this instance and its getChannel(). The
				// chosen name is written into the order, and ntConsume later routes by it.
				String orderChannel = order.getOrderChannel();
				Log.i(TAG, "try ntCheckOrder, orderChannel=" + orderChannel);
				if (!TextUtils.isEmpty(orderChannel)) 
				{ // 1 游戏侧指定支付渠道
					// An explicit channel that is not a key of sdkInstMap is handled by this
					// instance, with the order's channel replaced by getChannel().
					SdkBase sdkBase = sdkInstMap.get(orderChannel);
					if (sdkBase != null) 
					{ // 游戏侧指定的支付渠道在初始化列表中
						Log.i(TAG,"specifiy channel ntCheckOrder, orderChannel=" + orderChannel);
						order.setOrderChannel(orderChannel);
						sdkBase.checkOrder(order);
					} 
					else 
					{ // 游戏侧指定的支付渠道不在初始化列表中,使用默认渠道
						orderChannel = getChannel();
						Log.i(TAG, "specifiy channel ntCheckOrder, use default, orderChannel=" + orderChannel);
						order.setOrderChannel(orderChannel);
						checkOrder(order);
					}
				} 
				else 
				{ // 游戏侧未指定支付渠道
					Map<String, String> sdkPids = order.getSdkPids();
					// A null or empty sdkPids map skips child selection entirely.
					if (sdkPids == null || sdkPids.size() == 0) 
					{ // 一般来说,调用计费必定要传计费点,对于没有用sdkPid的渠道,应该传空字符串.
						orderChannel = getChannel();
						Log.i(TAG, "no sdkPid ntCheckOrder, use default, orderChannel=" + orderChannel);
						order.setOrderChannel(orderChannel);
						checkOrder(order);
					} 
					else 
					{
						// With exactly one child, the loop leaves key set to that child's name.
						// For example, with {"x": inst}, key is "x", and the child is used only if
						// sdkPids has an entry for "x"; only null is tested, so an empty-string
						// sdkPid still selects it.
						if (sdkInstMap.size() == 1) 
						{
							String key = null;
							for (Iterator<String> it = sdkInstMap.keySet().iterator(); it.hasNext();) 
							{
								key = it.next();
							}

							String sdkPid = sdkPids.get(key);
							if (sdkPid != null) 
							{ 
								// 当SDK实例列表只有单个时,才允许它使用自己的sdkPid,应该避免自定义sdkPid
								SdkBase sdkInst = sdkInstMap.get(key);
								Log.i(TAG, "single sdkInst ntCheckOrder, orderChannel=" + key);
								order.setOrderChannel(key);
								sdkInst.checkOrder(order);
							} 
							else 
							{ // 仅存的SDK实例不支持使用自定义sdkPid,使用默认渠道
								orderChannel = getChannel();
								Log.i(TAG, "single sdkInst ntCheckOrder, use default, orderChannel=" + orderChannel);
								order.setOrderChannel(getChannel());
								checkOrder(order);
							}

						} 
						else 
						{ // 有多个SDK实例存在
							// An empty sdkInstMap also lands in this branch; the lookup below then
							// finds no child, and the order falls back to this instance.
							orderChannel = getChannelByImsi();
							Log.i(TAG,"try mutli sdkInst ntCheckOrder, orderChannel=" + orderChannel);
							
							if (!TextUtils.isEmpty(orderChannel)) 
							{
								SdkBase sdkInst = sdkInstMap.get(orderChannel);
								String sdkPid = sdkPids.get(orderChannel);
								if (sdkInst != null && !TextUtils.isEmpty(sdkPid)) 
								{
									Log.i(TAG,"mutli sdkInst ntCheckOrder, orderChannel=" + orderChannel);
									order.setOrderChannel(orderChannel);
									sdkInst.checkOrder(order);
								} 
								else 
								{ // 当前设备IMSI对应的SDK实例不在列表中,使用默认渠道
									orderChannel = getChannel();
									Log.i(TAG,"mutli sdkInst ntCheckOrder, use default, orderChannel=" + orderChannel);
									order.setOrderChannel(orderChannel);
									checkOrder(order);
								}
							} 
							else 
							{ // 设备未插卡,或者IMSI不是中移动、中联通、中电信的
								orderChannel = getChannel();
								Log.i(TAG,"mutli sdkInst ntCheckOrder, use default, orderChannel=" + orderChannel);
								order.setOrderChannel(orderChannel);
								checkOrder(order);
							}
						}
					}
				}
			}
		});
	}

	// 获取移动运营商信息
	public String getChannelByImsi() 
	{
		// Maps the subscriber ID prefix to one of three fixed channel names and returns an empty
		// string when there is no subscriber ID or no prefix matches. ntCheckOrder treats the
		// empty string as a fallback to the default channel. getSubscriberId needs the
		// READ_PHONE_STATE permission.
		TelephonyManager telephonyManager = (TelephonyManager) myCtx.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null) 
		{
			return "";
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) 
		{ // 中移动
			return "mm_10086";
		} 
		else if (IMSI.startsWith("46001")) 
		{ // 中联通
			return "wo_app";
		} 
		else if (IMSI.startsWith("46003")) 
		{ // 中电信
			return "play_telecom";
		}
		return "";
	}

	/**
	 * A no-op hook; ntSetFloatBtnVisible calls it on the UI thread.
	 */
	public void setFloatBtnVisible(boolean v) {
	};

	@Override
	public void ntSetFloatBtnVisible(final boolean v) 
	{
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				setFloatBtnVisible(v);
			}
		});
	}

	public void checkOrderDone(final OrderInfo oi) 
	{
		assert (orderListener != null) : "OnOrderCheckListener not set";
		assert (uiThreadId == Thread.currentThread().getId()) : "checkOrderDone function can only by execute in UI thread";
		// With ORDER_CALLER_THREAD 2, the listener runs on the GL thread, later if no surface
		// exists yet; otherwise it runs in place. The OrderInfo is the same object that
		// ntCheckOrder received, carrying any status set there.
		if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					orderListener.orderCheckDone(oi);
				}
			});
		}
		else
		{
			orderListener.orderCheckDone(oi);
		}
	}

	@Override
	public void setDebugMode(boolean v) {
	}

	@Override
	public void ntLogout() 
	{
		// logout() runs on the UI thread; logoutDone then delivers its code as loginDone does,
		// using LOGOUT_CALLER_THREAD.
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				logout();
			}
		});
	}

	public void logoutDone(final int code) 
	{
		assert (logoutListener != null) : "OnLogoutDoneListener not set";
		assert (uiThreadId == Thread.currentThread().getId()) : "logoutDone function can only by execute in UI thread";
		if (getPropInt("LOGOUT_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					logoutListener.logoutDone(code);
				}
			});
		} 
		else 
		{
			logoutListener.logoutDone(code);
		}
	}

	public void continueDone() 
	{
		// Unlike loginDone and logoutDone, an unset listener makes this a silent no-op, and the
		// thread assert runs only when a listener exists; exitDone and leaveSdk follow the same
		// pattern.
		if (continueListener != null) 
		{
			assert (uiThreadId == Thread.currentThread().getId()) : "continueDone function can only by execute in UI thread";
			if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) 
			{
				runOnGLThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						continueListener.continueGame();
					}
				});
			}
			else 
			{
				continueListener.continueGame();
			}
		}
	}

	public void exitDone()
	{
		if (exitViewListener != null)
		{
			assert (uiThreadId == Thread.currentThread().getId()) : "exitDone function can only by execute in UI thread";
			if (getPropInt("EXIT_CALLER_THREAD", 1) == 2) 
			{
				runOnGLThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						exitViewListener.exitApp();
					}
				});
			} 
			else 
			{
				exitViewListener.exitApp();
			}
		}
	}
	
	public void leaveSdk(final int code) 
	{
		if (leaveListener != null)
		{
			assert (uiThreadId == Thread.currentThread().getId()) : "leaveSdk function can only by execute in UI thread";
			// Reads LOGIN_CALLER_THREAD, which is the value setLeaveSdkListener writes, so it
			// follows whatever thread choice the login listener last set.
			if (getPropInt("LOGIN_CALLER_THREAD", 1) == 2) 
			{
				runOnGLThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Log.i(TAG,"leave sdk : current thread:" + Thread.currentThread().getId());
						leaveListener.leaveSdk(code);
					}
				});
			} 
			else 
			{
				Log.i(TAG,"leave sdk : current thread:" + Thread.currentThread().getId());
				leaveListener.leaveSdk(code);
			}
		}
	}

	@Override
	public void exit() 
	{
		// Only clears state. Afterwards, any nt* method runs on a null myCtx, so setCtx must run
		// again before the object is reused.
		resetFields();
	}

	/**
	 * Each child is reset before the map is cleared, so the children drop their own listeners,
	 * properties and GL view too.
	 */
	protected void resetFields()
	{
		hasInit = false;
		isSurfaceViewValid = false;
		uiThreadId = 0;
		myCtx = null;

		loginListener = null;
		orderListener = null;
		logoutListener = null;
		leaveListener = null;
		continueListener = null;
		exitViewListener = null;
		glView = null;

		if (runnableQueue != null) runnableQueue.clear();
		// Clearing propDict also drops DEVICE_ID, LOGIN_STAT and every *_CALLER_THREAD value.
		// Listeners must therefore be set again, and config values come back only when setCtx
		// reruns readConfig.
		if (propDict != null) propDict.clear();
		if (userInfoDict != null) userInfoDict.clear();
		if (payHisMap != null) payHisMap.clear();

		if (sdkInstMap != null) {
			for(String key : sdkInstMap.keySet()) {
				sdkInstMap.get(key).resetFields();
			}
			sdkInstMap.clear();
		}
	}

	@Override
	public void ntOpenManager()
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				openManager();
			}
		});
	}

	/**
	 * A no-op hook; ntOpenPauseView calls it on the UI thread.
	 */
	public void openPauseView()  {}

	@Override
	public void ntOpenPauseView() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openPauseView();
			}
		});
	}

	public String getDeviceId()
	{
		// Returns the ANDROID_ID stored by setCtx or any value set explicitly. Before an Activity
		// context is set, or after resetCommonProp, it returns the placeholder "unknown_device".
		String deviceId = getPropStr("DEVICE_ID");
		if (deviceId == null) 
		{
			deviceId = "unknown_device";
		}
		return deviceId;
	}

	@Override
	public String getPropStr(String prop) 
	{
		if(prop.equals("FULL_UIN") && propDict.containsKey("UIN"))
		{
			return propDict.get("UIN") + "@" + getPlatform()+"."+getChannel()+".win.163.com";
		}
		if(propDict.containsKey(prop))
		{
			return propDict.get(prop);
		}
		return null;
	}

	@Override
	public void setPropStr(String prop, String val)
	{
		// Null means removal, because Hashtable cannot hold null values; getPropStr then returns
		// null for that key.
		if (val == null) 
		{
			propDict.remove(prop);
		}
		else 
		{
			propDict.put(prop, val);
		}
	}

	@Override
	public int getPropInt(String prop, int defaultVal)
	{
		// Any parse failure keeps the default: "12" gives 12, while "abc" or "" gives defaultVal.
		String val = getPropStr(prop);
		if(val != null)
		{
			try
			{
				defaultVal = Integer.parseInt(val);
			}
			catch(Exception e) 
			{

			}
		}
		return defaultVal;
	}

	@Override
	public void setPropInt(String prop, int val)
	{
		// Stored as a decimal string, which getPropInt parses back.
		propDict.put(prop, Integer.toString(val));
	}

	@Override
	public boolean hasFeature(String feature)
	{
		// Any non-zero integer enables a feature. A missing or non-numeric value reads as 0, which
		// means off.
		int val = getPropInt(feature,0);
		return !(val == 0);
	}

	/**
	 * Clears the login state. Removing DEVICE_ID makes getDeviceId return its placeholder until
	 * setCtx with an Activity stores a new ID.
	 */
	public void resetCommonProp() {
		setPropInt("LOGIN_STAT", 0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
		setPropStr("DEVICE_ID", null);
	}

	@Override
	public boolean hasLogin()
	{
		// Only the value 1 counts as logged in; any other value passed to setLoginStat reads as
		// logged out.
		return (getPropInt("LOGIN_STAT",0)== 1);
	}

	public void setLoginStat(int stat) 
	{
		setPropInt("LOGIN_STAT", stat);
	}

	protected GLSurfaceView getGlView() 
	{
		return glView;
	}

	@Override
	public void setGlView(GLSurfaceView glView) 
	{
		// Registers this object on the holder so that surface creation and destruction drive
		// isSurfaceViewValid; a null view throws here.
		this.glView = glView;
		this.glView.getHolder().addCallback(this);
	}

	@Override
	public String getPayChannel()
	{
		// Joins each child's channel with "+". For example, children "a" and "b" give "a+b", in
		// HashMap order. This instance's own channel is not included, so an instance with no
		// children returns an empty string.
		StringBuilder sb = new StringBuilder();
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			if (sb.length() > 0) 
			{
				sb.append("+");
			}
			sb.append(sdkBase.getChannel());
		}
		return sb.toString();
	}

	@Override
	public String getPlatform() 
	{
		return "ad";
	}

	/**
	 * By default no exit view exists; subclasses override this to show one.
	 */
	public boolean openExitView()
	{
		return false;
	}

	@Override
	public void ntOpenExitView()
	{
		// Without a non-zero FEATURE_EXIT_VIEW property the call does nothing, and the exit
		// listener hears nothing.
		if(hasFeature("FEATURE_EXIT_VIEW"))
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					openExitView();
				}
			});
		}
	}

	@Override
	public void handleOnStart() 
	{
		// Children receive each lifecycle hook before this instance; pause, stop, resume, restart
		// and activity results use the same order.
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnStart();
		}
		sdkOnStart();
	}

	/**
	 * An empty hook for subclasses; handleOnStart calls it after all children.
	 */
	public void sdkOnStart() 
	{

	}

	@Override
	public void handleOnPause() 
	{
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnPause();
		}
		sdkOnPause();
	}

	public void sdkOnPause()
	{

	}

	@Override
	public void handleOnStop() 
	{
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnStop();
		}
		sdkOnStop();
	}

	public void sdkOnStop() 
	{

	}

	@Override
	public void handleOnResume() 
	{
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnResume();
		}
		sdkOnResume();
	}

	public void sdkOnResume()
	{

	}

	@Override
	public void handleOnRestart() 
	{
		for (String key : sdkInstMap.keySet())
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnRestart();
		}
		sdkOnRestart();
	}

	public void sdkOnRestart() 
	{

	}

	@Override
	public void handleOnActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		for (String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.sdkOnActivityResult(requestCode, resultCode, data);
		}
		sdkOnActivityResult(requestCode, resultCode, data);
	}

	public void sdkOnActivityResult(int requestCode, int resultCode,
			Intent data) 
	{

	}

	/**
	 * 
	 * @return true if ntInit already used.
	 */
	protected boolean hasInitAlready() 
	{
		// Works as a test-and-set: the first call returns false and sets hasInit, and later calls
		// return true until resetFields clears the flag.
		if(hasInit) 
		{
			return true;
		}
		hasInit = true;
		return false;
	}

	/**
	 * initializes all child sdk instances in turn, then this one.
	 * this function will ignored when it invoked for more than once in an instance.
	 * @param f
	 */
	@Override
	public void ntInit(OnFinishInitListener f) 
	{
		// A repeated call logs and returns without calling f, so the listener from the second call
		// never gets a result.
		if(hasInitAlready()) 
		{
			Log.i(TAG, "ntInit already");
		} 
		else 
		{
			initAllSdk(0, f);
		}
	}

	private void initAllSdk(final int index, final OnFinishInitListener f) 
	{
		// Runs child init calls one after another: a child's code 0 starts the next index, and
		// after the last child, this instance's own init receives f directly. Any non-zero child
		// code stops the chain and reports 1 to f, and this instance's init never runs; for
		// example, with two children where the second reports 3, f gets finishInit(1).
		if(index >= sdkInstMap.size()) 
		{
			init(f);
		} 
		else 
		{
			// The key set is turned into an array at every step, so the map must not change while
			// the chain runs, or children may be skipped or repeated.
			SdkBase sdkBase = sdkInstMap.get(sdkInstMap.keySet().toArray()[index]);
			sdkBase.init(new OnFinishInitListener()
			{
				@Override
				public void finishInit(int code) 
				{
					if(code == 0) 
					{
						initAllSdk(index + 1, f);
					} 
					else 
					{
						f.finishInit(1);
					}
				}
			});
		}
	}

	/**
	 * For a child in the initAllSdk chain, reporting 0 lets the chain go on; for this instance,
	 * the code reaches the game's listener unchanged.
	 */
	public abstract void init(OnFinishInitListener listener);

	/**
	 * Kept separate from propDict for values the game supplies about its user; null values remove
	 * entries the same way, and resetFields clears it.
	 */
	private Hashtable<String,String> userInfoDict = new Hashtable<String,String>(); 

	@Override
	public void setUserInfo(String prop, String val)
	{
		if (val == null) 
		{
			userInfoDict.remove(prop);
		}
		else
		{
			userInfoDict.put(prop, val);
		}
	}

	@Override
	public String getUserInfo(String prop) 
	{
		if(userInfoDict.containsKey(prop)) 
		{
			return userInfoDict.get(prop);
		}
		return null;
	}

	@Override
	public void ntUpLoadUserInfo()
	{
		// Runs the abstract upLoadUserInfo on the UI thread.
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				upLoadUserInfo();
			}
		});
	}

	public abstract void upLoadUserInfo();

	/*! 根据accessToken向sdk兑换真实身份信息
	 * @param accessToken [in] 第三方的accessToken
	 */
	public void antiAddiction(String accessToken) 
	{

	}

	@Override
	public void ntAntiAddiction(final String accessToken)
	{
		// Passes the token unchanged to the antiAddiction hook on the UI thread.
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				antiAddiction(accessToken);
			}
		});
	}
	/*! start a new UI for getting user info if the integrated sdk provided.
	*/
	public void doSdkRealNameRegister()
	{

	}

	@Override
	public void ntDoSdkRealNameRegister() {
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doSdkRealNameRegister();
			}

		});
	}

	public void guestBind() {
	}

	@Override
	public void ntGuestBind() {
		// Runs the guestBind hook, empty by default, on the UI thread.
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				guestBind();
			}
		});
	}
	// ------------- for social app ---------------------

	@Override
	public void setQueryFriendListener(QueryFriendListener listener, int thread) 
	{
		// set listener to children sdk
		for(String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.setQueryFriendListener(listener, thread);
			sdkBase.setPropInt("FRIEND_CALLER_THREAD", thread);
		}
		// One FRIEND_CALLER_THREAD value governs every friend-related *Finished callback,
		// including isDarenUpdatedFinished.
		friendListener = listener;
		setPropInt("FRIEND_CALLER_THREAD", thread);
	}

	@Override
	public void setQueryRankListener(QueryRankListener listener, int thread) 
	{
		// set listener to children sdk
		for(String key : sdkInstMap.keySet()) 
		{
			SdkBase sdkBase = sdkInstMap.get(key);
			sdkBase.setQueryRankListener(listener, thread);
			sdkBase.setPropInt("RANK_CALLER_THREAD", thread);
		}
		rankListener = listener;
		setPropInt("RANK_CALLER_THREAD", thread);
	}

	// 申请好友
	public void applyFriend(final String accountId) 
	{

	}

	@Override
	public void ntApplyFriend(final String accountId) 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				applyFriend(accountId);
			}
		});
	}

	public void applyFriendFinished(final boolean result) 
	{
		assert(friendListener != null) : "QueryFriendListener not set";

		// Unlike the login and order callbacks, the non-GL path posts through runOnUiThread. The
		// listener runs at once when the caller is on the UI thread and is queued otherwise.
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG, "onQueryFriendListFinished, current thread="
							+ Thread.currentThread().getId());
					friendListener.onApplyFriendFinished(result);
				}
			});
		} 
		else 
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG, "onQueryFriendListFinished, current thread="
							+ Thread.currentThread().getId());
					friendListener.onApplyFriendFinished(result);
				}
			});
		}
	}

	public void queryFriendList() 
	{

	}

	@Override
	public void ntQueryFriendList() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				queryFriendList();
			}
		});
	}

	// 获取好友信息
	public void queryFriendListFinished(final List<AccountInfo> friends) 
	{
		assert(friendListener != null) : "QueryFriendListener not set";

		// The same list object is passed to the listener, possibly after a delay on the GL queue.
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG, "onQueryFriendListFinished, current thread="
							+ Thread.currentThread().getId());
					friendListener.onQueryFriendListFinished(friends);
				}
			});
		} 
		else 
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG, "onQueryFriendListFinished, current thread="
							+ Thread.currentThread().getId());
					friendListener.onQueryFriendListFinished(friends);
				}
			});
		}
	}

	public void queryAvailablesInvitees() {

	}

	@Override
	public void ntQueryAvailablesInvitees() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				queryAvailablesInvitees();
			}
		});
	}

	public void queryAvailablesInviteesFinished(
			final List<AccountInfo> friends) 
	{
		assert(friendListener != null) : "QueryFriendListener not set";
		// Uses the same thread choice and listener as the other friend callbacks.
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryAvailablesInviteesFinished(friends);
				}
			});
		}
		else
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG,"onQueryAvailablesInviteesFinished, current thread=" 
							+ Thread.currentThread().getId());
					friendListener.onQueryAvailablesInviteesFinished(friends);
				}
			});
		}
	}

	public void queryMyAccount() 
	{

	}

	// 查询自己的账号
	@Override
	public void ntQueryMyAccount() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				queryMyAccount();
			}
		});
	}

	public void queryMyAccountFinished(final AccountInfo account) 
	{
		assert(friendListener != null) : "QueryFriendListener not set";
		// Uses the same thread choice and listener as the other friend callbacks; the AccountInfo
		// object is passed on as given.
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryMyAccountFinished(account);
				}
			});
		}
		else 
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onQueryMyAccountFinished(account);
				}
			});
		}
	}

	public void queryRank() 
	{

	}

	@Override
	public void ntQueryRank() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				queryRank();
			}
		});
	}

	public void queryRankFinished(final List<AccountInfo> rank) 
	{
		assert(rankListener != null) : "QueryRankListener not set";
		// Uses RANK_CALLER_THREAD and rankListener, which setQueryRankListener sets independently
		// of the friend settings.
		if(getPropInt("RANK_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"queryRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onQueryRankFinished(rank);
				}
			});
		} else {
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"queryRankFinished, current thread=" + Thread.currentThread().getId());
					rankListener.onQueryRankFinished(rank);
				}
			});
		}
	}

	// 提交分数
	public void updateRank(final String rankType, final double score) 
	{

	}

	@Override
	public void ntUpdateRank(final String rankType, final double score) 
	{
		// Runs the updateRank hook, empty by default, on the UI thread with the given type and
		// score.
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				updateRank(rankType, score);
			}
		});
	}

	// 分享
	public void share() 
	{

	}

	@Override
	public void ntShare() 
	{
		// Runs the share hook, empty by default, on the UI thread.
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				share();
			}
		});
	}

	// 自定义的统一订单号管理
	public boolean isValidOrderId(String orderId) 
	{
		// Counts UTF-16 chars: 64 passes and 65 fails. ntCheckOrder rejects an empty ID before
		// calling this.
		return orderId.length()<=64; // 过长，返回不合法
	}

	// 游戏登录成功后，查询订单（恢复订单）
	@Override
	public void ntGameLoginSuccess() 
	{
		Activity act = (Activity)myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Each child restores its pending orders through queryInventory before this
				// instance does.
				for (String key : sdkInstMap.keySet()) 
				{
					SdkBase sdkBase = sdkInstMap.get(key);
					sdkBase.queryInventory();
				}
				queryInventory();
			}
		});
	}


	@Override
	public void ntConsume(final OrderInfo order) 
	{
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				// Routes by the channel that ntCheckOrder wrote into the order: this instance's
				// own channel consumes here, a child's name goes to that child, and any other name
				// is only logged. A null channel throws at equals, so the order should have passed
				// through ntCheckOrder first.
				String orderChannel = order.getOrderChannel();
				if(orderChannel.equals(getChannel())) 
				{
					consume(order);
				} 
				else 
				{
					SdkBase sdkBase = sdkInstMap.get(orderChannel);
					if (sdkBase != null) 
					{
						sdkBase.consume(order);
					}
					else 
					{
						Log.e(TAG, "ntConsume failed! orderChannel is null");
					}
				}
			}
		});
	}

	/**
	 * Used for the config asset name, FULL_UIN, LOGIN_CHANNEL and default order routing; it is
	 * also called from the constructor through readConfig.
	 */
	@Override
	abstract public String getChannel();

	@Override
	public void ntShowDaren()
	{
		// Runs the showDaren hook, empty by default, on the UI thread.
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				showDaren();
			}
		});
	}

	public void showDaren() 
	{

	}

	@Override
	public void ntIsDarenUpdated() 
	{
		// Runs the isDarenUpdated hook on the UI thread; isDarenUpdatedFinished delivers its
		// result.
		Activity act = (Activity) myCtx;
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				isDarenUpdated();
			}
		});
	}

	public void isDarenUpdated() 
	{

	}

	public void isDarenUpdatedFinished(final boolean result) 
	{
		assert(friendListener != null) : "QueryFriendListener not set";
		// Reuses friendListener and FRIEND_CALLER_THREAD rather than a listener of its own.
		if(getPropInt("FRIEND_CALLER_THREAD", 1) == 2) 
		{
			runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onIsDarenUpdated(result);
				}
			});

		}
		else 
		{
			Activity act = (Activity)myCtx;
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.i(TAG,"isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
					friendListener.onIsDarenUpdated(result);
				}
			});
		}
	}

	/**
	 * Receives the order after ntCheckOrder has validated it and set its channel; in this class,
	 * checkOrderDone is the method that passes an order to the order listener.
	 */
	public abstract void checkOrder(OrderInfo order);

	public abstract String getLoginSession();

	public abstract String getLoginUid();

	/**
	 * Called on the UI thread by ntLogin; loginDone is the method that delivers a result to the
	 * login listener.
	 */
	public abstract void login();

	/**
	 * Called on the UI thread by ntLogout; logoutDone is the method that delivers a result to the
	 * logout listener.
	 */
	public abstract void logout();

	/**
	 * Called on the UI thread by ntOpenManager.
	 */
	public abstract void openManager();

}
