package com.dalromex.five7.contacts.picker;

import com.dalromex.five7.contacts.ContactRecord;

/**
 * Makes the add-to-phonebook dialog for a contact's number.
 */
public class ContactPickerFactory {
    public static ContactPickerDialog create(ContactRecord contact) {
        // Each call makes a new dialog; keep it, because it alone can take its handleResult.
        return new ContactPickerDialog(contact);
    }
}
