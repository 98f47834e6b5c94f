/*
 * Asks a player for one line of typed input and passes it through parseInput, then validateInput
 * and handleResult from InputPromptBase. Java players on servers other than Folia get a Bukkit
 * Conversation with its own timeout, plus a repeating on-screen prompt. Bedrock players get a form
 * instead. Everyone else sees only the repeating prompt, and their chat reaches onChatMessage
 * through ChatInputListener while the session holds this prompt. On a server that can use
 * conversations, init must run before any prompt is built. Typing cancel on any chat path ends the
 * prompt.
 */
package me.selsarel.upgradeablespawners.conversation;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.bedrock.forms.InputForm;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.language.MessageProvider;
import me.selsarel.upgradeablespawners.chat.message.FormattedMessage;
import me.selsarel.upgradeablespawners.core.platform.ServerType;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChatInputPrompt<T> extends InputPromptBase<T> {

    /**
     * Shared by every instance and null until init runs, so building a prompt that can use
     * conversations before then throws a NullPointerException.
     */
    private static ConversationFactory promptFactory;
    /**
     * Counted in seconds, because ConversationFactory.withTimeout takes seconds.
     */
    public static final int DEFAULT_TIMEOUT = 30;
    /**
     * Null exactly when canUseConversation was false at construction; getConversation refuses to
     * hand out the null.
     */
    private final Conversation conversation;
    @Nullable
    protected Task repeatingTask;

    public static void init(@NotNull Plugin plugin) {
        promptFactory = new ConversationFactory(plugin);
    }

    public ChatInputPrompt(@NotNull AbstractPlayerData playerData) {
        this(playerData, DEFAULT_TIMEOUT);
    }

    /**
     * The timeout only matters on the Conversation path; the form and chat-listener paths ignore
     * it.
     */
    public ChatInputPrompt(@NotNull AbstractPlayerData playerData, int timeout) {
        super(playerData);

        if (this.canUseConversation()) {
            // Local echo is off, so the typed answer is not repeated back to the player. The
            // abandoned listener ties every end of the conversation to onAbandon, whether it ends
            // by timeout or because a prompt returned null.
            this.conversation =
                    promptFactory.withTimeout(timeout).withLocalEcho(false).withFirstPrompt(
                            new StringPrompt() {
                                @NotNull
                                @Override
                                public String getPromptText(@NotNull ConversationContext context) {
                                    // Uses the subclass's own message when it resolves to a
                                    // FormattedMessage, and otherwise falls back to
                                    // chat-input.general, which must exist or requireNonNull
                                    // throws.
                                    MessageLanguage language = playerData.getMessageLocale();
                                    MessageProvider message =
                                            language.findMessage(ChatInputPrompt.this.getMessageKey());

                                    if (message instanceof FormattedMessage) {
                                        return message.getText();
                                    }

                                    return Objects.requireNonNull(
                                                    language.findMessage("chat-input.general"),
                                                    "expected message").getText();
                                }

                                @Nullable
                                @Override
                                public Prompt acceptInput(@NotNull ConversationContext context, @Nullable String s) {
                                    // A null line keeps the conversation on this same prompt.
                                    if (s == null) {
                                        return this;
                                    }

                                    // Returning null ends the conversation, which triggers the
                                    // abandoned listener and so onAbandon.
                                    if (s.equalsIgnoreCase("cancel")) {
                                        return null;
                                    }

                                    submitInput(s, true);
                                    return null;
                                }
                            }
                    ).addConversationAbandonedListener(event -> {
                        this.onAbandon();
                    }).buildConversation(playerData.getPlayer());
        } else {
            this.conversation = null;
        }
    }

    /**
     * Entry point for the chat-listener path. Typing cancel, in any letter case, abandons at once
     * and reopens the earlier menu with no delay. Any other text is parsed and validated.
     */
    public final void onChatMessage(@NotNull String message) {
        if (message.equalsIgnoreCase("cancel")) {
            this.abandon(true, 0);
            return;
        }

        this.submitInput(message, true);
    }

    /**
     * start and onAbandon call this again and rely on it giving the same answer as at
     * construction; otherwise getConversation throws.
     */
    protected final boolean canUseConversation() {
        return !this.session.isBedrockPlayer() && UpgradeableSpawnersCore.getPlatform().getType() != ServerType.FOLIA;
    }

    protected final void sendMessageLater(String key, String[] placeholders, String[] replacements) {
        // 50 ms is one tick at 20 ticks per second.
        UpgradeableSpawnersCore.getScheduler().runTaskLater(() -> this.session.sendMessage(key, placeholders, replacements), 50L, TimeUnit.MILLISECONDS);
    }

    protected final void sendPrefixedLater(String message) {
        UpgradeableSpawnersCore.getScheduler().runTaskLater(() -> MessageLanguage.getDefault().sendPrefixed(this.session.getPlayer(), message), 50L, TimeUnit.MILLISECONDS);
    }

    @NotNull
    private Conversation getConversation() {
        return Objects.requireNonNull(this.conversation, "conversation not set");
    }

    @Override
    public void start() {
        // Three paths: a conversation plus the repeating prompt; a Bedrock form, where a null
        // answer abandons and reopens the menu; or only the repeating prompt, with answers
        // arriving through onChatMessage.
        if (this.canUseConversation()) {
            this.getConversation().begin();
            this.sendPromptRepeating();
        } else {
            if (this.session.isBedrockPlayer()) {
                new InputForm(this.session, input -> {
                    if (input == null) {
                        this.abandon(true, 0);
                    } else {
                        this.submitInput(input, true);
                    }
                }).openAsync();
            } else {
                this.sendPromptRepeating();
            }
        }
    }

    @Override
    protected void onAbandon() {
        // Clears the session's prompt first, then stops the repeating display and, on the
        // conversation path, ends the conversation.
        super.onAbandon();

        if (this.repeatingTask != null) {
            this.repeatingTask.cancel();
        }

        if (this.canUseConversation()) {
            this.getConversation().abandon();
        }
    }

    /**
     * If parsing returns null, the prompt is abandoned and the menu reopens after 2 seconds. The
     * returned future then holds null rather than false. Otherwise the future from handleResult
     * holds true, false, or null if validation failed with an exception.
     */
    protected final CompletableFuture<Boolean> submitInput(@NotNull String input, boolean sendFeedback) {
        T parsed = this.parseInput(input, sendFeedback);

        if (parsed != null) {
            return handleResult(parsed, sendFeedback);
        } else {
            this.abandon(true, 2);
            return CompletableFuture.completedFuture(null);
        }
    }

    @NotNull
    protected abstract String getMessageKey();

    /**
     * Looks the message up once, then shows it right away and again every 2 seconds off the main
     * thread until onAbandon cancels the task. A missing key only throws inside the task, on each
     * run.
     */
    public final void sendPromptRepeating() {
        String messageKey = this.getMessageKey();
        MessageProvider message = this.session.getMessageLocale().findMessage(messageKey);
        this.repeatingTask = UpgradeableSpawnersCore.getScheduler().runTaskTimerAsynchronously(() -> {
            Objects.requireNonNull(message, "message is null: " + messageKey).sendDisplay(this.session.getPlayer(), null, null, 0, 60, 5);
        }, 0, 2, TimeUnit.SECONDS);
    }
}
