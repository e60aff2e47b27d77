/*
 * A contacts-list row builds or reuses its view, reports its name and contact id, applies a text
 * and type filter, and keeps a checked state.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a contacts list.
 */
public interface ListEntry {
    View getView(Context context, LayoutInflater inflater, View view, boolean multipleChoice, int position, int textColor, ViewGroup parent);

    String getName();

    boolean setFilter(String filter, int typeFilter);

    Long getContactId();

    void setChecked(boolean checked);

    boolean dismissActions();
}
