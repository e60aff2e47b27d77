/*
 * Predicate contract that decides whether a given string value passes a filter.
 */
package com.dalromex.five7.contacts;

public interface ContactFilter
{
	public abstract boolean matches(String value);
}
