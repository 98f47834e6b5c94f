// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Command {

    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String usageMessage = "";
    private String permission;
    private CommandMap commandMap;

    protected Command(@NotNull String name) {
        this.name = name;
    }

    public abstract boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, @NotNull String[] args);

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public List<String> getAliases() {
        return aliases;
    }

    @NotNull
    public Command setAliases(@NotNull List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    @NotNull
    public String getUsage() {
        return usageMessage;
    }

    @NotNull
    public Command setUsage(@NotNull String usage) {
        this.usageMessage = usage;
        return this;
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    public void setPermission(@Nullable String permission) {
        this.permission = permission;
    }

    /**
     * Bukkit refuses here if another map holds the command, and lets unregister succeed when no
     * map is set, but this stub always registers and then refuses that unregister.
     */
    public boolean register(@NotNull CommandMap commandMap) {
        this.commandMap = commandMap;
        return true;
    }

    public boolean unregister(@NotNull CommandMap commandMap) {
        if (this.commandMap != commandMap) {
            return false;
        }
        this.commandMap = null;
        return true;
    }
}
