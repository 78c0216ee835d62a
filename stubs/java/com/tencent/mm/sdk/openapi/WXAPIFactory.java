package com.tencent.mm.sdk.openapi;

import android.content.Context;

import sharestub.ShareStub;

/**
 * Stand-in for the WeChat share SDK (not served here): it keeps the registered app id and logs each
 * request instead of sending it; WeChat's app (com.tencent.mm) takes it only when installed.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered = null;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				return ShareStub.send(context, "WeChat", "com.tencent.mm", registered,
						ShareStub.message(msg.mediaObject.describe(), msg.title, msg.description, msg.thumbData,
								req.transaction, req.scene == SendMessageToWX.Req.WXSceneSession));
			}
		};
	}
}
