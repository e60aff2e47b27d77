/*
 * Click handler bound to the remove icon of one voicemail row: a tap passes the captured message
 * id to the adapter's actionListener through onRemoveVoicemail.
 */
package com.dalromex.five7.features.voicemail;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	final VoicemailListAdapter adapter;
	final VoicemailMessage message;

	RemoveClickListener(VoicemailListAdapter adapter, VoicemailMessage message) {
		this.adapter = adapter;
		this.message = message;		
	}
	
	@Override
	public void onClick(View v) {
		adapter.actionListener.onRemoveVoicemail(message.messageId);		
	}
}
