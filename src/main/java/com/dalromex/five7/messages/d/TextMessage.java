/*
 * Plain text chat row. showPlaceholder switches the shared row layout into text mode and hides
 * every attachment widget. onAttachmentClick then fills the text view. A body containing tilde
 * markup shows a fixed unsupported-operation string. Any other body is rendered from the cached
 * HTML text, with emoticon images and clickable links.
 */
package com.dalromex.five7.messages.d;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.EmoticonImageGetter;
import com.dalromex.five7.messages.TildeMatcher;
import com.jalvatra.history.HistoryMessage;

public class TextMessage extends MessageItem implements AttachmentCallbacks {
	/**
	 * Created once per row from the context given to the constructor. It resolves emoticon image
	 * tags while the HTML is parsed.
	 */
	private EmoticonImageGetter imageGetter;
	
	protected TextMessage(HistoryMessage message, Context context) {
		super(message);
		this.imageGetter = new EmoticonImageGetter(context);
	}

	@Override
	public void showPlaceholder(View view) {
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.text.setVisibility(View.VISIBLE);

		holder.attachmentContainer.setVisibility(View.GONE);

		holder.progressBar.setVisibility(View.GONE);
		holder.downloadButton.setVisibility(View.GONE);
		holder.viewButton.setVisibility(View.GONE);

		ViewGroup.LayoutParams bubbleLayoutParams = holder.bubble.getLayoutParams();
		// The width is changed on the bubble's existing params object, with no setLayoutParams
		// call.
		bubbleLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onAttachmentClick(View view) {
		// The clicked view's tag must be a MessageViewHolder, or this cast throws
		// ClassCastException.
		fillText((MessageViewHolder) view.getTag());
	}

	private void fillText(MessageViewHolder holder) {
		// The raw body is checked for tildes before any formatting. Such a message never reaches
		// the HTML path.
		if (TildeMatcher.containsTilde(getMessage().getBody())) {
			holder.text.setText(R.string.messages_unsupported_operation);
		} else {		
			// getText supplies HTML that was unescaped and formatted once and then cached. A null
			// tag handler leaves unknown tags to the default handling.
			Spanned processedText = Html.fromHtml(getText(), imageGetter, null);
			holder.text.setText(processedText);
			// Without this movement method, links in the spanned text would show but could not be
			// tapped.
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
