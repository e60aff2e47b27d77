package com.dalromex.five7.features.profile;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalromex.five7.registration.dialog.RegistrationDialog2;

/**
 * Adds a RegistrationDialog2 over the activity content, tagged with its simple class name, and
 * commits the transaction.
 */
class PhoneClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    PhoneClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegistrationDialog2 dialog = new RegistrationDialog2();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, dialog, RegistrationDialog2.class.getSimpleName());
        transaction.commit();
    }
}
