package com.dalromex.five7.contacts;

/**
 * A half-open span [start, end) within a display name, used for highlight spans.
 */
class MatchRange
{
	int end;
	int start;
	final ContactsListItem	owner;
	
	public MatchRange(ContactsListItem ownerP, int s, int e)
	{
		owner = ownerP;
		start = s;
		end = e;
	}
}
