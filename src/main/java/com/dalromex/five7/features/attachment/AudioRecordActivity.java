/*
 * Starts recording in onCreate, then a one-second tick on the handler counts up to the limit, and
 * the stop button can end early. Every exit goes through stop, which cancels the tick, stops and
 * releases the recorder once, and sets the path as the result only when asked to and when stopping
 * worked. Leaving the screen stops without a result.
 */
package com.dalromex.five7.features.attachment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.jalvatra.util.Logger;

import java.io.File;

/**
 * Records an audio attachment with MediaRecorder into the extra {@code fileSavePath}, at most
 * {@code durationLimit} seconds, and returns the file in the result extra {@code path}.
 */
public class AudioRecordActivity extends Activity implements View.OnClickListener, Runnable {
	/**
	 * Static, so isRecording answers for the process; set once start succeeds and cleared in stop.
	 */
	private static boolean recording;

	private MediaRecorder recorder;
	private String path;
	private int limit;
	private int seconds;
	private TextView timeView;
	private final Handler handler = new Handler();

	public static boolean isRecording() {
		return recording;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_record);
		timeView = (TextView) findViewById(R.id.audio_record_time);
		findViewById(R.id.audio_record_stop).setOnClickListener(this);
		path = getIntent().getStringExtra("fileSavePath");
		// Defaults to 30 seconds when the extra is absent.
		limit = getIntent().getIntExtra("durationLimit", 30);
		try {
			new File(path).getParentFile().mkdirs();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			// The recorder's own cap is the same limit in milliseconds, e.g. 30 becomes 30000.
			recorder.setMaxDuration(limit * 1000);
			recorder.prepare();
			recorder.start();
			recording = true;
			handler.postDelayed(this, 1000);
		} catch (Exception e) {
			Logger.errorWithException("AudioRecordActivity: cannot record", e);
			// A failed setup closes the screen without a result.
			finish();
		}
	}

	@Override
	public void run() {
		seconds++;
		timeView.setText(String.format("%d / %d", seconds, limit));
		// With limit 30, the thirtieth tick shows "30 / 30" and stops, returning the file.
		if (seconds >= limit) {
			stop(true);
		} else {
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		stop(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (recording) {
			// Pausing ends the recording without setting a result, so the caller gets
			// RESULT_CANCELED.
			stop(false);
		}
	}

	private void stop(boolean send) {
		// Removing the tick first keeps it from firing again after finish.
		handler.removeCallbacks(this);
		if (recording) {
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// MediaRecorder.stop throws when it captured no valid audio, and then no result is
				// returned.
				send = false;
			}
			recorder.release();
		}
		if (send) {
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		}
		finish();
	}
}
