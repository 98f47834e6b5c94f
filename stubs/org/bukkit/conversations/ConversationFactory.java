// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConversationFactory {

    protected Plugin plugin;
    protected boolean isModal = true;
    protected boolean localEchoEnabled = true;
    protected Prompt firstPrompt = Prompt.END_OF_CONVERSATION;
    protected Map<Object, Object> initialSessionData = new HashMap<>();
    protected int timeoutSeconds;
    protected List<ConversationAbandonedListener> abandonedListeners = new ArrayList<>();

    public ConversationFactory(@NotNull Plugin plugin) {
        this.plugin = plugin;
    }

    @NotNull
    public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
        this.localEchoEnabled = localEchoEnabled;
        return this;
    }

    @NotNull
    public ConversationFactory withFirstPrompt(@Nullable Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    /**
     * Each call replaces the one stored timeout in this stub, while in Bukkit each call adds
     * another inactivity canceller to built conversations.
     */
    @NotNull
    public ConversationFactory withTimeout(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    @NotNull
    public ConversationFactory addConversationAbandonedListener(@NotNull ConversationAbandonedListener listener) {
        abandonedListeners.add(listener);
        return this;
    }

    @NotNull
    public Conversation buildConversation(@NotNull Conversable forWhom) {
        Conversation conversation = new Conversation(plugin, forWhom, firstPrompt, new HashMap<>(initialSessionData));
        conversation.setModal(isModal);
        conversation.setLocalEchoEnabled(localEchoEnabled);
        conversation.setTimeout(timeoutSeconds);
        for (ConversationAbandonedListener listener : abandonedListeners) {
            conversation.addConversationAbandonedListener(listener);
        }
        return conversation;
    }
}
