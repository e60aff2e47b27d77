/*
 * A value key for looking up audio configurations: equals and hashCode compare model and version,
 * and both handle null.
 */
package com.jalvatra.media.audio;

/** Key of an audio configuration: a device model and an Android version ("any" for all versions). */
final class DeviceKey {
    private final String model;
    private final String osVersion;

    DeviceKey(final String model) {
        // A key made without a version equals one made with "any", but not one that names a
        // specific version.
        this(model, "any");
    }

    DeviceKey(final String model, final String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof DeviceKey))
            return false;
        final DeviceKey other = (DeviceKey) obj;
        return same(model, other.model) && same(osVersion, other.osVersion);
    }

    private static boolean same(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, with null counted as 0, so equal keys hash
        // alike.
        return 31 * (model == null ? 0 : model.hashCode()) + (osVersion == null ? 0 : osVersion.hashCode());
    }

    @Override
    public String toString() {
        return model + " (" + osVersion + ")";
    }
}
