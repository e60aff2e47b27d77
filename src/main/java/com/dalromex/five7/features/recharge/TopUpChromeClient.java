/*
 * Handles windows and progress for TopUpActivity's WebView. Each window the page opens becomes a
 * child WebView inside the main one, a close removes the newest child, and progress goes to the
 * activity's hook.
 */
package com.dalromex.five7.features.recharge;

import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TopUpChromeClient extends WebChromeClient
{
    final TopUpActivity activity;

    TopUpChromeClient(TopUpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        activity.cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        WebView childWebView = new WebView(activity.getContext());
        childWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        childWebView.getSettings().setSupportMultipleWindows(true);
        childWebView.getSettings().setJavaScriptEnabled(true);
        // Reusing this client means windows opened from the child also nest under the main
        // WebView.
        childWebView.setWebChromeClient(this);
        childWebView.setWebViewClient(new TopUpWebViewClient(activity));
        activity.webView.addView(childWebView);

        // The new view goes back through the message's transport; returning true tells WebView
        // that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childWebView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onCloseWindow(WebView window)
    {
        int viewsCount = activity.webView.getChildCount();
        // Removes the most recently added child whichever window is passed, and removes nothing
        // when one child or fewer remain.
        if (viewsCount > 1)
        {
            activity.webView.removeViewAt(viewsCount - 1);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        activity.onPageProgress(view, progress, this);
    }
}
