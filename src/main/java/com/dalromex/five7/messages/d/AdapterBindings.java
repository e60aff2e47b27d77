/*
 * Groups the context, handler and list adapter that attachment rows share. Rows and download tasks
 * in this package read these fields directly to get resources, start activities and refresh the
 * list.
 */
package com.dalromex.five7.messages.d;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

public class AdapterBindings {

  BaseAdapter adapter;
  Context context;
  Handler handler;
  
  public AdapterBindings(Context context, Handler handler, BaseAdapter adapter) {
    this.context = context;
    this.handler = handler;
    this.adapter = adapter;
  }

}
