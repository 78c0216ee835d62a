package im.yixin.sdk.api;

import android.graphics.Bitmap;

import sharestub.ShareStub;

/**
 * Stand-in for the Yixin share SDK (not served here): image content, kept as PNG bytes.
 */
public class YXImageMessageData implements YXMessage.YXMessageData {
	public byte[] imageData;

	public YXImageMessageData(Bitmap bmp) {
		imageData = ShareStub.png(bmp);
	}

	@Override
	public String describe() {
		return "image " + ShareStub.size(imageData);
	}
}
