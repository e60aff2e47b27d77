package com.dalromex.five7.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked contact handed back from the multiple picker.
 */
public class ParacerableContactEntry implements Parcelable {
    private final long id;
    private final String name;
    private final String address;

    public ParacerableContactEntry(long id, String name, String address) {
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
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<ParacerableContactEntry> CREATOR = new Parcelable.Creator<ParacerableContactEntry>() {
        public ParacerableContactEntry createFromParcel(Parcel source) {
            return new ParacerableContactEntry(source.readLong(), source.readString(), source.readString());
        }

        public ParacerableContactEntry[] newArray(int size) {
            return new ParacerableContactEntry[size];
        }
    };
}
