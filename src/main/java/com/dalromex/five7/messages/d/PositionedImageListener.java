/*
 * Adapts the loader's listener to three simpler subclass callbacks. Each loader event compares the
 * target view's Integer tag with the position captured at construction. The subclass is called
 * only on a match, and a cancelled load is reported as a failure.
 */
package com.dalromex.five7.messages.d;

import android.graphics.Bitmap;
import android.view.View;

import com.jalvatra.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Forwards loader callbacks only while the view's tag still matches the position
 * this listener was created for.
 */
public abstract class PositionedImageListener extends SimpleImageLoadingListener {

  private int position;

  public PositionedImageListener(int position) {
    super();
    this.position = position;
  }

  @Override
  public void onLoadingStarted(String imageUri, View parent) {
    // The view's tag must be an Integer; a null tag or any other object makes this line throw.
    if (((Integer)parent.getTag()).intValue() == position) {
      Logger.debug("zxz onStart");
      onLoadStarted(imageUri, parent);
    } else {
      Logger.debug("zxz onStartBlocked");
    }
  }

  @Override
  public void onLoadingFailed(String imageUri, View parent, FailReason failReason) {
    // Failures for a recycled view are ignored, so its spinner is left to the listener of the row
    // it now shows.
    if (((Integer)parent.getTag()).intValue() == position) {
      onLoadFailed(imageUri, parent);
    }
  };

  @Override
  public void onLoadingComplete(String imageUri, View parent, Bitmap loadedImage) {
    if (((Integer)parent.getTag()).intValue() == position) {
      Logger.debug("zzz not blocked for pos: " + position);

      onLoadComplete(imageUri, parent, loadedImage);
    } else {
      Logger.debug("zzz blocked");

    }
  }

  @Override
  public void onLoadingCancelled(String imageUri, View parent) {
    // A cancelled load goes through the failure hook, so both subclasses hide the spinner as they
    // do on failure.
    if (((Integer)parent.getTag()).intValue() == position) {
      onLoadFailed(imageUri, parent);
    }
  }

  /**
   * Subclass hooks, called only after the position check passes.
   */
  public abstract void onLoadStarted(String loaderUri, View parent);
  
  public abstract void onLoadComplete(String imageUri, View view, Bitmap loadedImage);

  public abstract void onLoadFailed(String imageUri, View view);


}
