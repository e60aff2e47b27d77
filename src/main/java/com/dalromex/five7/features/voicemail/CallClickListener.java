/*
 * Click handler bound to the call icon of one voicemail row: a tap starts a call to that voicemail
 * through VoicemailList.callVoicemail, using the captured context and message id.
 */
package com.dalromex.five7.features.voicemail;

import android.content.Context;
import android.view.View;

class CallClickListener implements View.OnClickListener {
	final VoicemailListAdapter adapter;
	final Context context;
	final VoicemailMessage message;

	CallClickListener(VoicemailListAdapter adapter, Context context, VoicemailMessage message) {
		this.adapter = adapter;
		this.context = context;
		this.message = message;		
	}

	@Override
	public void onClick(View v) {
		VoicemailList.callVoicemail(context, message.messageId);
	}
}
