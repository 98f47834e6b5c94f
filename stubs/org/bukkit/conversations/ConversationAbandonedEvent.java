// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class ConversationAbandonedEvent extends EventObject {

    private final ConversationContext context;
    private final boolean timedOut;

    public ConversationAbandonedEvent(@NotNull Conversation conversation) {
        this(conversation, false);
    }

    ConversationAbandonedEvent(@NotNull Conversation conversation, boolean timedOut) {
        super(conversation);
        this.context = conversation.getContext();
        this.timedOut = timedOut;
    }

    @NotNull
    public ConversationContext getContext() {
        return context;
    }

    /**
     * True when the conversation ended on its own (its last prompt was answered), false when it was cut short.
     */
    public boolean gracefulExit() {
        return !timedOut && ((Conversation) getSource()).getCurrentPrompt() == null;
    }
}
