/*
 * Runnable that, when run, shows a long toast with the internet connection problem text, using the
 * activity's stored context both to look up the text and to display it.
 */
package com.dalromex.five7.messages;

import android.widget.Toast;

import com.dalromex.five7.R;

class ConnectionProblemToast implements Runnable
{
	final BaseMessageActivity activity;
	
	ConnectionProblemToast(BaseMessageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(activity.activityContext,
			activity.activityContext.getText(R.string.registration_problem_with_internet_connection),
			Toast.LENGTH_LONG).show();
	}
}
