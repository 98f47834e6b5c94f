package me.selsarel.upgradeablespawners.api.framework.holder;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * Something that can be changed and then saved and shared with the other servers.
 */
public interface Changeable {
    @NotNull
    CompletableFuture<Void> saveAndPublishToRedis();
}
