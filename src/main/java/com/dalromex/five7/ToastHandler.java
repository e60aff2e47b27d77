/*
 * Shows long toasts on the looper of the thread that constructs it; codes that match no case are
 * ignored.
 */
package com.dalromex.five7;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastHandler extends Handler {
	protected ToastHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Code 5 carries the finished text in obj.
			case 5: {
				String text = ((String) msg.obj);
				Toast.makeText(VippieApplication.appContext, text, Toast.LENGTH_LONG).show();
				break;
			}
			// Code 6 carries a string resource id in arg1 and optional format arguments in obj; a
			// null array uses the plain string.
			case 6: {
				int messageId = msg.arg1;
				Object[] formatParams = (Object[]) msg.obj;
				String text = (formatParams == null) ? VippieApplication.appContext.getString(messageId) : VippieApplication.appContext.getString(messageId, formatParams);
				Toast.makeText(VippieApplication.appContext, text, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
