/*
 * Downloads a video attachment on a background thread and refreshes the message list afterwards if
 * the file now exists. It expects three strings in order: the attachment id, the source URL and
 * the file name. The background step returns the file name for the post-execute check.
 */
package com.dalromex.five7.messages.d;

import android.os.AsyncTask;

import com.dalromex.five7.VippieApplication;

import java.io.File;

class SaveAttachmentTask extends AsyncTask {

	final VideoMessage video;
	
	SaveAttachmentTask(VideoMessage video) {
		this.video = video;
	}
	
	@Override
	protected Object doInBackground(Object[] objects) {
		// The raw AsyncTask hands over the array given to execute, and VideoMessage passes a
		// String array, so this cast holds.
		return saveAttachment((String[]) objects);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		refreshAttachment((String) result);
	}
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String saveAttachment(String... args) {
    	// args[0] must be a decimal number, or Long.parseLong throws NumberFormatException.
    	VippieApplication.getSipManager().getAttachmentManager().download(VippieApplication.getSettings().getAccount(), Long.parseLong(args[0]), args[1]);
    	return args[2];
    }

    protected void refreshAttachment(String fileName) {
        super.onPostExecute(null);
        // The adapter is redrawn only when the file is found in the attachments folder. Otherwise
        // the list is left as it is.
        if (new File("/sdcard/Vippie/attachments/", fileName).exists()) {
        	video.bindings.adapter.notifyDataSetChanged();
        }
    }
	
}
