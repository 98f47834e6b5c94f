// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class ConversationAbandonedEvent extends EventObject {

    private final ConversationContext context;

    public ConversationAbandonedEvent(@NotNull Conversation conversation) {
        super(conversation);
        this.context = conversation.getContext();
    }

    @NotNull
    public ConversationContext getContext() {
        return context;
    }
}
