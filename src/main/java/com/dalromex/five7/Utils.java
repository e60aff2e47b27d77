/*
 * Declares a final class that has no members.
 */
package com.dalromex.five7;

public final class Utils {
}
