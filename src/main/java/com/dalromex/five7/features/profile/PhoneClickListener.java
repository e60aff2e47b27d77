package com.dalromex.five7.features.profile;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalromex.five7.registration.dialog.RegistrationPhoneDialog;

/**
 * Adds a RegistrationPhoneDialog over the activity content, tagged with its simple class name, and
 * commits the transaction.
 */
class PhoneClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    PhoneClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegistrationPhoneDialog dialog = new RegistrationPhoneDialog();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The dialog is added over android.R.id.content, the whole window. The class-name tag lets
        // it be found again with findFragmentByTag, and each click adds a new instance.
        transaction.add(android.R.id.content, dialog, RegistrationPhoneDialog.class.getSimpleName());
        transaction.commit();
    }
}
