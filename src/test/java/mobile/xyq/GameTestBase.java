/*
 * Resets the game's static state before each test so every test starts as in a fresh process, then
 * lets subclasses launch XyqMobile under Robolectric, drain the main looper, read recorded native
 * calls and log lines, and make packages appear installed. JUnit runs newProcess first through
 * @Before, so the reset always precedes start(). The activity fields stay null until start() runs.
 */
package mobile.xyq;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import gamehost.NativeSide;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.FilterChat;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the start does, with the game's static state as in a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<XyqMobile> game;
	protected XyqMobile activity;

	@Before
	public void newProcess() throws Exception {
		// Static fields outlive a single test in the same JVM. The recorded native calls,
		// controller, device id, token, share app ids and the two singletons are therefore cleared
		// here; otherwise one test's leftovers would change the next.
		NativeSide.calls.clear();
		JAVASDKControllerDelegate.mController = null;
		JAVASDKControllerDelegate.deviceId = "";
		JAVASDKControllerDelegate.AccessToken = "";
		ShareController.WX_APP_ID = ShareController.YX_APP_ID = ShareController.WB_APP_ID = null;
		setStatic(ShareController.class, "inst");
		setStatic(FilterChat.class, "instance");
	}

	protected void start() {
		// setup() drives create, start, resume and visibility; idle() then runs whatever those
		// callbacks posted to the main looper.
		game = Robolectric.buildActivity(XyqMobile.class).setup();
		activity = game.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> nativeCalls() {
		return NativeSide.calls;
	}

	/**
	 * Joins every message logged under the tag, one per line, in logging order; with nothing
	 * logged the result is the empty string, which ShareJobsTest relies on.
	 */
	protected static String log(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Only the package name is set, which is enough for getPackageInfo(name, 0) to succeed, and
	 * that is the check the installed-app tests depend on.
	 */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Nulls the named static field whatever its access; throws NoSuchFieldException if the class
	 * declares no such field.
	 */
	private static void setStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
