// Stand-in for the Paper/Folia API (server fork, compile-only: this plug-in reaches it only on Paper/Folia): only the members this plug-in calls.
package com.destroystokyo.paper.event.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class AsyncTabCompleteEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final CommandSender sender;
    private final String buffer;
    private final boolean isCommand;
    private List<String> completions = new ArrayList<>();
    private boolean handled;
    private boolean cancelled;

    public AsyncTabCompleteEvent(@NotNull CommandSender sender, @NotNull String buffer, boolean isCommand) {
        super(true);
        this.sender = sender;
        this.buffer = buffer;
        this.isCommand = isCommand;
    }

    @NotNull
    public CommandSender getSender() {
        return sender;
    }

    @NotNull
    public String getBuffer() {
        return buffer;
    }

    public boolean isCommand() {
        return isCommand;
    }

    public void setCompletions(@NotNull List<String> completions) {
        this.completions = new ArrayList<>(completions);
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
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
