package com.dalromex.five7.registration;

import android.content.Context;
import android.provider.Settings;

import com.dalromex.five7.VippieApplication;

import java.util.UUID;

/**
 * Ids of this device: the SIP instance id and the push registration id.
 */
public final class DeviceId {

	private DeviceId() {
	}

	/** The SIP instance id, made from the device's Android id, the same on each start. */
	public static String getSipInstanceId() {
		String androidId = Settings.Secure.getString(VippieApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Without an Android id, the package name is the seed, and it is the same on every device.
		String seed = androidId == null ? VippieApplication.getContext().getPackageName() : androidId;
		// nameUUIDFromBytes is deterministic, so the same seed always yields the same id. getBytes
		// uses the platform charset.
		return "<urn:uuid:" + UUID.nameUUIDFromBytes(seed.getBytes()) + ">";
	}

	/** The id the push service registered this device under, or "" before it has. */
	public static String getRegistrationId(Context context) {
		return VippieApplication.getSettings().getStore().getEntry("settings_key_push_reg_id").getString();
	}
}
