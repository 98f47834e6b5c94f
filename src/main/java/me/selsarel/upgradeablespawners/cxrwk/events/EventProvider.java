/*
 * Looks up the configured EventBranch for an event name, or returns null.
 */
package me.selsarel.upgradeablespawners.cxrwk.events;

import org.jetbrains.annotations.Nullable;

public interface EventProvider {
    @Nullable
    EventBranch getBranch(String event);
}
