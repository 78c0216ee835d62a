/*
 * Receives Yixin SDK broadcasts and supplies the Yixin app id from ShareController. It calls
 * InitYX both when the id is requested and after Yixin starts.
 */
package mobile.xyq;

import android.os.Bundle;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {
	@Override
	protected String getAppId() {
		ShareController.getInst().InitYX();
		String appKey = ShareController.getInst().GetYXAPPID();
		// A missing id becomes an empty string, so getAppId never returns null.
		if( appKey == null ) appKey = "";
		return appKey;
	}

	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocol) {
		ShareController.getInst().InitYX();
	}

	@Override
	protected void onOtherYixinNotify(YXMessageProtocol protocol, Bundle bundle) {
	}
}
