package me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.conversation.name.PlayerInputPrompt;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Asks in chat for the name of the player to untrust from the menu's role holder.
 */
class UntrustPrompt extends PlayerInputPrompt {

    private final TrustMenu menu;

    UntrustPrompt(@NotNull TrustMenu menu, @NotNull AbstractPlayerData session) {
        super(session);
        this.menu = menu;
    }

    @Override
    protected CompletableFuture<Boolean> validateInput(@NotNull PlayerInfo info, boolean sendFeedback) {
        // the player has to be trusted, with a role below the one of the untrusting player
        if (!menu.spawner.isTrusted(info.getUuid()) || !menu.hasPriority(menu.minRole, menu.spawner.getRole(info.getUuid()))
                || !menu.untrustPlayer(info.getUuid())) {
            // The untrust is last in the condition, so it only runs once both checks pass.
            return CompletableFuture.completedFuture(false);
        }

        // Only a successful untrust marks the holder as changed.
        menu.markChanged(menu.spawner);
        return CompletableFuture.completedFuture(true);
    }
}
