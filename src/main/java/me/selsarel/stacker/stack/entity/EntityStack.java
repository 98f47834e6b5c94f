/*
 * Ties a stack count to one world entity, shows the count as the entity's custom name, and saves
 * through the plugin's API after each change. Amounts below 2 end the stack instead of being
 * stored: 1 keeps the entity but clears its name, and 0 or less also removes the entity through
 * the scheduler. create picks the subclass from the entity's kind, while setEntity and unstack
 * keep the plugin's stacker registry in step with the wrapped entity.
 */
package me.selsarel.stacker.stack.entity;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.spawn.entity.EntityWrapper;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.handler.data.StackAmount;
import me.selsarel.stacker.stack.StackBase;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityStack extends StackBase implements EntityWrapper {
    /**
     * Public and mutable, so changing it alters the limit for every stack that does not override
     * getMaxAmount.
     */
    public static int MAX_STACK_SIZE = 150;

    /**
     * StackManager sets this on add and clears it on remove; EntityMergeTask reads it so a stack
     * is registered only once.
     */
    protected boolean tracked = false;
    protected Entity entity;

    @Override
    public void grow(int amount) {
        setAmount(getAmount() + amount);
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    @Override
    public final void save() {
        debug("Saving");
        StackingPlugin.getInstance().getApi().saveStack(this);
    }

    public EntityStack(@NotNull Entity entity, StackAmount holder) {
        super(holder);
        Objects.requireNonNull(entity, "Entity can't be null");
        this.entity = entity;
    }

    public static EntityStack create(@NotNull Entity entity, StackAmount amount) {
        // Living entities become LivingEntityStack, dropped items ItemEntityStack, and all others
        // a plain EntityStack.
        return entity instanceof LivingEntity ? new LivingEntityStack((LivingEntity) entity, amount) : (entity.getType() == EntityType.DROPPED_ITEM) ? new ItemEntityStack(entity, amount) : new EntityStack(entity, amount);
    }

    public EntityStack(@NotNull Entity entity) {
        this(entity, new StackAmount(1));
    }

    @Override
    public double distanceTo(@NotNull BlockPosition pos) {
        Location location = entity.getLocation();
        // Horizontal distance only: height is ignored and block X and Z are compared.
        return BlockUtil.distance2D(location.getBlockX(), location.getBlockZ(), pos.getX(), pos.getZ());
    }

    @Override
    public int getMaxAmount() {
        return MAX_STACK_SIZE;
    }

    @Override
    @NotNull
    public Entity getEntity() {
        return entity;
    }

    public void setEntity(LivingEntity entity) {
        debug("Set new entity");
        Objects.requireNonNull(entity, "Entity can't be null");

        // Unregisters the stack and clears the old entity's name, leaving that entity in the
        // world, before the new entity is registered.
        unstack(false); // Replace existing entity
        this.entity = entity;
        StackingPlugin.getInstance().getStacker().addEntity(this);
    }

    @NotNull
    public UUID getUUID() {
        return entity.getUniqueId();
    }

    @Override
    public void unstack(boolean removeEntity) {
        StackingPlugin.getInstance().getStacker().removeEntity(this);

        if (removeEntity) {
            UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(entity, () -> {
                entity.remove();
            }, null);
        } else {
            entity.setCustomNameVisible(false);
            entity.setCustomName(null);
        }
    }

    @Override
    public Location getLocation() {
        return entity.getLocation();
    }

    /**
     * Takes over the amount of another stack and removes the other entity.
     *
     * @param other other stack
     */
    public void absorb(EntityWrapper other) {
        // The other amount replaces this one rather than adding to it: a stack of 5 absorbing 3
        // ends at 3.
        setAmount(other.getAmount());
        other.unstack(true);
    }

    @Override
    public void setAmount(int amount) {
        if (amount < 2) {
            unstack(amount < 1);
        } else {
            super.setAmount(amount);
        }
    }

    @Override
    protected void debug(String msg) {
        UpgradeableSpawnersCore.debug(msg + " (Entity: " + getUUID().toString() + ")");
    }

    @Override
    public void updateName() {
        entity.setCustomNameVisible(true);

        @Nullable
        String displayName = StackingPlugin.getInstance().getRules().getDisplayName(this);
        // Without a rule name the fallback is the type name with spaces, e.g. ZOMBIE_VILLAGER at
        // 12 becomes "Zombie Villager 12x".
        entity.setCustomName(displayName == null ? WordUtils.capitalizeFully(entity.getType().toString().replace("_", " ")) + " " + holder.getAmount() + "x" : displayName);
    }

    @Override
    public void setValue(Object obj) {
        absorb((EntityWrapper) obj);
    }
}
