/*
 * Handler that applies MemberLoader results on its own thread. It copies the posted list into the
 * adapter's members before updating the count and refreshing the list.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class MenuUpdateHandler extends Handler {

	final GroupMenuAdapter menu;
	
	MenuUpdateHandler(GroupMenuAdapter menu) {
		this.menu = menu;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List list = (List) msg.obj;
			menu.members = new ArrayList(list);
			menu.updateCount(list);
			menu.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
}
