/*
 * Treats number type 1 as the primary type; any other value is not primary.
 */
package com.dalromex.five7.contacts;

public class ContactTypes
{

    public static boolean isPrimaryType(int numberType)
    {
        return numberType == 1;
    }

}
