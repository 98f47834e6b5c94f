/*
 * Shows a Bedrock confirmation form that lets the player confirm or cancel an action. The
 * constructor wraps the callback and amounts in a ConfirmAction, and ConfirmMenu builds the
 * controls.
 */
package me.selsarel.upgradeablespawners.bedrock.forms;

import me.selsarel.upgradeablespawners.gui.confirm.ConfirmAction;
import me.selsarel.upgradeablespawners.gui.confirm.ConfirmMenu;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;

public class ConfirmForm extends SimpleFormMenu {
    private final ConfirmAction action;

    public ConfirmForm(@NotNull AbstractPlayerData playerData, int confirmAmount, int cancelAmount, @NotNull Runnable action) {
        super("action-confirm", playerData, playerData, false);
        this.action = new ConfirmAction(playerData, confirmAmount, cancelAmount, action);
        // Rebuild runs only after the action field is set, because buildControls passes it to
        // ConfirmMenu.
        this.rebuild();
    }

    @Override
    protected void buildControls() {
        ConfirmMenu.open(this, this.owner, this.action);
    }
}
