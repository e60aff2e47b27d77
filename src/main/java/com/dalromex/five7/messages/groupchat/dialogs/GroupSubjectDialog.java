/*
 * Dialog with a text field and an OK image button for editing a group's subject. Views are bound
 * in the constructor, so the listener setter and getter work right after construction. The field
 * is pre-filled only when the given subject is non-empty.
 */
package com.dalromex.five7.messages.groupchat.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalromex.five7.R;
import com.dalromex.five7.ui.BaseDialog;
import com.dalromex.five7.util.StringUtils;

public class GroupSubjectDialog extends BaseDialog {

	private EditText subjectField;
	private ImageButton okButton;
	private String subject;
	
	public GroupSubjectDialog(Activity activity, String subject) {
		super(activity);
		
		this.subject = subject;
		
		initViews();
	}

	private void initViews() {
		setDialogTitle(R.string.gc_dialog_title);
		
		View view = setContentLayout(R.layout.set_gc_subject_dialog);
		
		subjectField = (EditText) view.findViewById(R.id.set_gc_subject_et);
		okButton = (ImageButton) view.findViewById(R.id.set_gc_subject_ok_btn);
		
		if (!StringUtils.isEmpty(subject)) {
			subjectField.setText(subject);
		}
	}
	
	public void setOkClickListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
	
	public String getSubject() {
		// Surrounding whitespace is trimmed, so "  Team " yields "Team".
		return subjectField.getText().toString().trim();
	}
	
}
