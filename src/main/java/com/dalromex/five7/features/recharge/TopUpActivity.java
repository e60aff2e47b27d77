/*
 * Shows a web top-up page in a WebView. onCreate turns on cookies, lets scripts run and open
 * windows, exposes a bridge object to page scripts, and posts the user's login to the top-up
 * service. Windows opened by the page become child views of the main WebView through
 * TopUpChromeClient, and onKeyDown goes back in the newest of them. setLayout, initWebView and
 * onPageProgress are hooks that TopUpPopUp overrides.
 */
package com.dalromex.five7.features.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.balance.BalanceRequestType;
import com.dalromex.five7.net.ServiceAddresses;
import com.jalvatra.util.Logger;

import org.apache.http.util.EncodingUtils;

public class TopUpActivity extends BaseActivity
{

    protected WebView webView;

    private Context activityContext;

    CookieSyncManager cookieSyncManager;

    /**
     * Back navigation inside the page is blocked while this is true; it is reset to false on
     * create and on every resume.
     */
    boolean navigationLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        navigationLocked = false;

        // Must be requested before setLayout calls setContentView, because window features cannot
        // be added once content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setLayout();

        activityContext = this;
        cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        CookieManager.getInstance().setAcceptCookie(true);

        webView = (WebView) findViewById(R.id.web_view_screen);
        initWebView();
        // initWebView runs before the clients are attached, so any subclass setup there is done
        // before the first progress callback.
        webView.setWebViewClient(new TopUpWebViewClient(this));
        webView.setWebChromeClient(new TopUpChromeClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        TopUpJsBridge bridge = new TopUpJsBridge(this);
        webView.addJavascriptInterface(bridge, "cpjs");
        webView.getSettings().setAppCacheEnabled(false);

        String encodedPostData = getPostData();
        // The body is the single form parameter built by buildPostParams: l set to the stored
        // login.
        webView.postUrl(ServiceAddresses.resolve("https://203.0.113.10/vup/topup"), EncodingUtils.getBytes(encodedPostData, "base64"));
    }

    private String getPostData()
    {
        return buildPostParams();
    }

    private String buildPostParams()
    {
        return "l=" + VippieApplication.getSettings().getLogin();
    }

    protected void initWebView()
    {

    }

    protected void setLayout()
    {
        setContentView(R.layout.web_view);
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        navigationLocked = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        WebView currentWindow;
        // Takes the newest child, which TopUpChromeClient adds for each window. With no children
        // getChildAt returns null, and a child that is not a WebView throws and is logged.
        try
        {
            // Child window.
            currentWindow = (WebView) webView.getChildAt(webView.getChildCount() - 1);
        }
        catch (Throwable e)
        {
            Logger.errorWithException("TopUpActivity onKeyDown ", e);
            currentWindow = null;
        }
        if (currentWindow == null)
        {
            currentWindow = webView;
        }
        // Goes back in that window only if it has history and navigation is not locked; otherwise
        // the base activity handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && currentWindow.canGoBack() && !navigationLocked)
        {
            currentWindow.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when there is no balance manager; TopUpPopUp calls this from onDestroy.
     */
    protected void refreshBalance()
    {
        BalanceManager balanceManager = VippieApplication.getFeatures().getBalanceManager();
        if (null != balanceManager)
        {
            balanceManager.request(BalanceRequestType.REFRESH);
        }
    }

    protected void onPageProgress(WebView view, int progress, TopUpChromeClient chrome)
    {

    }
}
