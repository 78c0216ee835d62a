/*
 * Shows a full-screen translucent dialog with a WebView under a toolbar holding back, forward,
 * title and return-to-game controls. The host context must implement IWebviewHandler. The
 * constructor registers the dialog with the host, and onCreate asks the host for the cache
 * directory and starts file choosers through it. closeWebkit releases that registration. A picked
 * file comes back only when the host forwards its onActivityResult here, and the URI is then
 * handed to the page's pending callback. myWebClient refreshes the back and forward buttons after
 * each page finishes loading.
 */
package mobile.xyq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.g5.webview.R;

public class Cocos2dxWebView extends Dialog {

	private String		sUrl	= "";
	private String		sTitle	= "";
	private LinearLayout mTopLayout;
	private LinearLayout  mLayout;
	private WebView  mWebView;
	private ImageButton btnBack;
	private ImageButton btnForward;
	private ImageButton btnBackGame;
	/**
	 * Holds the page's file-input callback from the moment a chooser opens until onActivityResult
	 * consumes it; null when no upload is pending.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code passed with every chooser intent; onActivityResult ignores any other code.
	 */
	private final int UPLOAD_REQUEST_DEFINE = 1;
	/**
	 * Host context, cast to IWebviewHandler wherever host services are needed.
	 */
	private Context mXyqWeb;
	
	/**
	 * Only stores state; the views are built and the URL loaded in onCreate. The cast below throws
	 * ClassCastException unless the context implements IWebviewHandler.
	 */
	public Cocos2dxWebView(Context cocos2dxActivity, String urlJS, String title) {
		super(cocos2dxActivity, android.R.style.Theme_Translucent_NoTitleBar);
		this.sUrl = urlJS;
		this.sTitle = title;
		
		mXyqWeb = cocos2dxActivity;
		
		// reg singleton instance
		((IWebviewHandler) mXyqWeb).setWebInst( this );
	}

