package com.jalvatra.media.audio.status;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The audio state of a call, read while it runs. */
public interface CallAudioInfo {
    /** The read failed. */
    void fail();

    /** An icon telling the state, or null when there is nothing to show. */
    Drawable getIcon(Context context);
}
