// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.events.protection;

import me.selsarel.chestprotect.api.protection.Protection;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class ProtectionDeletedEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Protection protection;

    public ProtectionDeletedEvent(@NotNull Protection protection) {
        this.protection = protection;
    }

    @NotNull
    public Protection getProtection() {
        return protection;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @NotNull
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
