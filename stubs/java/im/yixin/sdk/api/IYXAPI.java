package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin share SDK (not served here): the API the game shares through.
 */
public interface IYXAPI {
	boolean registerApp();

	boolean sendRequest(SendMessageToYX.Req req);

	boolean isYXAppInstalled();
}
