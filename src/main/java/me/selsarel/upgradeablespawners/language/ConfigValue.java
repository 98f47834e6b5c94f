/*
 * Wraps one raw configuration string and reads it either as text or as an integer, falling back to
 * a default the caller supplies.
 */
package me.selsarel.upgradeablespawners.language;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

public class ConfigValue {
    private final String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    public int getInt(int Default) {
        int value;

        // A null or non-numeric string such as "abc" makes parseInt throw, so a warning is logged
        // and Default is returned instead.
        try {
            value = Integer.parseInt(this.value);
        } catch (IllegalArgumentException e) {
            UpgradeableSpawnersCore.warn("[Messages] Invalid value: " + this.value + " Expected: Number - THIS IS NOT A PLUGIN ISSUE.");
            value = Default;
        }

        return value;
    }

    public String getValue() {
        return value;
    }
}
