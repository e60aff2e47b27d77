/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalromex.five7.contacts;

class UnusedPlaceholder
{
}
