/*
 * Caches the views of one message list row so the adapter and attachment rows can reach them
 * without repeated lookups. create finds each view by id once. Row code then reads and changes
 * these fields and also stores the row position and the current attachment layout mode here.
 */
package com.dalromex.five7.messages.d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.widget.SendingIndicator;

public class MessageViewHolder { 
    /**
     * PositionedImageListener compares this with the image view's tag to drop callbacks meant for
     * recycled rows.
     */
    public int position;
    public TextView text;
    public TextView date;
    public TextView address;
    public ImageView deliveredIcon;
    /**
     * 0 means unknown. layoutAttachment resolves it to 1 (vertical), 2 (horizontal) or 3 (square),
     * and any other value gets the default sizing.
     */
    public int layoutMode = 0;
    public SendingIndicator sendingIndicator;
    public ImageView attachmentImage;
    public ImageView avatar;
    public FrameLayout attachmentContainer;
    public ProgressBar spinner;
    public ProgressBar progressBar;
    public LinearLayout bubble;
    public ImageView viewButton;
    public ImageView downloadButton;
    
    
    /**
     * Any id missing from the layout leaves its field null. create neither sets position nor
     * attaches the holder to the view as a tag; the caller does both.
     */
    public static MessageViewHolder create(View view) {
      MessageViewHolder holder = new MessageViewHolder();
      holder.avatar = (ImageView) view.findViewById(R.id.avatar_image);
      holder.address = (TextView) view.findViewById(R.id.messages_list_row_address);
      holder.text = (TextView) view.findViewById(R.id.messages_list_row_text);
      holder.date = (TextView) view.findViewById(R.id.messages_list_row_date);
      holder.attachmentImage = (ImageView) view.findViewById(R.id.messages_list_row_attachment_img);
      holder.spinner = (ProgressBar) view.findViewById(R.id.messages_list_row_attachment_spinner);
      holder.attachmentContainer = (FrameLayout) view
              .findViewById(R.id.messages_list_row_attachment_container);
      holder.progressBar = (ProgressBar) view.findViewById(R.id.message_attachment_progress_bar);
      holder.deliveredIcon = (ImageView) view.findViewById(R.id.messages_message_delivered);
      // Looked up as an ImageButton but stored as an ImageView, so only ImageView methods are
      // available through the field.
      holder.viewButton = (ImageButton) view.findViewById(R.id.messages_list_row_attachment_view);
      holder.bubble = (LinearLayout) view.findViewById(R.id.messages_message);
      holder.downloadButton = (ImageButton) view.findViewById(R.id.messages_list_row_attachment_download);
      holder.sendingIndicator = (SendingIndicator) view.findViewById(R.id.messages_list_row_sending);
      return holder;
    }
    
    
    
}
