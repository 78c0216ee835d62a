package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat share SDK (not served here): the API the game shares through.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
