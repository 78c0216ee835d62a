/*
 * Opens the game's web dialog through XyqMobile.openWebView and checks its title, navigation
 * arrows, back key, close button and file-upload chooser. open() takes the dialog as the latest
 * one shown and walks its view tree once to pick out the WebView, the title and the image buttons.
 * Robolectric loads no pages, so the tests drive the ShadowWebView's history and clients by hand.
 * The activity's webInst must point at the dialog while it is shown and become null once it
 * closes.
 */
package mobile.xyq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-game web page, opened from lua over the game. */
public class WebPageTest extends GameTestBase {
	private Cocos2dxWebView page;
	private WebView web;
	private TextView title;
	/**
	 * Filled in view-tree order by find(); the tests treat index 0 as the back arrow, 1 as forward
	 * and 2 as close.
	 */
	private final List<ImageButton> buttons = new ArrayList<ImageButton>();

	private void open() {
		start();
		XyqMobile.openWebView("http://example.invalid/news", "Game news");
		idle();
		// openWebView returns nothing usable, so the dialog is found through Robolectric's record
		// of the last dialog shown.
		page = (Cocos2dxWebView) ShadowDialog.getLatestDialog();
		find(page.getWindow().getDecorView());
	}

	/**
	 * WebView is itself a ViewGroup, so it must be matched before the ViewGroup branch or find()
	 * would descend into it. title keeps the last TextView met, so a Button or a second TextView
	 * in the layout would replace it.
	 */
	private void find(View view) {
		if (view instanceof WebView) {
			web = (WebView) view;
		} else if (view instanceof ImageButton) {
			buttons.add((ImageButton) view);
		} else if (view instanceof TextView) {
			title = (TextView) view;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void webPageOverTheGame() {
		open();
		assertTrue(page.isShowing());
		assertSame(page, activity.webInst);
		assertEquals("Game news", title.getText().toString());
		assertEquals("http://example.invalid/news", shadowOf(web).getLastLoadedUrl());
		// A fresh page has no history, so both arrows start disabled.
		assertFalse(buttons.get(0).isEnabled());
		assertFalse(buttons.get(1).isEnabled());
		buttons.get(2).performClick();
		assertFalse(page.isShowing());
		assertNull(activity.webInst);
	}

	@Test
	public void arrowsFollowHistoryAndBackKeyStepsBackBeforeClosing() {
		open();
		ShadowWebView shadow = shadowOf(web);
		// History is set on the shadow directly, and the arrows only update when the client's
		// onPageFinished runs, so that is called after each change.
		shadow.pushEntryToHistory("http://example.invalid/a");
		shadow.pushEntryToHistory("http://example.invalid/b");
		shadow.getWebViewClient().onPageFinished(web, "http://example.invalid/b");
		assertTrue(buttons.get(0).isEnabled());
		assertFalse(buttons.get(1).isEnabled());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history left, back steps back and consumes the key instead of closing the dialog.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		shadow.getWebViewClient().onPageFinished(web, "http://example.invalid/a");
		assertTrue(buttons.get(1).isEnabled());
		assertTrue(page.isShowing());
		// Steps back until history runs out; one more back then closes the dialog and clears
		// webInst.
		while (web.canGoBack()) {
			page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		}
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(page.isShowing());
		assertNull(activity.webInst);
	}

	@Test
	public void uploadAnsweredOnceAndNullWhenCancelled() throws Exception {
		open();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// The one-argument openFileChooser is declared on the game's chrome client class, so
		// reflection finds it there.
		Method chooser = chrome.getClass().getDeclaredMethod("openFileChooser", ValueCallback.class);
		chooser.setAccessible(true);
		final List<Uri> got = new ArrayList<Uri>();
		ValueCallback<Uri> callback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				got.add(value);
			}
		};
		Uri shot = Uri.parse("content://shots/1");
		// The chooser starts an activity for result; a second result for the same request must not
		// reach the callback again, so got holds the URI only once.
		chooser.invoke(chrome, callback);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(shot));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(shot));
		assertEquals(asList(shot), got);
		chooser.invoke(chrome, callback);
		// A cancelled result with no data intent answers the callback with null.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(asList(shot, null), got);
		// The two-argument overload with an empty accept type asks for any file type.
		chrome.getClass().getDeclaredMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, callback, "");
		Intent any = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("*/*", ((Intent) any.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}
}
