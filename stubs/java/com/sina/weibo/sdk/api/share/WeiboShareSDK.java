package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import sharestub.ShareStub;

/**
 * Stand-in for the Weibo share SDK (not served here): it registers the app key it was made with and
 * logs each request instead of sending it; Weibo's app (com.sina.weibo) takes it only when
 * installed.
 */
public class WeiboShareSDK {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private String registered = null;

			@Override
			public boolean registerApp() {
				registered = appKey;
				return true;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				WeiboMultiMessage msg = request.multiMessage;
				return ShareStub.send(context, "Weibo", WEIBO_PACKAGE, registered,
						"text " + (msg.textObject == null ? null : msg.textObject.text)
						+ ", image " + (msg.imageObject == null ? "none" : ShareStub.size(msg.imageObject.imageData))
						+ ", transaction " + request.transaction);
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return ShareStub.installed(context, WEIBO_PACKAGE);
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return isWeiboAppInstalled();
			}
		};
	}
}
