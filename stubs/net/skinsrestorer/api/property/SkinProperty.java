// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api.property;

import org.jetbrains.annotations.NotNull;

public class SkinProperty {
    private final String value;
    private final String signature;

    private SkinProperty(@NotNull String value, @NotNull String signature) {
        this.value = value;
        this.signature = signature;
    }

    @NotNull
    public static SkinProperty of(@NotNull String value, @NotNull String signature) {
        return new SkinProperty(value, signature);
    }

    @NotNull
    public String getValue() {
        return value;
    }
}
