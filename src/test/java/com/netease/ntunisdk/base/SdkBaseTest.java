/*
 * Exercises the channel SDK base with in-test channels that log each call they get into the shared
 * list seen. A main channel is built with a map of child channels, initialised, sent orders and
 * lifecycle calls, and the tests check which channel received what, in which order, and what
 * reached the game's listeners. Every test first clears seen and registers the same two products,
 * one with charge codes and one without.
 */
package com.netease.ntunisdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel SDK base, driven through channels of the test's own, as channel plug-ins are. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
	/** Every call the channels get, in order, as "channel: call". */
	static final List<String> seen = new ArrayList<String>();

	/**
	 * A channel whose name is set by the test. It records its calls in seen, and its init reports
	 * initCode.
	 */
	static class Channel extends SdkApplication {
		String name;
		int initCode = 0;

		Channel(Context ctx, String name) {
			super(ctx);
			this.name = name;
		}

		@Override
		public String getChannel() {
			return name;
		}

		@Override
		public void init(OnFinishInitListener listener) {
			seen.add(name + ": init");
			// Reports synchronously, so init's result is known as soon as ntInit returns.
			listener.finishInit(initCode);
		}

		@Override
		public void checkOrder(OrderInfo order) {
			seen.add(name + ": checkOrder " + order.getOrderChannel());
			// Hands the order back at once with its status unchanged, so any listener receives it
			// through the base.
			checkOrderDone(order);
		}

		@Override
		protected void consume(OrderInfo order) {
			seen.add(name + ": consume");
		}

		@Override
		public void sdkOnResume() {
			seen.add(name + ": resume");
		}

		@Override
		public void handleOnApplicationOnCreate(Context appcontext) {
		}
	}

	Activity activity;
	Channel main;
	Channel a;
	Channel b;
	List<String> results = new ArrayList<String>();

	OnOrderCheckListener orders = new OnOrderCheckListener() {
		@Override
		public void orderCheckDone(OrderInfo order) {
			results.add(order.getOrderId() + " " + order.getOrderStatus());
		}
	};

	@Before
	public void setUp() {
		seen.clear();
		// A real activity is the context every channel is built with.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		main = new Channel(activity, "main");
		a = new Channel(activity, "a");
		b = new Channel(activity, "b");
		// gem has charge codes for channel a and for mm_10086, while gold has none. The routing
		// tests rely on this difference.
		OrderInfo.regProduct("gem", "Gem", 6f, 10, "{\"a\":\"pa\",\"mm_10086\":\"pm\"}");
		OrderInfo.regProduct("gold", "Gold", 1f, 10);
	}

	/**
	 * Builds a fresh main each time, so children, listeners and the init state of an earlier call
	 * do not carry over within a test.
	 */
	private void children(Channel... sdks) {
		main = new Channel(activity, "main");
		Map<String, SdkBase> map = new HashMap<String, SdkBase>();
		for (Channel sdk : sdks) {
			map.put(sdk.getChannel(), sdk);
		}
		main.setSdkMap(map);
		main.setOrderListener(orders, 1);
	}

	private int init() {
		// Stays -1 if the listener is never called.
		final int[] code = {-1};
		main.ntInit(new OnFinishInitListener() {
			@Override
			public void finishInit(int c) {
				code[0] = c;
			}
		});
		return code[0];
	}

	private String buy(String id, String product, String channel) {
		OrderInfo order = new OrderInfo(product);
		order.setOrderId(id);
		order.setOrderChannel(channel);
		// Clears seen so the result reflects only this order. It is the first channel that checked
		// it, or "none" with the status when no channel did.
		seen.clear();
		main.ntCheckOrder(order);
		shadowOf(Looper.getMainLooper()).idle();
		// For example, an unknown product yields "none 7".
		return seen.isEmpty() ? "none " + order.getOrderStatus() : seen.get(0);
	}

	private void imsi(String imsi) {
		// The IMSI is the SIM's subscriber id, whose leading digits pick the carrier used in
		// routing.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	@Test
	public void channelBaseHandsOnToChildren() {
		children(a, b);
		assertEquals(0, init());
		// Children are initialised before main, in map order.
		assertEquals(asList("a: init", "b: init", "main: init"), seen);
		// The pay channel joins the children's names with "+".
		assertEquals("a+b", main.getPayChannel());
		seen.clear();
		main.handleOnResume();
		assertEquals(asList("a: resume", "b: resume", "main: resume"), seen);
		// the order listener reached the child
		OrderInfo o = new OrderInfo("gold");
		o.setOrderId("x1");
		// Calling the child directly shows that the order listener set on main was passed down to
		// it.
		a.checkOrderDone(o);
		assertEquals(asList("x1 0"), results);
		final List<AccountInfo> ranks = new ArrayList<AccountInfo>();
		main.setQueryRankListener(new QueryRankListener() {
			@Override
			public void onQueryRankFinished(List<AccountInfo> rank) {
				ranks.addAll(rank);
			}
		}, 1);
		b.queryRankFinished(asList(new AccountInfo("r1", true, 9)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("r1", ranks.get(0).getAccountId());
		main.setUserInfo("USERINFO_UID", "u1");
		main.setPropStr("UIN", "7");
		a.setPropStr("UIN", "8");
		// exit clears user info and properties on main and on the children, and it empties the pay
		// channel.
		main.exit();
		assertNull(main.getUserInfo("USERINFO_UID"));
		assertNull(main.getPropStr("UIN"));
		assertNull(a.getPropStr("UIN"));
		assertEquals("", main.getPayChannel());
	}

	@Test
	public void initChainStopsAtTheFirstFailure() {
		children(a);
		a.initCode = 3;
		// A child failing with 3 makes ntInit report 1, and main's own init never runs.
		assertEquals(1, init());
		assertEquals(asList("a: init"), seen);
		// a second ntInit is ignored
		main.ntInit(null);
		assertEquals(asList("a: init"), seen);
	}

	@Test
	public void checkOrderRefusals() {
		children();
		assertEquals("none 7", buy("o1", "nope", null));
		assertEquals("none 8", buy("", "gold", null));
		// 65 characters is refused, while the next id of 64 is accepted.
		assertEquals("none 8", buy("12345678901234567890123456789012345678901234567890123456789012345", "gold", null));
		assertEquals("main: checkOrder main", buy("1234567890123456789012345678901234567890123456789012345678901234", "gold", null));
		assertEquals("main: checkOrder main", buy("o2", "gold", null));
		// a repeated id comes back untouched, unchecked
		assertEquals("none 0", buy("o2", "gold", null));
		// All six orders reach the listener, refused ones included.
		assertEquals(6, results.size());
		assertEquals("o2 0", results.get(5));
	}

	@Test
	public void checkOrderRouting() {
		children(a);
		// An order naming a child goes to that child, an unknown name goes to main, and a null
		// name goes to the only child if the product has a code for it.
		assertEquals("a: checkOrder a", buy("r1", "gold", "a"));
		assertEquals("main: checkOrder main", buy("r2", "gold", "zzz"));
		assertEquals("main: checkOrder main", buy("r3", "gold", null));
		assertEquals("a: checkOrder a", buy("r4", "gem", null));
		children(b);
		// b has no code for gem, so main checks it.
		assertEquals("main: checkOrder main", buy("r5", "gem", null));
		// several children: the SIM's carrier picks the one with a pid
		children(a, new Channel(activity, "mm_10086"));
		imsi("460001234567890");
		// A 46000 SIM maps to mm_10086, which has a child and a code. A 46001 SIM maps to a
		// carrier with no child here, and a missing IMSI picks nothing, so both go to main.
		assertEquals("mm_10086: checkOrder mm_10086", buy("r6", "gem", null));
		imsi("460011234567890");
		assertEquals("main: checkOrder main", buy("r7", "gem", null));
		imsi(null);
		assertEquals("main: checkOrder main", buy("r8", "gem", null));
	}

	@Test
	public void properties() throws Exception {
		main.setPropStr("UIN", "42");
		// FULL_UIN is built from UIN, a fixed middle part and the channel name, so UIN 42 on main
		// gives the value shown.
		assertEquals("42@ad.main.win.163.com", main.getPropStr("FULL_UIN"));
		main.setPropStr("FEATURE_X", "abc");
		assertEquals(5, main.getPropInt("FEATURE_X", 5));
		assertFalse(main.hasFeature("FEATURE_X"));
		main.setPropInt("FEATURE_X", 2);
		assertTrue(main.hasFeature("FEATURE_X"));
		assertFalse(main.hasFeature("FEATURE_Y"));
		main.setPropStr("APP_KEY", "kept");
		JSONObject conf = new JSONObject("{\"APP_KEY\":\"new\",\"CPID\":\"c1\"}");
		// doConfigVal copies a key from the JSON only when no value is already stored, so APP_KEY
		// keeps "kept" while CPID is added.
		main.doConfigVal(conf, "APP_KEY");
		main.doConfigVal(conf, "CPID");
		assertEquals("kept", main.getPropStr("APP_KEY"));
		assertEquals("c1", main.getPropStr("CPID"));
	}

	@Test
	public void callbacksWaitForTheSurfaceInThreadMode2() {
		final List<Integer> logins = new ArrayList<Integer>();
		main.setLoginListener(new OnLoginDoneListener() {
			@Override
			public void loginDone(int code) {
				logins.add(code);
			}
		}, 2);
		Cocos2dxGLSurfaceView gl = new Cocos2dxGLSurfaceView(activity);
		main.setGlView(gl);
		// In mode 2 the result is held back. A surfaceChanged before surfaceCreated does not
		// release it, and once both have happened in order, later results arrive at once.
		main.loginDone(0);
		main.surfaceChanged(gl.getHolder(), 0, 1, 1);
		assertTrue(logins.isEmpty());
		main.surfaceCreated(gl.getHolder());
		main.surfaceChanged(gl.getHolder(), 0, 1, 1);
		assertEquals(asList(0), logins);
		main.loginDone(1);
		assertEquals(asList(0, 1), logins);
	}

	@Test
	public void consumeRouting() {
		children(a);
		for (String channel : new String[] {"main", "a", "zzz"}) {
			OrderInfo order = new OrderInfo("gold");
			order.setOrderChannel(channel);
			main.ntConsume(order);
		}
		// Consume goes to the named channel. Unlike checkOrder, an unknown name reaches no channel
		// at all.
		assertEquals(asList("main: consume", "a: consume"), seen);
	}
}
