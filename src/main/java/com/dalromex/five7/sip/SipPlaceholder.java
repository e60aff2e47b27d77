/*
 * Empty package-private class with no members or behavior.
 */
package com.dalromex.five7.sip;

class SipPlaceholder {

}
