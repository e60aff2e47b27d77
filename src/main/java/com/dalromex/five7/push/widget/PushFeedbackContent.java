/*
 * Builds the feedback push panel: a row of five face buttons plus OK and cancel, each routed to
 * one of two click listeners built with this panel. showFeedbackMessage swaps the faces row for a
 * text, and filling the panel from an intent only plays the message sound. Views and listeners are
 * dropped on detach.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;

public class PushFeedbackContent extends PushNotificationContent {
	
    FeedbackActionListener listener;

    private ImageButton faceButton1;
    private ImageButton faceButton2;
    private ImageButton faceButton3;
    private ImageButton faceButton4;    
    private ImageButton faceButton5;
    private Button okButton;
    private Button cancelButton;
    private TextView feedbackText;
    private LinearLayout facesRow;
    Context context;


    public PushFeedbackContent(final Context context) {
        super(context);
        this.context = context;
    }

    public PushFeedbackContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PushFeedbackContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Leaves facesRow and context set; only the other views and both listeners are cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.feedbackText = null;
        this.okButton = null;
        this.cancelButton = null;
        this.listener = null;
        this.optionClickListener = null;
        this.faceClickListener = null;
        this.faceButton1 = null;
        this.faceButton2 = null;
        this.faceButton3 = null;
        this.faceButton4 = null;
        this.faceButton5 = null;

    }

    /**
     * Faces one to three and cancel go to the option listener; faces four and five and OK go to
     * the face listener. No lookup is null-checked, so the layout needs every one of these ids,
     * and super.onFinishInflate is called only after the wiring.
     */
    @Override
    protected void onFinishInflate() {
        this.feedbackText = (TextView) this.findViewById(R.id.push_feedback_txt);
        this.facesRow = (LinearLayout) this.findViewById(R.id.faces_row);
        
        this.faceButton1 = (ImageButton) this.findViewById(R.id.ib1);
        this.faceButton2 = (ImageButton) this.findViewById(R.id.ib2);
        this.faceButton3 = (ImageButton) this.findViewById(R.id.ib3);
        this.faceButton4 = (ImageButton) this.findViewById(R.id.ib4);
        this.faceButton5 = (ImageButton) this.findViewById(R.id.ib5);
        this.faceButton1.setOnClickListener(this.optionClickListener);
        this.faceButton2.setOnClickListener(this.optionClickListener);
        this.faceButton3.setOnClickListener(this.optionClickListener);
        this.faceButton4.setOnClickListener(this.faceClickListener);
        this.faceButton5.setOnClickListener(this.faceClickListener);
        
        this.okButton = (Button) this.findViewById(R.id.ok);
    	this.okButton.setOnClickListener(this.faceClickListener);
    	
    	this.cancelButton = (Button) this.findViewById(R.id.cancel);
    	this.cancelButton.setOnClickListener(this.optionClickListener);
    	super.onFinishInflate();
    }
    
	/**
	 * Hides the faces row and shows the message in its place; nothing in this class makes the row
	 * visible again.
	 */
	public void showFeedbackMessage(String message){
		facesRow.setVisibility(View.GONE);
		feedbackText.setText(message);
		feedbackText.setVisibility(View.VISIBLE);
	}

    /**
     * Both listeners are created during construction with a reference to this panel and set to
     * null on detach.
     */
    private OnClickListener optionClickListener = new FeedbackOptionClickListener(this);
    
    private OnClickListener faceClickListener = new FeedbackFaceClickListener(this);

	public void setListener(FeedbackActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The intent is ignored; only the message sound is played.
	 */
	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		VippieApplication.getSipManager().getBuddyManager().playMessageSound();
		
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_feedback_content;
	}
}
