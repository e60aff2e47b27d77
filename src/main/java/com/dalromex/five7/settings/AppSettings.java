/*
 * Typed view of the SettingsStore. Each getter reads a string entry by key and takes it as text, a
 * boolean or an int. Each setter writes the value and saves the store at once. The class also
 * implements AccountSettings on the same keys: several account methods reuse the login, the
 * activation flag or the encryption flag, and others return fixed values. A value that is missing
 * falls back to the store's default; one that cannot be parsed reads as false or 0.
 */
package com.dalromex.five7.settings;

import android.media.RingtoneManager;
import android.net.Uri;

import com.jalvatra.settings.AccountSettings;

/**
 * The account and application settings, read from and written to the {@link SettingsStore}.
 */
public class AppSettings implements AccountSettings {
	/**
	 * The key strings are the names stored in SharedPreferences, and SettingsDefaults uses them
	 * too; renaming one loses the value saved under the old name. Keys with no default there, such
	 * as the user name, password, realm or encrypt flag, read as "" or false until they are set.
	 */
	static final String KEY_USERNAME = "settings_key_username";
	static final String KEY_PASSWORD = "settings_key_password";
	static final String KEY_ACTIVATED = "settings_key_account_activated";
	static final String KEY_VERSION_CHECK_DONE = "settings_key_version_check_done";
	static final String KEY_DISPLAY_NAME = "settings_key_display_name";
	static final String KEY_PROXY = "settings_key_proxy";
	static final String KEY_PORT = "settings_key_port";
	static final String KEY_SIP_SERVER = "settings_key_sip_server";
	static final String KEY_REALM = "settings_key_realm";
	static final String KEY_AUDIO_CODECS = "settings_key_audio_codecs";
	static final String KEY_ENCRYPT_SIP = "settings_key_encrypt_sip";
	static final String KEY_CALL_MODE = "settings_key_call_mode";
	static final String KEY_ASK_CALL_TYPE = "settings_key_ask_call_type";
	static final String KEY_AUTO_REGISTER = "settings_key_auto_register";
	static final String KEY_EXPIRES = "settings_key_expires";
	static final String KEY_SAMPLE_RATE = "settings_key_sample_rate";
	static final String KEY_VIBRATION = "settings_key_vibration";
	static final String KEY_SOUNDS = "settings_key_sounds";
	static final String KEY_DEFAULT_RINGTONE = "settings_key_default_ringtone";
	static final String KEY_RINGTONE = "settings_key_ringtone";
	static final String KEY_DEFAULT_SMS_RINGTONE = "settings_key_default_sms_ringtone";
	static final String KEY_SMS_RINGTONE = "settings_key_sms_ringtone";
	static final String KEY_CALL_STREAM_RINGING = "settings_key_call_stream_ringing";
	static final String KEY_BLUETOOTH = "settings_key_bluetooth";
	static final String KEY_MESSAGE_FORMAT = "settings_key_message_format";
	static final String KEY_PHONE_NUMBER = "settings_key_phone_number";
	static final String KEY_AVATAR_URL = "settings_key_avatar_url";
	static final String KEY_NUMBER_PRIVATE = "settings_key_number_private";
	static final String KEY_CHAT_POPUP = "settings_key_chat_popup";
	static final String KEY_PUSH_ENABLED = "settings_key_push_enabled";
	static final String KEY_VOICEMAIL_LOCKED = "settings_key_voicemail_locked";
	static final String KEY_SIPLINK_ENABLED = "settings_key_siplink_enabled";

	private final SettingsStore store;

	public AppSettings(SettingsStore store) {
		this.store = store;
	}

	public SettingsStore getStore() {
		return store;
	}

	private String string(String key) {
		return store.getEntry(key).getString();
	}

	private boolean flag(String key) {
		return store.getEntry(key).getBoolean();
	}

	private int number(String key) {
		return store.getEntry(key).getInt();
	}

	/**
	 * Saves after every single change; save writes every entry changed since the last save, not
	 * only this one.
	 */
	private void put(String key, Object value) {
		store.getEntry(key).setValue(value);
		store.save();
	}

