/*
 * Keeps sign-in state in SdkBase's UIN and SESSION properties: login sets a device-based id and a
 * random UUID, logout clears both, and the two getters read them back. Login, logout, order checks
 * and friend queries finish at once through SdkBase's completion methods. The static answerPaid
 * flag chooses order status 2 or 3, and friend lines that don't split into three fields are
 * skipped.
 */
package channel.play;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the "play" channel SDK, a sign-in, billing and friends service that can't be had
 * here. Login signs the device in; billing answers every order unpaid unless a test's own call
 * says otherwise; friends come from the asset play_friends ("id|inGame|score" a line).
 */
public class SdkPlay extends SdkBase {
	private static final String TAG = "SdkPlay";
	public static final int ORDER_PAID = 2;
	public static final int ORDER_UNPAID = 3;
	private static boolean answerPaid = false;

	public SdkPlay(Context ctx) {
		super(ctx);
	}

	/** For tests only: makes the billing stand-in answer paid. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	@Override
	public String getChannel() {
		return "play";
	}

	@Override
	public void init(OnFinishInitListener listener) {
		Log.i(TAG, "init");
		listener.finishInit(0);
	}

	@Override
	public void login() {
		setPropStr("UIN", "play_" + getDeviceId());
		setPropStr("SESSION", UUID.randomUUID().toString());
		setLoginStat(1);
		Log.i(TAG, "signed in as " + getPropStr("UIN"));
		loginDone(0);
	}

	@Override
	public void logout() {
		Log.i(TAG, "signed out " + getPropStr("UIN"));
		setLoginStat(0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);
		logoutDone(0);
	}

	@Override
	public String getLoginSession() {
		return getPropStr("SESSION");
	}

	@Override
	public String getLoginUid() {
		return getPropStr("UIN");
	}

	@Override
	public void checkOrder(OrderInfo order) {
		Log.i(TAG, "checkOrder " + order.getOrderId() + " product " + order.getProductId() + " desc "
				+ order.getOrderDesc() + " etc " + order.getOrderEtc() + " channel " + order.getOrderChannel()
				+ (answerPaid ? ": paid" : ": not paid"));
		if (answerPaid) {
			order.setOrderStatus(ORDER_PAID);
		} else {
			order.setOrderStatus(ORDER_UNPAID);
			order.setOrderErrReason("not paid");
		}
		checkOrderDone(order);
	}

	@Override
	public void openManager() {
		Toast.makeText(myCtx, "Account centre: " + getPropStr("UIN"), Toast.LENGTH_SHORT).show();
		leaveSdk(0);
	}

	@Override
	public void openPauseView() {
		Toast.makeText(myCtx, "Game paused", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void upLoadUserInfo() {
		Log.i(TAG, "user info: uid " + getUserInfo("USERINFO_UID") + ", name " + getUserInfo("USERINFO_NAME")
				+ ", grade " + getUserInfo("USERINFO_GRADE") + ", host " + getUserInfo("USERINFO_HOSTID")
				+ ", server " + getUserInfo("SERVER_ID") + ", balance " + getUserInfo("USERINFO_BALANCE"));
	}

	@Override
	public void setFloatBtnVisible(boolean v) {
		Log.i(TAG, "float button " + (v ? "shown" : "hidden"));
	}

	@Override
	public void queryFriendList() {
		List<AccountInfo> friends = new ArrayList<AccountInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(myCtx.getAssets().open("play_friends"), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] f = line.split("\\|");
				if (f.length == 3) {
					friends.add(new AccountInfo(f[0], Boolean.parseBoolean(f[1]), Integer.parseInt(f[2].trim())));
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "play_friends not readable", e);
		}
		queryFriendListFinished(friends);
	}

	@Override
	public void sdkOnResume() {
		Log.i(TAG, "resumed");
	}

	@Override
	public void sdkOnPause() {
		Log.i(TAG, "paused");
	}
}
