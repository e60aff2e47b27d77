/*
 * Builds a fixed table of AudioConfiguration objects keyed by lowercase device model and OS
 * version, and picks the one that matches the running device. The static block fills the table
 * once, when the class loads, through putConfiguration. getConfiguration tries the exact model and
 * version first, then the model with version "any", then a shared default, and caches the result
 * for all later calls. AudioController reads that result when it enters and leaves a call.
 */
package com.jalvatra.media.audio;

import android.media.AudioManager;

import com.dalromex.five7.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Locale;

/**
 * Registry of audio configurations per device model and Android version.
 */
public class AudioDeviceConfigs {
    // Default configuration for devices not specified in configs map
    private static final AudioConfiguration defaultConfig = new AudioConfiguration();

    /**
     * Null until the first getConfiguration call; once set it is never recomputed, so later
     * changes to the table or to device info have no effect.
     */
    private static AudioConfiguration currentConfig;

    private static HashMap<DeviceKey, AudioConfiguration> configs = new HashMap<DeviceKey, AudioConfiguration>();

    /**
     * One instance is passed to every configuration that sets a filter, so they all refer to the
     * same object.
     */
    private static AudioFilterConfig defaultFilter = new AudioFilterConfig(40, 0.8f, 0.6f);

    static {
        // Runs after the field initializers above, so the map and defaultFilter already exist when
        // the entries are registered; moving those declarations below this block would leave them
        // null here.
        registerDefaults();
    }

    /**
     * Registry of devices and their configurations.
     */
    private static void registerDefaults() {
        // Uses the single-argument key form, while getConfiguration's second lookup uses the model
        // with version "any". addHack(3) sets bits 1 and 2: without the audio workaround hacks
        // becomes 0 | 3 = 3, with it 4 | 3 = 7, and in both cases the galaxy step and the test
        // tone apply.
        putConfiguration(createModelKey("gt-i9000"),
                AudioDeviceConfigs.newConfiguration().addHack(3)
                        .setOpenSlMode(0));

        // Version keys must equal DeviceInfo.getOsVersion() exactly. On 2.2 this entry is found by
        // the first lookup, while on an unlisted version such as 2.3.5 that lookup misses and the
        // second one runs.
        putConfiguration(
                createModelKey("gt-i9000", "2.2"),
                AudioDeviceConfigs
                        .newConfiguration()
                        .addHack(2)
                        .setOpenSlMode(0)
                        .setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(
                createModelKey("gt-i9000", "2.2.1"),
                AudioDeviceConfigs.newConfiguration().addHack(3)
                        .setOpenSlMode(0).setAudioMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.8f));

        // Combines hack 1 with MODE_IN_CALL; applyGalaxyHack acts only when the resolved mode
        // differs from MODE_IN_CALL, so here it sets nothing extra.
        putConfiguration(
                createModelKey("gt-i9000", "2.3.3"),
                AudioDeviceConfigs.newConfiguration().addHack(1)
                        .setOpenSlMode(0).setAudioMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.20f).setFilter(defaultFilter));

        putConfiguration(
                createModelKey("gt-i9000", "2.3.4"),
                AudioDeviceConfigs.newConfiguration().addHack(3)
                        .setOpenSlMode(0).setAudioMode(AudioManager.MODE_IN_CALL)
                        .setMicGain(0.8f));

        // removeHack(1) clears bit 1 from a starting value of 0 or 4, and addHack(2) then sets bit
        // 2, leaving 2 or 6.
        putConfiguration(
                createModelKey("gt-i9000", "2.3.6"),
                AudioDeviceConfigs.newConfiguration().removeHack(1)
                        .addHack(2).setOpenSlMode(0)
                        .setAudioMode(AudioManager.MODE_NORMAL).setMicGain(0.80f).setFilter(defaultFilter));

