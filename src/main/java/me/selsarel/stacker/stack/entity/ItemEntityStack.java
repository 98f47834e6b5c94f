/*
 * Stack wrapper for a dropped item entity that keeps the item's own ItemStack count equal to the
 * stack amount and names the entity after the item's material rather than the entity type.
 */
package me.selsarel.stacker.stack.entity;

import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.handler.data.StackAmount;

import org.apache.commons.lang.WordUtils;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemEntityStack extends EntityStack {
    public ItemEntityStack(@NotNull Entity entity, StackAmount amount) {
        super(entity, amount);
    }

    @NotNull
    public final Item getItem() {
        return (Item) entity;
    }

    public ItemEntityStack(@NotNull Entity entity) {
        super(entity);
    }

    @Override
    public void setAmount(int amount) {
        // Runs after the base logic, so the ItemStack count is written even when an amount below 2
        // has just unstacked the entity.
        super.setAmount(amount);
        ItemStack item = getItem().getItemStack();
        item.setAmount(amount);
        getItem().setItemStack(item);
    }

    @Override
    public void updateName() {
        entity.setCustomNameVisible(true);

        @Nullable
        String displayName = StackingPlugin.getInstance().getRules().getDisplayName(this);
        // Fallback example: a stack of 20 diamonds reads "Diamond 20x".
        entity.setCustomName(displayName == null ? WordUtils.capitalizeFully(getItem().getItemStack().getType().toString().replace("_", " ")) + " " + holder.getAmount() + "x" : displayName);
    }

    public static boolean isSimilar(@NotNull ItemStack a, @NotNull ItemStack b) {
        return ItemUtil.isSimilar(a, b);
    }

    public final boolean canAccept(@NotNull ItemStack itemStack) {
        // Needs free space and an ItemStack that ItemUtil judges similar to the one this entity
        // carries.
        return hasSpace() && isSimilar(getItem().getItemStack(), itemStack);
    }

    @Override
    @NotNull
    public Entity getEntity() {
        return getItem();
    }
}
