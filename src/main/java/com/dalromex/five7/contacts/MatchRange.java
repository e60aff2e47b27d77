/*
 * Half-open highlight span [start, end) in a contact's name, tagged with its owning item.
 */
package com.dalromex.five7.contacts;

class MatchRange
{
	int end;
	int start;
	final ContactsListItem	owner;
	
	public MatchRange(ContactsListItem owner, int start, int end)
	{
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
}