        putConfiguration(createModelKey("shv-e110"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("shv-e160"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("gt-i9001"),
                AudioDeviceConfigs.newConfiguration().addHack(1)
                        .setAudioMode(AudioManager.MODE_NORMAL).setAudioRoute(0));

        putConfiguration(
                createModelKey("gt-i9001", "2.3.3"),
                AudioDeviceConfigs.newConfiguration().addHack(1)
                        .setOpenSlMode(0).setAudioMode(AudioManager.MODE_NORMAL)
                        .setAudioRoute(0));

        putConfiguration(createModelKey("gt-i9003"), AudioDeviceConfigs.newConfiguration().addHack(
                1));

        putConfiguration(createModelKey("gt-i9070"), AudioDeviceConfigs.newConfiguration().setSampleRate(
                16000));

        putConfiguration(createModelKey("gt-i9100"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        // Matching uses the exact lowercased model string, so shv-e110 and shv-e110s are separate
        // keys.
        putConfiguration(createModelKey("shv-e110s"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        // Open SL mode 2 makes usesVoiceCommunication true at any SDK level, while mode 0 in the
        // other entries makes it false.
        putConfiguration(createModelKey("gt-i9100", "2.3.3"),
                AudioDeviceConfigs.newConfiguration().setOpenSlMode(2));

        // On 4.0.3 the mic gain is doubled to 2.0 from the starting 1.0.
        putConfiguration(
                createModelKey("gt-i9100", "4.0.3"),
                AudioDeviceConfigs.newConfiguration().setOpenSlMode(0).setMicGain(2.0f));

        // 44100 replaces the starting sample rate of 16000.
        putConfiguration(createModelKey("gt-s5300"), AudioDeviceConfigs.newConfiguration()
                .setAudioMode(AudioManager.MODE_IN_CALL).setSampleRate(44100));

        putConfiguration(createModelKey("gt-s5360"), AudioDeviceConfigs.newConfiguration()
                .setAudioMode(AudioManager.MODE_IN_CALL).setSampleRate(44100));

        putConfiguration(createModelKey("gt-s5361"),
                AudioDeviceConfigs.newConfiguration().setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(createModelKey("gt-s5362"),
                AudioDeviceConfigs.newConfiguration().setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(createModelKey("gt-s5363"),
                AudioDeviceConfigs.newConfiguration().setAudioMode(AudioManager.MODE_IN_CALL));

        putConfiguration(createModelKey("gt-s6102"),
                AudioDeviceConfigs.newConfiguration().setAudioMode(AudioManager.MODE_IN_CALL));

        putConfiguration(createModelKey("gt-p1000"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("gt-p1010"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("nexus s"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("nexus s 4g"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("desire"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(
                createModelKey("desire hd", "2.3.3"),
                AudioDeviceConfigs.newConfiguration().setOpenSlMode(0).setMicGain(0.4f)
                        .setFilter(defaultFilter));

        putConfiguration(
                createModelKey("mb525"),
                AudioDeviceConfigs.newConfiguration().removeHack(2)
                        .setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(
                createModelKey("mb860"),
                AudioDeviceConfigs.newConfiguration().removeHack(2)
                        .setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(
                createModelKey("me860"),
                AudioDeviceConfigs.newConfiguration().removeHack(2)
                        .setAudioMode(AudioManager.MODE_NORMAL));

        putConfiguration(createModelKey("lt26i"), AudioDeviceConfigs.newConfiguration().setAudioMode(
                AudioManager.MODE_NORMAL));

        putConfiguration(createModelKey("gt-i5800"), AudioDeviceConfigs.newConfiguration().setAudioMode(
                AudioManager.MODE_IN_CALL));

        putConfiguration(createModelKey("m18a"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("sch-i510"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("sch-i520"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("adr6400l"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("thunderbolt"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        putConfiguration(createModelKey("gt-p7510"), AudioDeviceConfigs.newConfiguration()
                .setOpenSlMode(0));

        // Only 4.0.4 is listed for this model, so on other versions the exact lookup misses.
        putConfiguration(
                createModelKey("htc one x", "4.0.4"),
                AudioDeviceConfigs.newConfiguration().setAudioMode(AudioManager.MODE_NORMAL));

        // Keys keep the spaces and dashes the model reports, in lower case.
        putConfiguration(createModelKey("huawei y300-0100"), AudioDeviceConfigs.newConfiguration()
                .setSampleRate(32000));

        putConfiguration(createModelKey("huawei g510-0200"), AudioDeviceConfigs.newConfiguration()
                .setSampleRate(32000));
    }

    /**
     * Creates {@link DeviceKey} for specified product name.
     *
     * @param name product name
     * @return created {@link DeviceKey}.
     */
    private static DeviceKey createModelKey(final String name) {
        return new DeviceKey(name);
    }

    /**
     * Creates {@link DeviceKey} for specified product name and version.
     *
     * @param name    product name
     * @param version product version.
     * @return created {@link DeviceKey}.
     */
    private static DeviceKey createModelKey(final String name, final String version) {
        return new DeviceKey(name, version);
    }

    /**
     * Creates new {@link AudioConfiguration}.
     *
     * @return newly created {@link AudioConfiguration}.
     */
    private static AudioConfiguration newConfiguration() {
        // Every entry gets its own instance, so chained setters on one never change another; hacks
        // start at 4 or 0 depending on DeviceInfo.needsAudioWorkaround().
        return new AudioConfiguration();
    }

    /**
     * Puts {@link AudioConfiguration} for specified product name and Android version.
     *
     * @param key    instance identifying particular device model and Android version.
     * @param config instance of {@link AudioConfiguration} to associate with specified product name and Android version
     */
    private static void putConfiguration(final DeviceKey key, final AudioConfiguration config) {
        // A duplicate key is only logged; the put still runs, so the later registration replaces
        // the earlier one.
        if (configs.containsKey(key))
            Logger.error("PJSIPAudioDevices duplicate configuration detected for " + key);

        configs.put(key, config);
    }

    /**
     * Finds current {@link AudioConfiguration} for the device's product and Android version.
     *
     * @return Previously registered {@link AudioConfiguration} for the product and Android version, else the one
     * registered for the product with version "any", else the default configuration.
     */
    public static AudioConfiguration getConfiguration() {
        if (AudioDeviceConfigs.currentConfig == null) {
            final String version = DeviceInfo.getOsVersion();
            final String productValue = DeviceInfo.getModel();
            // Lowercasing with Locale.US, e.g. "GT-I9000" to "gt-i9000", matches the lowercase
            // table keys whatever the default locale; a null model becomes the empty string and
            // matches no entry.
            final String productId = productValue == null ? "" : productValue.toLowerCase(Locale.US);

            final DeviceKey versionModel = new DeviceKey(productId, version);
            AudioConfiguration result = configs.get(versionModel);

            if (result == null) {
                // Seek for default configuration.
                final DeviceKey deviceModel = new DeviceKey(productId, "any");
                result = configs.get(deviceModel);
            }

            // Unmatched devices all share the single defaultConfig instance.
            AudioDeviceConfigs.currentConfig = result == null ? defaultConfig : result;
        }
        return AudioDeviceConfigs.currentConfig;
    }
}
