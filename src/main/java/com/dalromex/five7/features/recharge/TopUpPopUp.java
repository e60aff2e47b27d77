/*
 * Pop-up variant of TopUpActivity that uses its own layout, adds a title, a close button and a
 * progress bar, and requests a balance refresh when destroyed. The base onCreate calls the
 * overridden setLayout and initWebView, so the pop-up layout and progress bar exist before any
 * page loads.
 */
package com.dalromex.five7.features.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

public class TopUpPopUp extends TopUpActivity
{

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate sets the content view, so the close button and title can be bound only
        // after it returns.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindCloseButton();
        bindTitle();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        refreshBalance();
    }

    @Override
    protected void initWebView()
    {
        bindProgressBar();
        super.initWebView();
    }

    private void bindProgressBar()
    {
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
    }

    @Override
    protected void onPageProgress(WebView view, int progress, TopUpChromeClient chrome)
    {
        // Shows the bar only when it is GONE: progress 40 makes it visible and sets 40, and
        // progress 100 sets 100 then hides it.
        if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        if (progress == 100)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void bindTitle()
    {
        TextView title = ((TextView) findViewById(R.id.call_status));
        title.setText(R.string.recharge_title);
    }

    @Override
    protected void setLayout()
    {
        setContentView(R.layout.webview_popup);
    }

    private void bindCloseButton()
    {
        ((ImageView) findViewById(R.id.message_notification_close_btn)).setOnClickListener(createCloseListener());
    }

    private View.OnClickListener createCloseListener()
    {
        return new PopUpCloseListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.log("can go back?");
        // Checks only the main WebView's history and ignores the navigation lock; if it cannot go
        // back, the base handler tries the newest child window.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            Logger.debug("go back");
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
