package com.tencent.mm.sdk.openapi;

import android.content.Context;

import sharestub.ShareStub;

/**
 * Stand-in for the WeChat share SDK (not served here):  it keeps the registered app id and logs each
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
				String scene = req.scene == SendMessageToWX.Req.WXSceneSession ? "session" : "timeline";
				return ShareStub.send(context, "WeChat", "com.tencent.mm", registered,
						msg.mediaObject.describe() + ", title " + msg.title + ", description " + msg.description
						+ ", thumbnail " + ShareStub.size(msg.thumbData) + ", transaction " + req.transaction
						+ ", scene " + scene);
			}
		};
	}
}
