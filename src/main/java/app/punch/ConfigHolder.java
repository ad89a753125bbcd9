/*
 * Holds one IdentityPrefs instance and rejects null at construction with an exception.
 */
package app.punch;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigHolder {
    public final IdentityPrefs config;

    public ConfigHolder(IdentityPrefs config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }
}
