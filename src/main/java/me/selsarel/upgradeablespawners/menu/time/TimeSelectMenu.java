/*
 * Inventory menu "select_time" for picking a duration in seconds. It delegates all buttons to a
 * TimeSelector. The selector passes each proposed value through adjustSeconds and hands the final
 * value to onConfirm.
 */
package me.selsarel.upgradeablespawners.menu.time;

import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.menu.item.button.PredicateItem;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.BasicRegistry;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TimeSelectMenu extends InventoryMenu {

    private final TimeSelector<InventoryMenu, BasicRegistry, BaseItem, PredicateItem> selector;

    public TimeSelectMenu(@NotNull AbstractPlayerData owner, @NotNull Consumer<Long> onConfirm, long seconds) {
        super("select_time", owner);

        // Created before rebuild so that buildControls finds the selector set.
        this.selector = new TimeSelector<>(this, onConfirm, this::adjustSeconds, seconds);
        rebuild();
    }

    /**
     * Receives a proposed non-negative value and returns the value to store, or null to keep the
     * current one.
     */
    @Nullable
    protected abstract Long adjustSeconds(long seconds);

    @Override
    protected void buildControls() {
        selector.build();
    }
}
