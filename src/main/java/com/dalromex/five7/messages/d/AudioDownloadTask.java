/*
 * Downloads an audio attachment off the main thread. When it finishes, it refreshes the list if
 * the file now exists, so the row rebinds as local.
 */
package com.dalromex.five7.messages.d;

import android.os.AsyncTask;

import com.dalromex.five7.VippieApplication;

import java.io.File;

class AudioDownloadTask extends AsyncTask {
  
  final AudioAttachmentRow row;

  AudioDownloadTask(AudioAttachmentRow row) {
    this.row = row;
  }
  
  @Override
  protected Object doInBackground(Object[] params) {
    return download((String[])params);
  }

  @Override
  protected void onPostExecute(Object downloadedFileName) {
    onDownloadFinished((String)downloadedFileName);
  }
  
  

  /**
   * params are the id, download key and file name. The file name is returned unchanged, whatever
   * the download's outcome.
   */
  protected String download(String... params) {
    VippieApplication.getSipManager().getAttachmentManager().downloadFile(VippieApplication.getSettings().getAccount(), Long.parseLong(params[0]),
        params[1]);
    return params[2];
  }

  /**
   * Runs on the main thread, called from onPostExecute.
   */
  protected void onDownloadFinished(String fileName) {
    super.onPostExecute(null);
    File f = new File("/sdcard/Vippie/attachments/", fileName);
    if (f.exists()) {
      row.bindings.adapter.notifyDataSetChanged();
    }
  }
}