	/**
	 * A cancelled result or one without an intent hands null to the page. Clearing the callback
	 * afterwards means each callback receives at most one value, and a repeated result with the
	 * same code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		if (requestCode != UPLOAD_REQUEST_DEFINE || mUploadMessage == null) {
			return;
		}
		
		Uri result = intent == null || resultCode != Activity.RESULT_OK ? 
				null : 
				intent.getData();
		mUploadMessage.onReceiveValue(result);
		mUploadMessage = null;
	}
	
	/**
	 * Removes the WebView from its parent before destroying it, then removes the toolbar, drops
	 * the host registration and finally dismisses the dialog.
	 */
	private void closeWebkit(){
		mLayout.removeView( mWebView );
		mWebView.destroy();
		mLayout.removeView( mTopLayout );
		mTopLayout.destroyDrawingCache();
		
		// release instance
		((IWebviewHandler) mXyqWeb).releaseWebInst();
		
		dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the dialog only when there is no history
		// left. After closing, the key still falls through to the Dialog's default handling.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() ) {
			mWebView.goBack();
			return true;
		}
		else if ( keyCode == KeyEvent.KEYCODE_BACK ){
			closeWebkit();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resizing rather than panning keeps focused web form fields above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
		mLayout = new LinearLayout( getContext() );
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(0xFF000000);
        
		setContentView( mLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		
		mTopLayout = new LinearLayout( getContext() );
		mTopLayout.setGravity( Gravity.CENTER );
		mTopLayout.setBackgroundResource( R.drawable.bg );
		
		btnBack = new ImageButton( mXyqWeb );
		btnBack.setImageResource( R.drawable.back1 );
		
		// Back and forward start disabled with their "1" icons; onPageFinished enables them once
		// the history allows it.
		btnBack.setEnabled(false);
		btnForward = new ImageButton( mXyqWeb );
		btnForward.setImageResource( R.drawable.forward1 );
		btnForward.setEnabled(false);
		btnBackGame = new ImageButton( mXyqWeb );
		btnBackGame.setImageResource( R.drawable.back_game );
		
		btnBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mWebView.canGoBack() ) {
					mWebView.goBack();
				}
			}
		});

		btnBackGame.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWebkit();
			}
		});

		btnForward.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mWebView.canGoForward() ) {
					mWebView.goForward();
				}
			}
		});

		// Transparent button backgrounds let the toolbar's bg drawable show around the icons.
		btnBackGame.setBackgroundColor(0x0);
		btnBack.setBackgroundColor(0x0);
		btnForward.setBackgroundColor(0x0);
		
		TextView txtTitle = new TextView( getContext() );
		txtTitle.setText( this.sTitle );
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		
		mTopLayout.addView( btnBack );
		mTopLayout.addView( btnForward );
		mTopLayout.addView( txtTitle );
		mTopLayout.addView( btnBackGame );
		
		// LayoutParams exist only after addView, so these margins are applied after the buttons
		// join the toolbar. At a density of 2.0, 6 dip becomes 12 px and 4 dip becomes 8 px.
		LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) btnBackGame.getLayoutParams();
		linearParams3.topMargin = convertDipsToPixels(6);
		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
		linearParams1.topMargin = convertDipsToPixels(4);
		
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) btnForward.getLayoutParams();
		linearParams2.topMargin = convertDipsToPixels(4);
		
        mWebView = new WebView( getContext() );
        
        mLayout.addView( mTopLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT) );
        mLayout.addView( mWebView );
        
        // These params are read after mWebView is added to mLayout for the same reason;
        // FILL_PARENT makes the page take all the space below the toolbar.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        linearParams.leftMargin = 0;
        linearParams.topMargin = 0;
        linearParams.width = LinearLayout.LayoutParams.FILL_PARENT;
        linearParams.height = LinearLayout.LayoutParams.FILL_PARENT;
        mWebView.setLayoutParams(linearParams);
        
        // A transparent WebView shows mLayout's black background until the page paints.
        mWebView.setBackgroundColor(0);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        
        webSettings.setDomStorageEnabled( true );
        
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The application cache is capped at 8 * 1024 * 1024 = 8388608 bytes and stored under the
        // host's cache directory.
        webSettings.setAppCacheMaxSize( 8 * 1024 * 1024 );
        String appCacheDir = ((IWebviewHandler) mXyqWeb).getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath( appCacheDir );
        webSettings.setAllowFileAccess( true );
        webSettings.setAppCacheEnabled( true );
        webSettings.setSupportZoom( true );
        webSettings.setBuiltInZoomControls( true );
        webSettings.setUseWideViewPort( true );
        
		mWebView.setWebViewClient( new myWebClient() );
        // Each openFileChooser overload stores the page callback and opens a chooser through the
        // host with UPLOAD_REQUEST_DEFINE, so the answer arrives via onActivityResult.
        mWebView.setWebChromeClient( new WebChromeClient() {
        	
        	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        		mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				((IWebviewHandler) mXyqWeb).startActivityForResult(
						Intent.createChooser(i, "请上传游戏截图"),
		        		UPLOAD_REQUEST_DEFINE);
			}

        	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
	             mUploadMessage = uploadMsg;
	             Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	             i.addCategory(Intent.CATEGORY_OPENABLE);
	             i.setType("*/*");
	             ((IWebviewHandler) mXyqWeb).startActivityForResult(
						Intent.createChooser(i, "请上传游戏截图"),
	             		UPLOAD_REQUEST_DEFINE);
	        }

	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				 i.addCategory(Intent.CATEGORY_OPENABLE);
				 i.setType("image/*");
				((IWebviewHandler) mXyqWeb).startActivityForResult(
								Intent.createChooser(i, "请上传游戏截图"),
						UPLOAD_REQUEST_DEFINE);
			}
        });
        
        // The URL loads only after both clients are set, so events from the first page reach
        // myWebClient.
        mWebView.loadUrl( this.sUrl );
	}
	
	/**
	 * Syncs the toolbar buttons with the WebView history after each load and keeps every
	 * navigation inside this WebView.
	 */
	private class myWebClient extends WebViewClient {
		
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Both the enabled state and the icon change together: the "1" drawables mark a
            // disabled button, the plain ones an enabled button.
            if(mWebView.canGoForward()){
            	btnForward.setEnabled(true);
            	btnForward.setImageResource(R.drawable.forward);
            }else{
            	btnForward.setEnabled(false);
            	btnForward.setImageResource(R.drawable.forward1);
            }
            if(mWebView.canGoBack()){
            	btnBack.setEnabled(true);
            	btnBack.setImageResource(R.drawable.back);
            }else{
            	btnBack.setEnabled(false);
                btnBack.setImageResource(R.drawable.back1);
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load the URL itself instead of handing it to
            // another app.
            return false;
        }
    }
	
	/**
	 * Rounds to the nearest pixel; for example, 4 dip at density 1.5 gives Math.round(6.0) = 6 px.
	 */
	private int convertDipsToPixels(float pDIPs) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(pDIPs * scale);
	}
}
