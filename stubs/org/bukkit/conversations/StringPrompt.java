// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import org.jetbrains.annotations.NotNull;

public abstract class StringPrompt implements Prompt {

    @Override
    public boolean blocksForInput(@NotNull ConversationContext context) {
        return true;
    }
}
