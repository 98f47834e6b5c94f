package me.selsarel.upgradeablespawners.api.role;

import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;

import org.jetbrains.annotations.NotNull;

/**
 * The management permissions of a spawner.
 */
public enum ManagementFlag implements ManagementSetting {
    DELETE("delete", "no-access.delete", false),
    EDIT("edit", "no-access.upgrade", true);

    private final String name;
    private final String messageKey;
    /**
     * Whether region members that could place a spawner at the position may use this flag.
     */
    public final boolean regionMembers;

    ManagementFlag(String name, String messageKey, boolean regionMembers) {
        this.name = name;
        this.messageKey = messageKey;
        this.regionMembers = regionMembers;
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    @NotNull
    public String getMessageKey() {
        return messageKey;
    }

    @Override
    @NotNull
    public String getBypassPermission() {
        return "uspawners.bypass." + name;
    }
}
