/*
 * Abstract frame layout for call screens. Every constructor inflates the subclass's layout
 * resource into itself, and a Handler created with the view lets subclasses post work to the
 * thread that built it.
 */
package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalvatra.sip.SipCall;

public abstract class CallView extends FrameLayout {
    private final Handler uiHandler = new Handler();
    
    public CallView(Context context) {
        super(context);
        inflateContent(context);
    }

    public CallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public CallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateContent(context);
    }    
    
    protected void runOnUiHandler(Runnable action) {
        uiHandler.post(action);
    }    
    
    protected abstract int getContentLayout();
    
    public abstract void setCall(SipCall sipCall);
    
    /**
     * getContentLayout is called from the superclass constructor, so an override must not rely on
     * its own class's fields, which are not yet initialised.
     */
    private void inflateContent(Context context) {
        LayoutInflater.from(context).inflate(getContentLayout(), this);
    }
}
