/*
 * Downloads an image attachment off the main thread. On success it returns the file name the row
 * expects. The finish step, on the main thread, registers the file with the media scanner and
 * refreshes the list; an empty result is only logged.
 */
package com.dalromex.five7.messages.d;

import android.os.AsyncTask;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.File;

class ImageDownloadTask extends AsyncTask {
  
  final ImageAttachmentRow row;

  ImageDownloadTask(ImageAttachmentRow row) {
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
   * params are the id, width, height, file name and download key. A non-empty result from the
   * manager is replaced by params[3], the name the row looks for; an empty or null result is
   * returned as is.
   */
  protected String download(String... params) {
    Logger.debug("ImageAtt run download id: " + params[0]);
    String fileName = VippieApplication.getSipManager().getAttachmentManager().downloadImage(
        VippieApplication.getSettings().getAccount(),
        Long.parseLong(params[0]),
        Integer.parseInt(params[1]), Integer.parseInt(params[2]),
        params[4]);
    return !StringUtils.isEmpty(fileName) ? params[3] : fileName;
  }

  protected void onDownloadFinished(String fileName) {
    super.onPostExecute(null);
    // A null or empty name means the download failed, so nothing is scanned or refreshed.
    if (!StringUtils.isEmpty(fileName)) {
      File f = new File("/sdcard/Vippie/attachments/", fileName);
      // Only a file that actually exists on disk is scanned and triggers a refresh.
      if (f.exists()) {
        MessagesListAdapter.scanMediaFile(row.bindings.context, f, "image/jpg");
        row.bindings.adapter.notifyDataSetChanged();
      }
    } else {
      Logger.error("ImageAtt download droped");
    }
  }
}
