/*
 * Asks for a name as free text. Parsing only removes spaces, so any input, even an empty line,
 * becomes a non-null string and goes on to the subclass's validateInput.
 */
package me.selsarel.upgradeablespawners.conversation.name;

import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.conversation.ChatInputPrompt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NameInputPrompt extends ChatInputPrompt<String> {

    /**
     * Assigned after the superclass constructor, which still works because the conversation prompt
     * only reads getMessageKey when it shows its text, after construction.
     */
    @NotNull
    protected final String messageKey;

    public NameInputPrompt(@NotNull AbstractPlayerData session, @NotNull String messageKey, int timeout) {
        super(session, timeout);
        this.messageKey = messageKey;
    }

    public NameInputPrompt(@NotNull AbstractPlayerData session) {
        this(session, "chat-input.name", DEFAULT_TIMEOUT);
    }

    public NameInputPrompt(@NotNull AbstractPlayerData session, @NotNull String messageKey) {
        this(session, messageKey, DEFAULT_TIMEOUT);
    }


    @Override
    @NotNull
    protected final String getMessageKey() {
        return this.messageKey;
    }

    /**
     * Removes only the space character, not tabs or other whitespace; for example, "My Farm"
     * becomes "MyFarm".
     */
    @Nullable
    public String stripSpaces(@NotNull String input, boolean sendFeedback) {
        return input.replace(" ", "");
    }

    @Override
    @Nullable
    public String parseInput(@NotNull String input, boolean sendFeedback) {
        return this.stripSpaces(input, sendFeedback);
    }
}
