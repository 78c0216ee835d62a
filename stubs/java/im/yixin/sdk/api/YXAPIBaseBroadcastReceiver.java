package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * Stand-in for the Yixin share SDK (not served here): receives the Yixin app's broadcasts. On its start
 * broadcast it asks the game for its app id and reports the start; other broadcasts are passed on
 * as notifications.
 */
public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_START = "im.yixin.sdk.api.Intent.ACTION_START";

	@Override
	public void onReceive(Context context, Intent intent) {
		YXMessageProtocol protocol = new YXMessageProtocol(intent.getAction());
		if (ACTION_START.equals(intent.getAction())) {
			Log.i("Yixin", "Yixin started, app id " + getAppId());
			onAfterYixinStart(protocol);
		} else {
			onOtherYixinNotify(protocol, intent.getExtras());
		}
	}

	protected abstract String getAppId();

	protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

	protected abstract void onOtherYixinNotify(YXMessageProtocol protocol, Bundle bundle);
}
