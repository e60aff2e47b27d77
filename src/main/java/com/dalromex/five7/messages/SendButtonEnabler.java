package com.dalromex.five7.messages;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Controls availability of a "Send" button.
 * Register EditText instances with watch() method, and they will be
 * controlled by SendButtonEnabler.
 * 
 * "Send" button will be enabled only if all registered EditText instances are
 * filled.
 */
public class SendButtonEnabler {
  /**
   * Copy-on-write, so the fields can be checked while they are being registered.
   */
  private final Set watchedFields = new CopyOnWriteArraySet();

  private final TextWatcher watcher = new SendButtonTextWatcher(this);

  private View view;

  public SendButtonEnabler(View view) {
    this.view = view;
  }

  /**
   * Recomputes right away, so a new empty field disables the button.
   */
  public void watch(EditText editText) {
    editText.addTextChangedListener(watcher);
    watchedFields.add(editText);
    updateEnabled();
  }

  /**
   * Fields that were never watched are ignored.
   */
  public void unwatch(EditText editText) {
    if (watchedFields.contains(editText)) {
      editText.removeTextChangedListener(watcher);
      watchedFields.remove(editText);
      updateEnabled();
    }
  }

  final void updateEnabled() {
    if (allFilled()) {
      view.setEnabled(true);
    } else {
      view.setEnabled(false);
    }
  }

  /**
   * Text that is only whitespace counts as empty. With no fields watched this returns true.
   */
  private boolean allFilled() {
    for (Iterator iterator = watchedFields.iterator(); iterator
        .hasNext();) {
      EditText editText = (EditText) iterator.next();
      String text = editText.getText().toString();
      if (text.trim().equals("")) {
        return false;
      }
    }
    return true;
  }
}
