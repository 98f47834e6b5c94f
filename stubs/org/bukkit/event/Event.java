// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.event;

import org.jetbrains.annotations.NotNull;

public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    @NotNull
    public String getEventName() {
        return getClass().getSimpleName();
    }

    @NotNull
    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }
}