	/** The account's user name. */
	public String getLogin() {
		return string(KEY_USERNAME);
	}

	public void setLogin(String login) {
		put(KEY_USERNAME, login);
	}

	public String getPassword() {
		return string(KEY_PASSWORD);
	}

	@Override
	public void setPassword(String password) {
		put(KEY_PASSWORD, password);
	}

	/** True once the provider has accepted the account (its first successful registration). */
	public boolean isAccountActivated() {
		return flag(KEY_ACTIVATED);
	}

	public void setAccountActivated(boolean activated) {
		put(KEY_ACTIVATED, activated);
	}

	public boolean isVersionCheckDone() {
		return flag(KEY_VERSION_CHECK_DONE);
	}

	public String getAudioCodecs() {
		return string(KEY_AUDIO_CODECS);
	}

	/** 0 asks audio or video for each call, 1 audio, 2 video. */
	public int getCallMode() {
		// The default is 1; a stored value that is not a number reads as 0.
		return number(KEY_CALL_MODE);
	}

	public boolean shouldAskCallType() {
		return flag(KEY_ASK_CALL_TYPE);
	}

	public boolean isAutoRegisterEnabled() {
		return flag(KEY_AUTO_REGISTER);
	}

	public void setAutoRegisterEnabled(boolean enabled) {
		put(KEY_AUTO_REGISTER, enabled);
	}

	public void setCallMode(int callMode) {
		put(KEY_CALL_MODE, callMode);
	}

	public void setPushEnabled(boolean enabled) {
		put(KEY_PUSH_ENABLED, enabled);
	}

	public void setPreferredFlag(boolean popup) {
		put(KEY_CHAT_POPUP, popup);
	}

	public boolean isVibrationEnabled() {
		return flag(KEY_VIBRATION);
	}

	public boolean isSoundsEnabled() {
		return flag(KEY_SOUNDS);
	}

	public boolean isDefaultRingtoneEnabled() {
		return flag(KEY_DEFAULT_RINGTONE);
	}

	public Uri getRingtone() {
		String value = string(KEY_RINGTONE);
		// An empty value falls back to the system ringtone, and nothing registers a default for
		// this key; any other text is parsed as a URI without checking it.
		return value.length() == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : Uri.parse(value);
	}

	public boolean isDefaultSmsRingtoneEnabled() {
		return flag(KEY_DEFAULT_SMS_RINGTONE);
	}

	public Uri getSmsRingtone() {
		String value = string(KEY_SMS_RINGTONE);
		// Same fallback as getRingtone, but to the system notification sound.
		return value.length() == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(value);
	}

	public boolean useCallStreamForRinging() {
		return flag(KEY_CALL_STREAM_RINGING);
	}

	public boolean isBluetoothEnabled() {
		return flag(KEY_BLUETOOTH);
	}

	/** 1 sends messages as CPIM, 0 as plain text. */
	public int getMessageFormat() {
		return number(KEY_MESSAGE_FORMAT);
	}

	/** The account the attachments server is asked for: the user name. */
	public String getAccount() {
		return getLogin();
	}

	public void setNickname(String nickname) {
		put(KEY_DISPLAY_NAME, nickname);
	}

	@Override
	public String getAuthName() {
		return getLogin();
	}

	@Override
	public String getAuthPassword() {
		return getPassword();
	}

	@Override
	public String getAuthRealm() {
		return string(KEY_REALM);
	}

	@Override
	public boolean isEnabled() {
		// Enabled whenever a user name is stored; setEnabled does not change this.
		return getLogin().length() > 0;
	}

	@Override
	public int getPort() {
		return number(KEY_PORT);
	}

	@Override
	public int getTransport() {
		return 0;
	}

	@Override
	public boolean isRegistered() {
		// isRegistered, isOnline and isActive all report the saved activation flag, not the live
		// registration state.
		return isAccountActivated();
	}

