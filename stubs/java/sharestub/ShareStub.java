package sharestub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Shared by the WeChat, Yixin and Weibo stand-ins: a share is logged instead of sent, and taken
 * only when the platform's app is installed.
 */
public class ShareStub {

	public static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Logs the request under the platform's name; answers whether its app would take it. */
	public static boolean send(Context context, String platform, String packageName, String appId, String request) {
		boolean taken = installed(context, packageName);
		Log.i(platform, "request to " + platform + " (app id " + appId + "): " + request
				+ (taken ? "; handed to " : "; not taken, not installed: ") + packageName);
		return taken;
	}

	/** How the WeChat and Yixin stand-ins describe a message in their log line. */
	public static String message(String content, String title, String description, byte[] thumb,
			String transaction, boolean session) {
		return content + ", title " + title + ", description " + description + ", thumbnail " + size(thumb)
				+ ", transaction " + transaction + ", scene " + (session ? "session" : "timeline");
	}

	public static byte[] png(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static String size(byte[] data) {
		return data == null ? "none" : data.length + " bytes";
	}
}
