/*
 * Contract for handling a tap on an attachment view and for drawing its placeholder.
 */
package com.dalromex.five7.messages.d;

import android.view.View;

public interface AttachmentCallbacks {

  public abstract void onAttachmentClick(View v);

  public abstract void showPlaceholder(View view);

}
