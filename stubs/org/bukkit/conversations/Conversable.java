// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import org.jetbrains.annotations.NotNull;

public interface Conversable {

    boolean isConversing();

    void acceptConversationInput(@NotNull String input);

    boolean beginConversation(@NotNull Conversation conversation);

    void abandonConversation(@NotNull Conversation conversation);

    void abandonConversation(@NotNull Conversation conversation, @NotNull ConversationAbandonedEvent details);

    void sendRawMessage(@NotNull String message);
}
