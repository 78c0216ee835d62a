package im.yixin.sdk.api;

import android.content.Context;

import sharestub.ShareStub;

/**
 * Stand-in for the Yixin share SDK (not served here): it registers the app id it was made with and
 * logs each request instead of sending it; Yixin's app (im.yixin) takes it only when installed.
 */
public class YXAPIFactory {
	private static final String YIXIN_PACKAGE = "im.yixin";

	public static IYXAPI createYXAPI(final Context context, final String appId) {
		return new IYXAPI() {
			private String registered = null;

			@Override
			public boolean registerApp() {
				registered = appId;
				return true;
			}

			@Override
			public boolean sendRequest(SendMessageToYX.Req req) {
				YXMessage msg = req.message;
				return ShareStub.send(context, "Yixin", YIXIN_PACKAGE, registered,
						ShareStub.message(msg.messageData.describe(), msg.title, msg.description, msg.thumbData,
								req.transaction, req.scene == 0));
			}

			@Override
			public boolean isYXAppInstalled() {
				return ShareStub.installed(context, YIXIN_PACKAGE);
			}
		};
	}
}
