/*
 * Group chat settings drawer: it inflates its layout, wires click helpers that route back to it,
 * and fills the members list, date, participant count and subject from a GroupChat. The first
 * setData call decides whether the current user owns the group. That mode picks the delete or
 * leave label, shows or hides add-member, and puts the subject in an editable or a plain view.
 * User actions leave the drawer only through its listener, which the helper classes read from
 * package-private fields.
 */
package com.dalromex.five7.messages.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.dialogs.GroupSubjectDialog;
import com.dalromex.five7.messages.groupchat.menu.GroupMenuAdapter;
import com.dalromex.five7.messages.groupchat.menu.MenuCallback;
import com.dalromex.five7.util.DateTimeUtils;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Date;

public class GroupChatDrawer extends RelativeLayout {
	private LinearLayout addMemberContainer;
	private LinearLayout actionButtonContainer;

	private ImageView addMemberIcon;
	private ImageView actionIcon;

	private TextView participantsText;
	private TextView groupDateText;
	private TextView actionButtonText;

	private TextView subjectEdit;
	private TextView subjectText;

	private ListView drawerList;

	private GroupMenuAdapter membersAdapter;

	/**
	 * Package-private so the click and dialog helpers can check and call it; while null, their
	 * actions are ignored.
	 */
	GroupChatDrawerListener drawerListener;

	// -1 until set, 1 for the group owner, 0 for other members
	private int mode = -1;

	/**
	 * True when the shown subject is real text rather than a placeholder prompt.
	 */
	private boolean hasSubject;
	private Activity activity;
	/**
	 * Kept in a field so SubjectDialogListener can read the entered subject and dismiss the
	 * dialog.
	 */
	GroupSubjectDialog subjectDialog;

	public GroupChatDrawer(Context context) {
		super(context);
		initViews(context);
	}

	public GroupChatDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public GroupChatDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflates into this view, so the ids found below are children of the drawer.
		View view = LayoutInflater.from(getContext())
				.inflate(getContentLayoutId(), this);
		// The context must be an Activity, or this cast throws ClassCastException; the subject
		// dialog is built with it.
		activity = (Activity) context;
		drawerList = (ListView) view.findViewById(R.id.gc_drawer_list);
		addMemberContainer = (LinearLayout) findViewById(R.id.gc_add_member_container);
		addMemberIcon = (ImageView) findViewById(R.id.gc_add_member_icon);

		actionButtonContainer = (LinearLayout) findViewById(R.id.gc_action_btn_container);
		actionButtonText = (TextView) findViewById(R.id.gc_action_btn_text);
		actionIcon = (ImageView) findViewById(R.id.gc_action_icon);

		groupDateText = (TextView) findViewById(R.id.gc_group_date);
		participantsText = (TextView) findViewById(R.id.gc_participants_text);

		subjectEdit = (TextView) findViewById(R.id.gc_subject_edit);
		subjectText = (TextView) findViewById(R.id.gc_subject);

		AddMemberClickListener addMemberListener = new AddMemberClickListener(this);
		ActionButtonClickListener actionButtonListener = new ActionButtonClickListener(this);

		// Container and icon share one listener, so a tap on either has the same effect.
		addMemberContainer.setOnClickListener(addMemberListener);
		addMemberIcon.setOnClickListener(addMemberListener);

		actionButtonContainer.setOnClickListener(actionButtonListener);
		actionIcon.setOnClickListener(actionButtonListener);

