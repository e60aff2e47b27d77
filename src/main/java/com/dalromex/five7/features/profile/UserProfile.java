/*
 * Holds the editable profile fields and converts them to and from the server's short-key JSON and
 * an Android Parcel. Setters set a dirty flag on the first real change. That flag is written into
 * the parcel, so a copy edited in another activity still reports it after it comes back.
 * writeToParcel and the Parcel constructor must keep the same field order. A missing birth date is
 * written as Long.MIN_VALUE in the parcel and as "" in JSON.
 */
package com.dalromex.five7.features.profile;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalromex.five7.util.DateFormatter;
import com.dalromex.five7.util.DateTimeUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents user profile and is provided to and from dialogs.
 */
public class UserProfile implements Parcelable {

	public static final Boolean DEFAULT_SHARE_NUMBER = false;

	/**
	 * Android uses this CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new UserProfileCreator();

	private String firstName = "";

	private String lastName = "";

	private String email = "";

	private String country = "";

	private String city = "";

	private String gender = "";

	private int timezone = 0;

	private Date birthDate = null;

	private Boolean sharePhone = DEFAULT_SHARE_NUMBER;

	private String phoneNumber = "";

	private String username = "";

	private boolean dataLoaded = false;

	/**
	 * A flag indicating that the user profile has changed and needs to be saved.
	 */
	private boolean dirty = false;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	public UserProfile(Parcel in) {
		firstName = in.readString();
		lastName = in.readString();
		email = in.readString();
		country = in.readString();
		city = in.readString();
		gender = in.readString();
		timezone = in.readInt();
		long birthTime = in.readLong();
		// Long.MIN_VALUE is the parcel's marker for a missing date.
		birthDate = birthTime == Long.MIN_VALUE ? null : new Date(birthTime);
		sharePhone = in.readByte() == 1;
		phoneNumber = in.readString();
		username = in.readString();
		dirty = in.readByte() == 1;
	}

	/**
	 * getString and getInt throw when a key is missing, so one missing key makes resetToDefaults
	 * overwrite the fields read so far.
	 */
	public UserProfile(JSONObject jObject) {
		try {
			firstName = jObject.getString("fn");
			lastName = jObject.getString("ln");
			email = jObject.getString("em");
			country = jObject.getString("co");
			city = jObject.getString("ci");
			gender = jObject.getString("sx");
			timezone = jObject.getInt("tz");
			try {
				// An unparseable date is only logged, and birthDate stays null.
				birthDate = parseBirthDate(jObject);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only the value 1 means true; 0 or any other number means false.
			sharePhone = 1 == jObject.getInt("sp");
			phoneNumber = jObject.getString("pn");
			username = jObject.getString("un");
		} catch (JSONException e) {
			e.printStackTrace();
			resetToDefaults();
		}

	}

	public boolean isDirty() {
		return dirty;
	}

	private Date parseBirthDate(JSONObject jObject) throws ParseException, JSONException {
		String birthDateStr = jObject.getString("bd");
		return parseDate(birthDateStr);
	}

	public static Date parseDate(String source) throws ParseException {
		DateFormatter df = new DateFormatter( "yyyy-MM-dd" ); 
		// An empty string is parsed as 1900-01-01. So a null date written by toJSONObject as ""
		// comes back as 1900-01-01, not null.
		if ( "".equals( source ) ) {
			source = "1900-01-01";
		}
		return df.parseDate( source );
	}

	private void resetToDefaults() {
		firstName = "";
		lastName = "";
		email = "";
		country = "";
		city = "";
		gender = "";
		timezone = 0;
		try {
			// After a reset the birth date is 1900-01-01 rather than null.
			birthDate = parseDate( "1900-01-01" );
		} catch ( ParseException e ) {
			// Should never happen
			e.printStackTrace();
		}
		sharePhone = DEFAULT_SHARE_NUMBER;
		username = "";
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getGender() {
		return gender;
	}

	public int getTimezone() {
		return timezone;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public String formatBirthDate(Context context) {
		return DateTimeUtils.formatDate(context, birthDate);
	}

	public Boolean getSharePhone() {
		return sharePhone;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setFirstName(String firstName) {
		// Each setter checks for a change against the old value before it overwrites it.
		markIfChanged(this.firstName, firstName);
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		markIfChanged(this.lastName, lastName);
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		markIfChanged(this.email, email);
		this.email = email;
	}

	public void setCountry(String country) {
		markIfChanged(this.country, country);
		this.country = country;
	}

	public void setCity(String city) {
		markIfChanged(this.city, city);
		this.city = city;
	}

	public void setGender(String gender) {
		markIfChanged(this.gender, gender);
		this.gender = gender;
	}

	public void setBirthDate(Date birthDate) {
		markIfChanged(this.birthDate, birthDate);
		this.birthDate = birthDate;
	}

	public void setSharePhone(Boolean sharePhone) {
		markIfChanged(this.sharePhone, sharePhone);
		this.sharePhone = sharePhone;
	}

	public void setUsername(String username) {
		markIfChanged(this.username, username);
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(email);
		out.writeString(country);
		out.writeString(city);
		out.writeString(gender);
		out.writeInt(timezone);
		// The marker that the Parcel constructor turns back into null.
		out.writeLong(birthDate == null ? Long.MIN_VALUE : birthDate.getTime());
		out.writeByte((sharePhone ? (byte) 1 : (byte) 0));
		out.writeString(phoneNumber);
		out.writeString(username);
		out.writeByte((byte) (dirty ? 1 : 0));
	}

	/**
	 * The profile in the form the server reads and sends (see the JSON constructor).
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("fn", firstName);
		json.put("ln", lastName);
		json.put("em", email);
		json.put("co", country);
		json.put("ci", city);
		json.put("sx", gender);
		json.put("tz", timezone);
		// Dates use the same yyyy-MM-dd pattern that parseDate reads.
		json.put("bd", birthDate == null ? "" : new DateFormatter("yyyy-MM-dd").formatDate(birthDate));
		json.put("sp", sharePhone ? 1 : 0);
		json.put("pn", phoneNumber);
		json.put("un", username);
		return json;
	}

	private void markIfChanged(Object oldValue, Object newValue) {
		// Once set, the flag stays set, and a null new value never sets it. Example:
		// setCity("abc") while city is "abc" leaves it clean, but setCity("abd") sets it.
		if (newValue != null && !dirty) {
			dirty = !(newValue.equals(oldValue));
		}
	}
}
