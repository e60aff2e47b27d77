/*
 * Holds a contact's id, name and address as an immutable value that can travel in an Intent
 * through a Parcel; writeToParcel and CREATOR are a matched pair that must write and read the
 * fields in the same order.
 */
package com.dalromex.five7.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked contact handed back from the multiple picker.
 */
public class ParcelableContactEntry implements Parcelable {
    private final long id;
    private final String name;
    private final String address;

    public ParcelableContactEntry(long id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return String.format("id: %d name: %s address: %s", id, name, address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, address must match the reads in createFromParcel; changing one side
        // alone swaps fields.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<ParcelableContactEntry> CREATOR = new Parcelable.Creator<ParcelableContactEntry>() {
        public ParcelableContactEntry createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the two readString calls yield name and
            // then address, matching writeToParcel.
            return new ParcelableContactEntry(source.readLong(), source.readString(), source.readString());
        }

        public ParcelableContactEntry[] newArray(int size) {
            return new ParcelableContactEntry[size];
        }
    };
}
