package me.selsarel.upgradeablespawners.conversation;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * API for asking player for input in chat.
 * Where the Conversation API can't be used, a custom chat input is used instead.
 *
 * @param <T> expected result type
 */
public abstract class InputPromptBase<T> {

    /**
     * Written only by handleResult, after validation succeeds.
     */
    protected T result;

    @NotNull
    protected final AbstractPlayerData session;
    @Nullable
    private final Menu<?, ?, ?, ?> lifecycle;

    /**
     * Building a prompt closes the player's open menu. The menu is kept so it can be shown again
     * when the prompt ends.
     */
    public InputPromptBase(@NotNull AbstractPlayerData session) {
        this.lifecycle = session.getOpenInventory();
        this.session = session;

        if (this.lifecycle != null) {
            this.lifecycle.closeInventory();
        }
    }

    @Nullable
    protected abstract T parseInput(@NotNull String input, boolean sendFeedback); // input from player

    /**
     * @param input        input to validate
     * @param sendFeedback should feedback be sent to player or not
     * @return validation passed successfully
     */
    protected abstract CompletableFuture<Boolean> validateInput(@NotNull T input, boolean sendFeedback);

    protected final void closeLifecycle() { // if conversation abandoned
        // Reopens only if the menu reports it can close.
        if (this.lifecycle != null && this.lifecycle.canClose()) {
            this.lifecycle.show();
        }
    }

    protected void onAbandon() {
        this.session.clearInputPrompt(this);
    }

    /**
     * delay is in seconds. The menu is shown through the scheduler even when delay is 0.
     */
    public final void abandon(boolean closeLifecycle, int delay) {
        this.onAbandon();

        if (closeLifecycle && this.lifecycle != null) {
            UpgradeableSpawnersCore.getScheduler().runTaskLater(this::closeLifecycle, delay, TimeUnit.SECONDS);
        }
    }

    @NotNull
    public final T getResult() {
        return this.result;
    }

    public abstract void start();

    protected final CompletableFuture<Boolean> handleResult(T input, boolean sendFeedback) {
        // Valid input is stored and the menu reopens at once, while invalid input reopens it after
        // 2 seconds. An exception is logged and yields null, so callers may get true, false or
        // null.
        return this.validateInput(input, sendFeedback).thenApply(success -> {
            if (success) {
                this.result = input;
                this.abandon(true, 0);
                return true;
            } else {
                this.abandon(true, 2);
                return false;
            }
        }).exceptionally(error -> {
            UpgradeableSpawnersCore.error("Failed to handle input prompt result", error);
            return null;
        });
    }
}
