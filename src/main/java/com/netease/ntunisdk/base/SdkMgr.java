package com.netease.ntunisdk.base;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel SDK the game talks to. The asset sdk_channels names the SDK classes, one a
 * line: the main channel first, then its pay-channel children, each built with the context.
 */
public class SdkMgr {
	static final String CHANNELS_ASSET = "sdk_channels";
	private static SdkBase inst = null;

	public static void init(Context ctx) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(CHANNELS_ASSET), "UTF-8"));
		SdkBase main = null;
		Map<String, SdkBase> children = new HashMap<String, SdkBase>();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			SdkBase sdk = (SdkBase) Class.forName(line).getConstructor(Context.class).newInstance(ctx);
			if (main == null) {
				main = sdk;
			} else {
				children.put(sdk.getChannel(), sdk);
			}
		}
		reader.close();
		main.setSdkMap(children);
		inst = main;
	}

	public static GamerInterface getInst() {
		return inst;
	}

	public static void destroyInst() {
		if (inst != null) {
			inst.exit();
			inst = null;
		}
	}
}
