/*
 * Button shown in one slot for a time that grows with the owner's lore length, after which it puts
 * back what was there before. It has no click predicate, and refresh never rebuilds it.
 */
package me.selsarel.upgradeablespawners.core.menu.item.button;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.Task;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TimedItem extends PredicateItem {
    protected final int slot;
    protected final int delaySeconds;
    protected Task task;
    protected final @Nullable Runnable onComplete;

    public TimedItem(@Nullable InventoryMenu menu, BaseItem item, @Nullable ItemStack stack, @Nullable String[] placeholderTexts, Callable<String[]> placeholderSupplier, @Nullable String lorePlaceholder, Callable<List<String>> loreSupplier, int slot, Runnable onComplete) {
        super(menu, null, item, stack, placeholderTexts, placeholderSupplier, lorePlaceholder, loreSupplier);

        this.slot = slot;
        this.onComplete = onComplete;
        // Half seconds are truncated: 0 lore lines give 1 second, 1 line gives 3, 2 lines give 4
        // (from 4.5) and 3 lines give 6.
        this.delaySeconds = (int) (1.5 + ((item.lore.size() * 1.5)));
    }

    /**
     * Stops the pending restore if one was scheduled; before init there is no task and this does
     * nothing.
     */
    public void cancelTask(@Nullable InventoryMenu menu) {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void onInit(@NotNull InventoryMenu menu) {
        // The previous button in the slot is captured before this one replaces it, so the
        // scheduled task can restore it.
        final @Nullable PredicateItem current = menu.getEntry(slot);

        menu.setButton(slot, this);

        task = UpgradeableSpawnersCore.getScheduler().runTaskAtEntityLater(menu.owner.getPlayer(), () -> {
            // If another button took the slot in the meantime, the restore and onComplete are
            // skipped so that button is not overwritten.
            if (this.equals(menu.getEntry(slot))) {
                if (current != null) {
                    // The previous button is put back only in those of its slots that this owner's
                    // slot set allows. With no previous button, this owner's slots go to
                    // clearSlots instead.
                    current.forEachSlot(menu, this.owner.getSlots()::isSlotAllowed);
                } else {
                    clearSlots(menu);
                }

                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, null, delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public boolean refresh(@Nullable Menu<?, ?, ?, ?> menu) {
        return false;
    }
}
