/*
 * Orders message threads by the date of their last message, newest first. Swapping the operands
 * reverses the natural Date order, so a Tuesday thread sorts before a Monday one.
 */
package com.dalromex.five7.messages.widget;

import com.jalvatra.history.MessageThread;

import java.util.Comparator;

class ThreadDateComparator implements Comparator {
	final MessagesThreadsAdapter owner;

	ThreadDateComparator(MessagesThreadsAdapter owner) {
		this.owner = owner;
	}

	public int compare(Object lhs, Object rhs) {
	
		return compareByDate((MessageThread)lhs, (MessageThread)rhs);
	}

	public int compareByDate(MessageThread thread1, MessageThread thread2) {		
		return thread2.getLastMessage().getDate().compareTo(thread1.getLastMessage().getDate());
	}
}
