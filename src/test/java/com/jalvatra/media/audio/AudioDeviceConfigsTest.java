/*
 * Checks how AudioDeviceConfigs picks an AudioConfiguration from the device model and Android
 * release. An entry for the exact model and release wins; otherwise the model's catch-all entry
 * applies, and otherwise the default does. lookUp fakes Build through Robolectric's ShadowBuild
 * and clears the static currentConfig field before each call, so every lookup starts without a
 * stored value.
 */
package com.jalvatra.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioDeviceConfigsTest {

    private static AudioConfiguration lookUp(String model, String release) {
        ShadowBuild.setModel(model);
        ShadowBuild.setVersionRelease(release);
        ReflectionHelpers.setStaticField(AudioDeviceConfigs.class, "currentConfig", null);
        return AudioDeviceConfigs.getConfiguration();
    }

    @Test
    public void theModelAndVersionEntryWinsElseTheModelsAnyEntry() {
        AudioConfiguration exact = lookUp("GT-I9000", "2.2");
        // The exact entry for 2.2 sets normal mode and hack 2 only; hack 1 must be absent.
        assertEquals(AudioManager.MODE_NORMAL, exact.resolveAudioMode());
        assertTrue(exact.hasHack(2));
        assertFalse(exact.hasHack(1));

        // Release 2.3 has no exact entry, so the catch-all for the model applies, with both hacks.
        AudioConfiguration any = lookUp("GT-I9000", "2.3");
        assertTrue(any.hasHack(1));
        assertTrue(any.hasHack(2));
        // assertSame with a lower-case model and another release shows that model matching ignores
        // case and that the catch-all result is the same instance.
        assertSame(any, lookUp("gt-i9000", "9"));

        // The same model resolves differently by release: voice communication is on for 2.3.3 and
        // off for 4.4.
        assertTrue(lookUp("GT-I9100", "2.3.3").usesVoiceCommunication());
        assertFalse(lookUp("GT-I9100", "4.4").usesVoiceCommunication());
        assertEquals(32000, lookUp("HUAWEI Y300-0100", "4.1.1").getSampleRate());
    }

    @Test
    public void aTurkishLocaleFindsTheModelsEntry() {
        Locale locale = Locale.getDefault();
        // Under a Turkish locale, lower-casing "I" gives a dotless i, so the lookup only succeeds
        // if its case folding does not follow the default locale; the finally block restores the
        // locale for other tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(lookUp("GT-I9000", "2.3").hasHack(1));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anUnknownOrMissingModelGetsTheDefault() {
        AudioConfiguration unknown = lookUp("Pixel 9", "15");
        // A null model gets the same default object as an unknown model instead of failing.
        assertSame(unknown, lookUp(null, "15"));
        assertEquals(new AudioConfiguration().getSampleRate(), unknown.getSampleRate());
        assertFalse(unknown.hasHack(1));
    }
}