	@Override
	public boolean isSecure() {
		// The one KEY_ENCRYPT_SIP switch drives both isSecure and isSrtpEnabled.
		return isEncrypted();
	}

	@Override
	public int getMediaMode() {
		return getCallMode();
	}

	@Override
	public String getStatus() {
		return null;
	}

	@Override
	public int getExpires() {
		// Default 600; getSessionTimeout returns the same number.
		return number(KEY_EXPIRES);
	}

	@Override
	public boolean isAutoAnswer() {
		return false;
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public int getRetryInterval() {
		// Fixed value, not read from the store; the same holds for getKeepAliveInterval.
		return 30;
	}

	@Override
	public int getKeepAliveInterval() {
		return 15;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public boolean isSrtpEnabled() {
		return isEncrypted();
	}

	@Override
	public boolean isAdvanced() {
		return false;
	}

	@Override
	public int getSampleRate() {
		return number(KEY_SAMPLE_RATE);
	}

	@Override
	public boolean isRoaming() {
		return false;
	}

	@Override
	public String getHost() {
		// The host is the proxy setting, whose default is the same server as KEY_SIP_SERVER.
		return getProxy();
	}

	@Override
	public boolean isOnline() {
		return isAccountActivated();
	}

	/** The address of the user's avatar on the profile server. */
	@Override
	public String getServer() {
		return string(KEY_AVATAR_URL);
	}

	@Override
	public void setServer(String server) {
		put(KEY_AVATAR_URL, server);
	}

	@Override
	public String getProxy() {
		return string(KEY_PROXY);
	}

	@Override
	public Boolean getPushEnabled() {
		// Never null here: the stored text is first read as a plain boolean.
		return Boolean.valueOf(flag(KEY_PUSH_ENABLED));
	}

	/** Whether a new message also opens the message popup. */
	@Override
	public Boolean getChatPopupEnabled() {
		return Boolean.valueOf(flag(KEY_CHAT_POPUP));
	}

	/** Whether the user's phone number is hidden on the profile. */
	@Override
	public boolean isPrivate() {
		return flag(KEY_NUMBER_PRIVATE);
	}

	/** The user's phone number. */
	@Override
	public String getPhoneNumber() {
		return string(KEY_PHONE_NUMBER);
	}

	@Override
	public boolean isEncrypted() {
		return flag(KEY_ENCRYPT_SIP);
	}

	@Override
	public boolean isFavorite() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isLocked() {
		// Backed by KEY_VOICEMAIL_LOCKED, whose default is true.
		return flag(KEY_VOICEMAIL_LOCKED);
	}

	@Override
	public boolean isArchived() {
		// Backed by KEY_SIPLINK_ENABLED, which has no default and so reads false until set.
		return flag(KEY_SIPLINK_ENABLED);
	}

	@Override
	public void setAuthName(String authName) {
		// Writes the login, so getUri, getIdentifier, getAccount and isEnabled all change with it.
		setLogin(authName);
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setRealm(String realm) {
		put(KEY_REALM, realm);
	}

	/** The user name, which the servers also take as the user's id. */
	@Override
	public String getUserAgent() {
		return getLogin();
	}

	@Override
	public String getUri() {
		// Example: login 1001 and server h give "sip:1001@h"; with no login saved the result is
		// "sip:@h".
		return "sip:" + getLogin() + "@" + getDomain();
	}

	@Override
	public String getContactUri() {
		return getLogin();
	}

	/** The SIP server the account registers with. */
	@Override
	public String getDomain() {
		return string(KEY_SIP_SERVER);
	}

	@Override
	public int getSessionTimeout() {
		return getExpires();
	}

	@Override
	public String getNickname() {
		return string(KEY_DISPLAY_NAME);
	}

	@Override
	public boolean isActive() {
		return isAccountActivated();
	}

	@Override
	public String getLabel() {
		return getNickname();
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getIdentifier() {
		return getLogin();
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getTitle() {
		return getNickname();
	}

	@Override
	public boolean isDefault() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public String getComment() {
		return "";
	}
}
