package com.dalromex.five7.features.contacts;

/**
 * A number with its call and SMS rates.
 */
public class ContactInfo {

    /**
     * Fields are set directly; the rates are kept as strings.
     */
    public String number;
    public String callRate;
    public String smsRate;
}
