package com.dalromex.five7.widget;

import android.content.Context;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A button that tells its subclass of press, release, cancel and long press, and can play the
 * key sound of its sound pool.
 */
public class Button extends TextView {
	/**
	 * Runs after the long press timeout if the finger is still down. Its result decides whether
	 * the release still counts.
	 */
	private final Runnable longPressCheck = new Runnable() {
		@Override
		public void run() {
			longPressConsumed = onLongPressed();
		}
	};
	private boolean longPressConsumed;

	public Button(Context context) {
		super(context);
		setClickable(true);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void onPressed() {
	}

	public void onReleased() {
	}

	public void onCancelled() {
	}

	/** Returns true when the long press is used, so the release that follows is not. */
	public boolean onLongPressed() {
		return false;
	}

	/** The pool whose first sound is the key sound, or null for no sound. */
	public SoundPool getSoundPool() {
		return null;
	}

	public void playSound() {
		SoundPool pool = getSoundPool();
		if (pool != null) {
			// Sound id 1 is the first sound loaded into the pool. It plays at full volume on both
			// sides, once, at normal rate.
			pool.play(1, 1f, 1f, 0, 0, 1f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reset on every press, so an earlier long press cannot swallow this release.
				longPressConsumed = false;
				setPressed(true);
				onPressed();
				postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
				// Returning true keeps the move, up and cancel events of this touch coming here.
				return true;
			case MotionEvent.ACTION_UP:
				// A lift before the timeout cancels the pending long press.
				removeCallbacks(longPressCheck);
				setPressed(false);
				// After a long press that was used, neither onReleased nor the click runs.
				if (!longPressConsumed) {
					onReleased();
					performClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPressCheck);
				setPressed(false);
				onCancelled();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Otherwise a pending long press could still run after the view has left the window.
		removeCallbacks(longPressCheck);
		super.onDetachedFromWindow();
	}
}
