// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.conversations;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface ConversationAbandonedListener extends EventListener {

    void conversationAbandoned(@NotNull ConversationAbandonedEvent abandonedEvent);
}
