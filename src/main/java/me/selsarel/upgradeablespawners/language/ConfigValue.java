package me.selsarel.upgradeablespawners.language;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;

public class ConfigValue {
    private final String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    public int getInt(int Default) {
        int value;

        try {
            value = Integer.parseInt(this.value);
        } catch (IllegalArgumentException e) {
            UpgradeableSpawners2.warn("[Messages] Invalid value: " + this.value + " Expected: Number - THIS IS NOT A PLUGIN ISSUE.");
            value = Default;
        }

        return value;
    }

    public String getValue() {
        return value;
    }
}
