/*
 * Builds a yes/no menu from the "action-confirm" layout, made of an "info" item plus "confirm" and
 * "cancel" buttons whose clicks are passed to a ConfirmAction. The static open helper attaches the
 * same two buttons to any menu, so other menus can reuse the confirm flow without this class.
 */
package me.selsarel.upgradeablespawners.gui.confirm;

import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.menu.MenuBuilder;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ConfirmMenu extends InventoryMenu {
    protected final ConfirmAction action;

    public ConfirmMenu(@NotNull AbstractPlayerData owner, int confirmAmount, int cancelAmount, @NotNull Runnable action) {
        super("action-confirm", owner);
        // Assigned before rebuild, which is the last step of the constructor, because
        // buildControls passes this field to open.
        this.action = new ConfirmAction(owner, confirmAmount, cancelAmount, action);
        this.rebuild();
    }

    public static <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void open(M menu, AbstractPlayerData data, ConfirmAction action) {
        Player player = data.getPlayer();
        // The player is fetched once, when the buttons are added, rather than on each click. Each
        // click handler delegates to the action and then returns false.
        MenuBuilder.addItem(menu, "confirm", null, null, null, null, null, () -> {
            action.onConfirm(player, menu);
            return false;
        });
        MenuBuilder.addItem(menu, "cancel", null, null, null, null, null, () -> {
            action.onCancel(player, menu);
            return false;
        });
    }

    @Override
    protected void buildControls() {
        SimpleItem.create(this, "info");
        open(this, this.owner, this.action);
    }
}
