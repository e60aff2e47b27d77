/*
 * Lets Android recreate UserProfile objects from a Parcel by handing the parcel to UserProfile's
 * parcel constructor.
 */
package com.dalromex.five7.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserProfile from a parcel.
 */
class UserProfileCreator implements Parcelable.Creator<UserProfile> {

	@Override
	public UserProfile createFromParcel(Parcel in) {
		return new UserProfile(in);
	}

	@Override
	public UserProfile[] newArray(int size) {
		// The new array holds only nulls, which the caller fills.
		return new UserProfile[size];
	}
}
