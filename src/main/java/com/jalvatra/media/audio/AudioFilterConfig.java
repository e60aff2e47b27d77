package com.jalvatra.media.audio;

/** Settings of the microphone filter: cut-off frequency in Hz, gain and damping. */
public class AudioFilterConfig {
    private final int frequency;
    private final float gain;
    private final float damping;

    public AudioFilterConfig(final int frequency, final float gain, final float damping) {
        this.frequency = frequency;
        this.gain = gain;
        this.damping = damping;
    }

    /**
     * The gain and damping floats are printed with the default float formatting of %s.
     */
    @Override
    public String toString() {
        return String.format("filter %dHz gain:%s damping:%s", frequency, gain, damping);
    }
}
