/*
 * Holds a message screen header's title, presence text and typing indicator, looked up once in the
 * constructor and then changed through the setters.
 */
package com.dalromex.five7.messages;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.contacts.ViewHolderBase;
import com.dalromex.five7.util.StringUtils;
import com.dalromex.five7.widget.SendingIndicator;

public class MessagesHeaderHolder extends ViewHolderBase {

	private Context context;

	private SendingIndicator typingIndicator;

	private TextView presenceText;
	private TextView titleText;

	private RelativeLayout rootLayout;
	
	/**
	 * view must be a RelativeLayout holding all three ids, or the cast fails; the typing indicator
	 * starts hidden until showTyping runs.
	 */
	public MessagesHeaderHolder(View view, Context context) {
		super(view);
		this.context = context;
		this.typingIndicator = (SendingIndicator) view.findViewById(R.id.activity_title_typing);
		this.presenceText = (TextView) view.findViewById(R.id.activity_title_presence);
		this.titleText = (TextView) view.findViewById(R.id.activity_title_text);
		this.rootLayout = (RelativeLayout) view;
		
		this.typingIndicator.setVisibility(View.GONE);	
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void showTyping() {
		// The indicator is shown before it starts, and hideTyping stops it after hiding it.
		typingIndicator.setVisibility(View.VISIBLE);	
		typingIndicator.start();
	}

	public void hideTyping() {
		typingIndicator.setVisibility(View.GONE);
		typingIndicator.stop();
	}
	
	public void setPresenceText(String presence) {
		presenceText.setText(presence);
		// An empty presence string sets the view to GONE, so it takes no header space.
		setPresenceVisible(!StringUtils.isEmpty(presence));
	}

	public void setPresenceVisible(boolean visible) {
		presenceText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
}
