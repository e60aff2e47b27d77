/*
 * Ties a text field to a SendButtonEnabler so that the enabler re-evaluates after every edit; the
 * before and on-change callbacks do nothing.
 */
package com.dalromex.five7.messages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the enabler's view on each change of a watched field.
 */
class SendButtonTextWatcher implements TextWatcher {
  final SendButtonEnabler enabler;

  SendButtonTextWatcher(SendButtonEnabler owner) {
    enabler = owner;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Runs once the Editable already holds the new text.
    enabler.updateEnabled();
  }
}
