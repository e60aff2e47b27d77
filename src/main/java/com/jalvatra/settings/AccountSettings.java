/*
 * Declares read access to one account's connection, authentication, media and display settings,
 * with a few setters for values that can change.
 */
package com.jalvatra.settings;

public interface AccountSettings {

    String getAuthName();

    String getAuthPassword();

    String getAuthRealm();

    boolean isEnabled();

    int getPort();

    int getTransport();

    boolean isRegistered();

    boolean isSecure();

    int getMediaMode();

    /** The user's status line shown to contacts. */
    String getStatus();

    int getExpires();

    boolean isAutoAnswer();

    boolean isMuted();

    int getRetryInterval();

    int getKeepAliveInterval();

    int getPriority();

    boolean isSrtpEnabled();

    boolean isAdvanced();

    int getSampleRate();

    boolean isRoaming();

    String getHost();

    boolean isOnline();

    String getServer();

    String getProxy();

    /**
     * The only setters are setPassword, setAuthName, setEnabled, setServer, setRealm and
     * setNickname; every other value is read-only through this interface.
     */
    void setPassword(String password);

    /**
     * Returns a boxed Boolean, unlike the other flags, so null is possible, and unboxing a null
     * into a boolean throws NullPointerException.
     */
    Boolean getPushEnabled();

    Boolean getChatPopupEnabled();

    boolean isPrivate();

    String getPhoneNumber();

    boolean isEncrypted();

    boolean isFavorite();

    boolean isHidden();

    boolean isLocked();

    boolean isArchived();

    void setAuthName(String authName);

    void setEnabled(boolean enabled);

    void setServer(String server);

    void setRealm(String realm);

    String getUserAgent();

    String getUri();

    String getContactUri();

    String getDomain();

    int getSessionTimeout();

    String getNickname();

    boolean isActive();

    String getLabel();

    String getDescription();

    String getIdentifier();

    int getVersion();

    String getTitle();

    boolean isDefault();

    boolean isVisible();

    String getComment();

    void setNickname(String nickname);

    String getAudioCodecs();

    /** True once the provider has accepted the account. */
    boolean isAccountActivated();

    boolean isVersionCheckDone();

    boolean isVibrationEnabled();

    boolean isSoundsEnabled();
}