		// Runs last because it needs drawerList, found above.
		setupMembersList();
	}

	/**
	 * Owners get the delete label, add-member and a clickable editable subject; others get leave,
	 * no add-member, and a plain subject view whose edit click listener is cleared.
	 */
	private void updateActionButton() {
		if (isAdmin()) {
			actionButtonText.setText(R.string.button_delete_gc);

			addMemberContainer.setVisibility(View.VISIBLE);

			subjectEdit.setVisibility(View.VISIBLE);
			subjectEdit.setOnClickListener(getSubjectContainerListener());

			subjectText.setVisibility(View.GONE);
		} else {
			actionButtonText.setText(R.string.button_leave);

			addMemberContainer.setVisibility(View.GONE);

			subjectEdit.setVisibility(View.GONE);
			subjectEdit.setOnClickListener(null);

			subjectText.setVisibility(View.VISIBLE);
		}
	}

	private void refreshAdapterAdmin() {
		membersAdapter.setAdminMode(isAdmin());
	}

	public boolean isAdmin() {
		// False while the mode is still -1, so before setData everything behaves as for a
		// non-owner.
		return mode == 1;
	}

	private int getContentLayoutId() {
		return R.layout.group_chat_drawer_new;
	}

	private MenuCallback getAdapterListener() {
		return new MembersAdapterListener(this);
	}

	private OnClickListener getSubjectContainerListener() {
		return new SubjectClickListener(this);
	}

	private void setupMembersList() {
		Activity context = (Activity) getContext();

		membersAdapter = new GroupMenuAdapter(context);
		membersAdapter.setCallback(getAdapterListener());

		drawerList.setAdapter(membersAdapter);
	}

	private void applyChatMode(GroupChat chat) {
		// The group's owner is compared with the current user name; equal means mode 1.
		if (chat.getOwner().equals(GroupChatActivity.getCurrentUserName())) {
			setMode(1);
		} else {
			setMode(0);
		}
	}

	private void setMode(int mode) {
		// Stores the mode first, because both refresh calls read it through isAdmin.
		this.mode = mode;

		updateActionButton();
		refreshAdapterAdmin();
	}

	final void setParticipantsCount(int count) {
		// The count is converted to a string before it is formatted into the participants
		// resource.
		String text = String.format(
				getContext().getString(R.string.gc_settings_participants),
				String.valueOf(count));
		participantsText.setText(text);
	}

	private void setGroupDateFromText(String groupDate) {
		Date parsedGroupDate = null;
		try {
			// Replaces T separators with spaces before parsing; on ParseException the error is
			// logged and null is passed on to formatDate.
			parsedGroupDate = DateTimeUtils.parseDate(groupDate
					.replace("T", " "));
		} catch (ParseException e) {
			Logger.error("Error with preparing group chat date.");
		}

		setGroupDate(DateTimeUtils.formatDate(getContext(), parsedGroupDate));
	}

	private void setGroupDate(String dateText) {
		String text = String.format(
				getContext().getString(R.string.gc_settings_date),
				dateText);
		groupDateText.setText(text);
	}

	public void setDrawerListener(GroupChatDrawerListener drawerListener) {
		this.drawerListener = drawerListener;
	}

	final void showSubjectDialog() {
		// Prefills the dialog only when the subject is real text, so placeholder prompts are not
		// offered for editing; it reads the editable view, which holds the text in owner mode.
		String subjectText = hasSubject ? subjectEdit.getText().toString()
				: "";
		subjectDialog = new GroupSubjectDialog(activity, subjectText);
		subjectDialog.setOkClickListener(new SubjectDialogListener(this));
		subjectDialog.show();
	}

	public void setData(GroupChat groupChat) {
		// Only the first call fixes the mode, and later calls keep it. The mode must be set before
		// setSubject so the text reaches the view for that mode.
		if (!isModeSet()) {
			applyChatMode(groupChat);
		}

		membersAdapter.setGroup(groupChat);
		setGroupDateFromText(groupChat.getDate());

		setSubject(groupChat.getSubject());
	}

	public boolean isModeSet() {
		return mode != -1;
	}

	public void setSubject(String subject) {

		// A blank subject sets hasSubject false and shows a prompt to set one for owners, or a
		// no-subject note for others.
		if (!StringUtils.isBlank(subject)) {
			hasSubject = true;
			setSubjectText(subject);
		} else {
			hasSubject = false;

			int resId = isAdmin() ? R.string.gc_settings_setup_subject
					: R.string.gc_settings_no_subject;

			setSubjectText(getContext().getString(resId));
		}
	}

	private void setSubjectText(String text) {
		// Writes only to the view that is visible in the current mode.
		if (isAdmin()) {
			subjectEdit.setText(text);
		} else {
			subjectText.setText(text);
		}
	}
}
