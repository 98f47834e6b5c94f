// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Conversation {

    private Prompt firstPrompt;
    private boolean abandoned;
    protected Prompt currentPrompt;
    protected ConversationContext context;
    protected boolean modal = true;
    protected boolean localEchoEnabled = true;
    protected int timeoutSeconds;
    protected List<ConversationAbandonedListener> abandonedListeners = new ArrayList<>();
    private BukkitTask timeoutTask;

    public Conversation(@Nullable Plugin plugin, @NotNull Conversable forWhom, @Nullable Prompt firstPrompt) {
        this(plugin, forWhom, firstPrompt, new HashMap<>());
    }

    public Conversation(@Nullable Plugin plugin, @NotNull Conversable forWhom, @Nullable Prompt firstPrompt, @NotNull Map<Object, Object> initialSessionData) {
        this.firstPrompt = firstPrompt;
        this.context = new ConversationContext(plugin, forWhom, initialSessionData);
    }

    @NotNull
    public Conversable getForWhom() {
        return context.getForWhom();
    }

    public boolean isModal() {
        return modal;
    }

    void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setLocalEchoEnabled(boolean localEchoEnabled) {
        this.localEchoEnabled = localEchoEnabled;
    }

    void setTimeout(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @NotNull
    public ConversationContext getContext() {
        return context;
    }

    @NotNull
    public ConversationState getState() {
        if (currentPrompt != null) {
            return ConversationState.STARTED;
        }
        return abandoned ? ConversationState.ABANDONED : ConversationState.UNSTARTED;
    }

    public void addConversationAbandonedListener(@NotNull ConversationAbandonedListener listener) {
        abandonedListeners.add(listener);
    }

    public void begin() {
        if (currentPrompt == null && !abandoned) {
            currentPrompt = firstPrompt;
            restartTimeout();
            context.getForWhom().beginConversation(this);
        }
    }

    public void acceptInput(@NotNull String input) {
        if (currentPrompt == null) {
            return;
        }
        // Input is echoed and prompt text is sent here without any conversation prefix, and no
        // conversation canceller is checked before the prompt takes the input, unlike Bukkit,
        // which prepends the prefix and lets cancellers abandon the conversation.
        if (localEchoEnabled) {
            context.getForWhom().sendRawMessage(input);
        }
        restartTimeout();
        currentPrompt = currentPrompt.acceptInput(context, input);
        outputNextPrompt();
    }

    public void outputNextPrompt() {
        if (currentPrompt == null) {
            abandon(new ConversationAbandonedEvent(this));
            return;
        }
        context.getForWhom().sendRawMessage(currentPrompt.getPromptText(context));
        if (!currentPrompt.blocksForInput(context)) {
            currentPrompt = currentPrompt.acceptInput(context, null);
            outputNextPrompt();
        }
    }

    public void abandon() {
        abandon(new ConversationAbandonedEvent(this));
    }

    public synchronized void abandon(@NotNull ConversationAbandonedEvent details) {
        if (abandoned) {
            return;
        }
        abandoned = true;
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        context.getForWhom().abandonConversation(this, details);
        for (ConversationAbandonedListener listener : new ArrayList<>(abandonedListeners)) {
            listener.conversationAbandoned(details);
        }
        currentPrompt = null;
    }

    private void restartTimeout() {
        if (timeoutSeconds <= 0 || context.getPlugin() == null) {
            return;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = Bukkit.getScheduler().runTaskLater(context.getPlugin(), () -> {
            timeoutTask = null;
            abandon(new ConversationAbandonedEvent(this));
        }, timeoutSeconds * 20L);
    }

    public enum ConversationState {
        UNSTARTED,
        STARTED,
        ABANDONED
    }
}
