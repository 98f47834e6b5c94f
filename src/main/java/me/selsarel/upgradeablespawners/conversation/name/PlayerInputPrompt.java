/*
 * Asks for a player by looking up the typed text in the plugin's data store. An unknown player
 * parses to null, which ChatInputPrompt turns into an abandon with a 2 second delay before the
 * menu reopens, after an optional error message that repeats the input.
 */
package me.selsarel.upgradeablespawners.conversation.name;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.player.PlayerInfo;
import me.selsarel.upgradeablespawners.conversation.ChatInputPrompt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PlayerInputPrompt extends ChatInputPrompt<PlayerInfo> {

    public PlayerInputPrompt(AbstractPlayerData session, int timeout) {
        super(session, timeout);
    }

    public PlayerInputPrompt(@NotNull AbstractPlayerData session) {
        super(session);
    }

    @Override
    @NotNull
    protected String getMessageKey() {
        return "chat-input.player";
    }

    /**
     * The {input} placeholder is filled with the raw text, so the player sees what failed to
     * match; when sendFeedback is false the lookup stays silent.
     */
    @Nullable
    public PlayerInfo findPlayer(@NotNull String input, boolean sendFeedback) {
        PlayerInfo player = UpgradeableSpawnersCore.getInstance().getDataStore().findPlayerDataOrNull(input);

        if (player == null && sendFeedback) {
            this.session.sendMessage("general.input.player", new String[]{"{input}"}, new String[]{input});
        }

        return player;
    }

    @Override
    @Nullable
    public PlayerInfo parseInput(@NotNull String input, boolean sendFeedback) {
        return this.findPlayer(input, sendFeedback);
    }
}
