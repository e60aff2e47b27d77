/*
 * Html.ImageGetter that turns an emoticon text used as an img source into its drawable. Every
 * drawable gets the same fixed pixel bounds, read from dimension resources when the getter is
 * built.
 */
package com.dalromex.five7.messages;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

public class EmoticonImageGetter implements Html.ImageGetter {

  private Context context;
  private int width;
  private int height;

  /**
   * Uses the default emoticon icon width and height dimensions.
   */
  public EmoticonImageGetter(Context context) {
    this.context = context;
    this.width = this.context.getResources().getDimensionPixelSize(R.dimen.emot_icons_message_icon_width);
    this.height = this.context.getResources().getDimensionPixelSize(R.dimen.emot_icons_message_icon_height);
  }

  /**
   * widthDp and heightDp go straight to getDimensionPixelSize, so they must be dimension resource
   * ids.
   */
  public EmoticonImageGetter(Context context, int widthDp, int heightDp) {
    this.context = context;
    this.width = this.context.getResources().getDimensionPixelSize(widthDp);
    this.height = this.context.getResources().getDimensionPixelSize(heightDp);
  }

  @Override
  public Drawable getDrawable(String source) {
    try {
      // getIconResId throws IllegalArgumentException for an unknown text; the catch below turns
      // that into a null drawable.
      final Integer iconResId = Emoticons.getIconResId(source);
      Drawable d = this.context.getResources().getDrawable(iconResId);
      // Every emoticon gets the same box from the origin, whatever the drawable's own size.
      final Rect r = new Rect(0, 0, this.width, this.height);
      d.setBounds(r);
      return d;
    }
    catch (Exception e) {
      Logger.warn("EmotIconsImageGetter error: " + e);
      return null;
    }
  }

}
