package com.jalvatra.media.audio.status;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The audio state the engine reports as its call statistics text. */
public class AudioStatus implements CallAudioInfo {
    private String callInfo;
    private boolean failed;

    public void setCallInfo(final String callInfo) {
        this.callInfo = callInfo;
    }

    @Override
    public void fail() {
        failed = true;
    }

    /** True when the statistics show the media is encrypted (SRTP). */
    private boolean isSecure() {
        // Case-insensitive, so "srtp" counts too. Once fail() has been called, the call never
        // shows as secure, whatever the text says.
        return !failed && callInfo != null && callInfo.toUpperCase().contains("SRTP");
    }

    /** A lock for an encrypted call, else null. */
    @Override
    public Drawable getIcon(final Context context) {
        return isSecure() ? context.getResources().getDrawable(android.R.drawable.ic_lock_lock) : null;
    }
}
