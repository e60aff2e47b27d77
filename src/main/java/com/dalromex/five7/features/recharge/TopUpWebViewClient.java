package com.dalromex.five7.features.recharge;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps top-up pages inside the web view, holds back navigation while a page loads and keeps
 * its cookies.
 */
class TopUpWebViewClient extends WebViewClient {
	final TopUpActivity activity;

	TopUpWebViewClient(TopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load every link itself instead of handing it to a
		// browser.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.navigationLocked = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.navigationLocked = false;
		// Writes the cookies to storage after each finished page.
		CookieSyncManager.getInstance().sync();
	}
}
