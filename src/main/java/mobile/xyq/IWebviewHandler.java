/*
 * Host services the web dialog needs: registering and releasing it, a cache directory, and
 * launching the file chooser.
 */
package mobile.xyq;

import android.content.Intent;

import java.io.File;

public interface IWebviewHandler {
	
	public void setWebInst(Cocos2dxWebView inst);
	public void releaseWebInst();
	public File getCacheDir();
	public void startActivityForResult(Intent intent, int request);
}
