/*
 * Drives ShareController's WeChat, Yixin and Weibo sharing in a started game and checks the log
 * lines the share SDKs write, which record the app id, content, scene and whether the platform's
 * app took the request. Calling install() partway through a test turns the installed checks from
 * false to true.
 */
package mobile.xyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Sharing to WeChat, Yixin and Weibo, and Yixin's registration broadcast. */
public class ShareJobsTest extends GameTestBase {

	/**
	 * Checks each part on its own, so a failure names the missing piece alongside the whole log.
	 */
	private static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text + " lacks " + part, text.contains(part));
		}
	}

	@Test
	public void shareToWeChat() {
		start();
		ShareController.sendTextWX("hello", 0);
		// Scene 0 is logged as session; the app id was set during start(), since newProcess had
		// cleared WX_APP_ID.
		assertHas(log("WeChat"), "app id wx_play_app", "text hello", "scene session");
		assertTrue(ShareController.isAppOKWX());
	}

	@Test
	public void shareToYixin() {
		start();
		assertFalse(ShareController.isAppOKYX());
		install("im.yixin");
		assertTrue(ShareController.isAppOKYX());
		// Scene 1 is not 0, so it logs as timeline; share_thumb.png must load, because the check
		// below rejects a missing thumbnail.
		ShareController.sendLinkYX("News", "Read", "share_thumb.png", "http://example.invalid/", 1);
		assertHas(log("Yixin"), "app id yx_play_app", "webpage http://example.invalid/", "title News",
				"description Read", "scene timeline", "handed to im.yixin");
		assertFalse(log("Yixin").contains("thumbnail none"));
	}

	@Test
	public void shareToWeibo() {
		start();
		// An empty package name counts as not installed.
		assertFalse(ShareController.hasInstallApp(""));
		assertFalse(ShareController.hasInstallApp("com.sina.weibo"));
		assertFalse(ShareController.isAppOKWB());
		install("com.sina.weibo");
		assertTrue(ShareController.hasInstallApp("com.sina.weibo"));
		assertTrue(ShareController.isAppOKWB());
		ShareController.sendImageByResWB("look", "share_thumb.png");
		assertHas(log("Weibo"), "app id wb_play_app", "text look", "handed to com.sina.weibo");
		assertFalse(log("Weibo").contains("image none"));
	}

	@Test
	public void yixinStartBroadcastReachesAppRegister() {
		start();
		// The broadcast is delivered on the main looper, so idle() must run before the start line
		// appears in the log.
		activity.sendBroadcast(new Intent(YXAPIBaseBroadcastReceiver.ACTION_START));
		idle();
		assertHas(log("Yixin"), "Yixin started, app id yx_play_app");
	}

	@Test
	public void shareRules() throws Exception {
		start();
		// The later log shows app id preset, so the WeChat id is read from this field after
		// start().
		ShareController.WX_APP_ID = "preset";
		// Empty text and an image file that does not exist both send nothing, so the WeChat log
		// stays empty.
		ShareController.sendTextWX("", 0);
		ShareController.sendImageWX("missing.png", 0);
		assertEquals("", log("WeChat"));
		// Writes a real 200 by 100 PNG into the cache directory, where sendImageWX finds the file
		// name it is given.
		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "shot.png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Scene 3 logs as timeline; both image bytes and a thumbnail are expected, and the
		// transaction text starts with img.
		ShareController.sendImageWX("shot.png", 3);
		assertHas(log("WeChat"), "app id preset", "scene timeline", "image ", "transaction img");
		assertFalse(log("WeChat").contains("thumbnail none"));
		// A null bitmap gives null rather than throwing.
		assertNull(ShareController.bmpToByteArray(null, true));
	}
}
