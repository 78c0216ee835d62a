package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK (not served here): the API the game shares through.
 */
public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();
}
