// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Prompt extends Cloneable {

    Prompt END_OF_CONVERSATION = null;

    @NotNull
    String getPromptText(@NotNull ConversationContext context);

    boolean blocksForInput(@NotNull ConversationContext context);

    @Nullable
    Prompt acceptInput(@NotNull ConversationContext context, @Nullable String input);
}
