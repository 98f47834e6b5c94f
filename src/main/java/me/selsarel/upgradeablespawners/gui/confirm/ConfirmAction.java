/*
 * Holds a confirmation callback and how many menus to step back after each answer. On either
 * button, a positive count reopens the ancestor that many levels up, while zero or a negative
 * count closes the inventory. Only confirm runs the action, and it runs before this navigation.
 */
package me.selsarel.upgradeablespawners.gui.confirm;

import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmAction {
    protected final Runnable action;
    protected final int confirmAmount;
    protected final int cancelAmount;

    public ConfirmAction(@NotNull AbstractPlayerData owner, int confirmAmount, int cancelAmount, @NotNull Runnable action) {
        this.action = action;
        this.confirmAmount = confirmAmount;
        this.cancelAmount = cancelAmount;
    }

    public void onCancel(Player player, Menu<?, ?, ?, ?> menu) {
        if (this.cancelAmount > 0) {
            menu.openAncestor(this.cancelAmount);
        } else {
            menu.closeInventory();
        }

    }

    public void onConfirm(Player player, Menu<?, ?, ?, ?> menu) {
        this.action.run();
        if (this.confirmAmount > 0) {
            menu.openAncestor(this.confirmAmount);
        } else {
            menu.closeInventory();
        }

    }
}
