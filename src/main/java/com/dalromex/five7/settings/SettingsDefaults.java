/*
 * Fixed table of default strings per key, filled once in the static block. Values are strings
 * because the store keeps everything as text, and they are parsed on reading, so "600" reads as
 * 600 and "true" as true. The table also holds defaults for keys that AppSettings does not name.
 */
package com.dalromex.five7.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The value each setting has before one is saved.
 */
final class SettingsDefaults {
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();

	static {
		DEFAULTS.put("key_first_launch_date", "0");
		DEFAULTS.put("launch_counter", "0");
		DEFAULTS.put("feedback_request_shown", "false");
		DEFAULTS.put("settings_key_first_run", "false");
		DEFAULTS.put(AppSettings.KEY_ACTIVATED, "false");
		DEFAULTS.put(AppSettings.KEY_PROXY, "sip.voip-service.example");
		DEFAULTS.put(AppSettings.KEY_PORT, "5060");
		DEFAULTS.put(AppSettings.KEY_SIP_SERVER, "sip.voip-service.example");
		DEFAULTS.put(AppSettings.KEY_AUDIO_CODECS, "opus,speex,g729,pcmu,pcma");
		DEFAULTS.put(AppSettings.KEY_CALL_MODE, "1");
		DEFAULTS.put(AppSettings.KEY_AUTO_REGISTER, "true");
		DEFAULTS.put(AppSettings.KEY_EXPIRES, "600");
		DEFAULTS.put(AppSettings.KEY_SAMPLE_RATE, "16000");
		DEFAULTS.put(AppSettings.KEY_VIBRATION, "true");
		DEFAULTS.put(AppSettings.KEY_SOUNDS, "true");
		DEFAULTS.put(AppSettings.KEY_DEFAULT_RINGTONE, "true");
		DEFAULTS.put(AppSettings.KEY_DEFAULT_SMS_RINGTONE, "true");
		DEFAULTS.put(AppSettings.KEY_MESSAGE_FORMAT, "0");
		DEFAULTS.put("settings_key_stun_mode", "1");
		DEFAULTS.put("settings_key_enabled_turn", "false");
		DEFAULTS.put(AppSettings.KEY_VOICEMAIL_LOCKED, "true");
		DEFAULTS.put(AppSettings.KEY_CHAT_POPUP, "true");
	}

	private SettingsDefaults() {
	}

	static String get(String key) {
		String value = DEFAULTS.get(key);
		// A key with no entry gives "", which reads as 0 or false.
		return value == null ? "" : value;
	}
}
