/*
 * Stands in for the app's channel SDK in the game tests. A shadow of SdkMgr installs this channel
 * as the instance, and its static name makes getChannel return any channel the test picks. Its
 * login, order check and exit view succeed at once and record their effects in static fields,
 * which each test resets before starting the game.
 */
package gamehost;

import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkApplication;
import com.netease.ntunisdk.base.SdkMgr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A channel of the tests' own whose name they choose, for the game's per-channel branches. */
public class NamedChannel extends SdkApplication {
	/**
	 * getChannel reads this, so it must be set before the game starts.
	 */
	public static String name;
	public static OrderInfo lastOrder;
	public static final List<String> seen = new ArrayList<String>();

	public NamedChannel(Context context) {
		super(context);
	}

	@Override
	public String getChannel() {
		return name;
	}

	@Override
	public void init(OnFinishInitListener listener) {
		listener.finishInit(0);
	}

	@Override
	public void login() {
		// Sets UIN, marks the login state and reports 0 synchronously, with no screen shown.
		setPropStr("UIN", "u1");
		setLoginStat(1);
		loginDone(0);
	}

	@Override
	public void checkOrder(OrderInfo order) {
		lastOrder = order;
		// Marks every order with status 2 and keeps it in lastOrder so tests can read its fields.
		order.setOrderStatus(2);
		checkOrderDone(order);
	}

	@Override
	public boolean openExitView() {
		// Records the call in seen, which the quit tests check.
		seen.add("exit view");
		return true;
	}

	@Override
	public void handleOnApplicationOnCreate(Context appcontext) {
	}

	/** Makes SdkMgr build this channel in place of the one the app's config names. */
	@Implements(SdkMgr.class)
	public static class Manager {
		@Implementation
		protected static void init(Context ctx) throws Exception {
			// The manager's instance field is private, so reflection sets it directly, and the
			// asset list of channel classes is never read.
			Field inst = SdkMgr.class.getDeclaredField("inst");
			inst.setAccessible(true);
			inst.set(null, new NamedChannel(ctx));
		}
	}
}
