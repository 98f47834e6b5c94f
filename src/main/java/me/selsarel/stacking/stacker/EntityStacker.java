/*
 * Spawns entities and items into stacks instead of as separate entities. For a block position it
 * tries, in order, the stack cached in the index, a tracked nearby stack with room, an untracked
 * nearby entity wrapped in a new stack, and finally one new entity at the fallback location; the
 * remaining amount is merged into the chosen stack, repeating while some does not fit. New stacks
 * are registered with the shared WorldManager, and the chosen stack is cached per position.
 */
package me.selsarel.stacking.stacker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import me.selsarel.spawn.EntitySpawner;
import me.selsarel.spawn.entity.EntityWrapper;
import me.selsarel.spawn.filter.EntityTypeFilter;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.utils.Checks;
import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.stack.entity.EntityStack;
import me.selsarel.stacker.stack.entity.ItemEntityStack;
import me.selsarel.stacking.util.EntitySpawnUtil;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityStacker implements EntitySpawner {
    /**
     * Default radius and height handed by spawnEntities and spawnItems to the configurable
     * variants.
     */
    private static final int ENTITY_RADIUS = 8;
    private static final int ENTITY_HEIGHT = 12;
    private static final int ITEM_RADIUS = 8;
    private static final int ITEM_HEIGHT = 12;
    /**
     * Holds up to 300 positions, each mapped to the stack last used there, so repeated spawns at
     * one spot can skip the nearby-entity search.
     */
    private final EntityStackIndex stackIndex;
    private final WorldManager stackTracker;
    /**
     * Callbacks from forEachEntity, run for each entity or item newly spawned here, before the
     * per-call consumer; they are only ever added.
     */
    private final Collection<Consumer<Entity>> entityConsumers = new ArrayList<>();
    /**
     * Static and shared by all instances; set to true only around the dropItem call in
     * spawnItemsWithConsumer.
     */
    public static boolean spawningStack = false;

    public EntityStacker(@NotNull WorldManager stackTracker) {
        this.stackTracker = stackTracker;
        this.stackIndex = new EntityStackIndex(300);
    }

    @Override
    public void forEachEntity(@NotNull Consumer<@NotNull Entity> consumer) {
        Checks.requireNonNull(consumer, "consumer");
        this.entityConsumers.add(consumer);
    }

    @Override
    @NotNull
    public EntityTypeFilter getSettings() {
        return StackingPlugin.getInstance().getConfig();
    }

    @Override
    public int spawnEntities(@NotNull Location location,
                             @NotNull EntityType entityType,
                             int amount,
                             @Nullable Callable<Location> vanillaFallback) {
        // Uses the CUSTOM spawn reason and a no-op per-entity consumer.
        return spawnEntitiesWithReason(location, entityType, amount, vanillaFallback, ENTITY_RADIUS, ENTITY_HEIGHT, entity -> {
        }, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    @Override
    public int spawnItems(@NotNull Location location, @NotNull ItemStack item, int amount, @Nullable Callable<Location> vanillaFallback) {
        return spawnItemsWithConsumer(location, item, amount, vanillaFallback, ITEM_RADIUS, ITEM_HEIGHT, dropped -> {
        });
    }

    /**
     * Returns the amount that could not be placed: 0 when everything merged, otherwise what
     * remained when no stack could be found or created.
     */
    @Override
    public int spawnItemsWithConsumer(@NotNull Location location,
                                      @NotNull ItemStack item,
                                      int amount,
                                      @Nullable Callable<Location> vanillaFallback,
                                      int radius,
                                      int maxHeight,
                                      @NotNull Consumer<Item> itemConsumer) {
        BlockPosition pos = BlockPosition.of(location.getWorld(), location.getBlockX(), location.getBlockY(),
                location.getBlockZ());
        EntityStack stack = this.stackIndex.getStackAt(pos);

        ItemEntityStack itemStack = null;
        // A cached stack is reused only if it wraps a dropped item closer than radius to this
        // block: with radius 8, distance 7 is kept but 8 is not.
        if (stack instanceof ItemEntityStack && stack.getEntity().getType() == EntityType.DROPPED_ITEM) {
            boolean nearby = !(stack.distanceTo(pos) >= radius);

            if (nearby) {
                itemStack = (ItemEntityStack) stack;
            }
        }

        int leftover = amount;
        Collection<Entity> nearbyEntities = null;

        // Each pass first makes sure itemStack can accept this item, finding or creating one if
        // not; the update step then merges leftover into it and yields what did not fit, so the
        // loop ends once everything fits or an early return fires.
        for (; leftover > 0; leftover = EntityStack.mergeInto(itemStack, leftover)) {
            if (itemStack == null || !itemStack.canAccept(item)) {
                itemStack = null;
                if (nearbyEntities == null) {
                    // Nearby dropped items are fetched at most once per call; later passes reuse
                    // the list, which also gains any item dropped here.
                    nearbyEntities = UpgradeableSpawnersCore.getPlatform().getNearbyEntities(pos.getWorld(),
                            BlockUtil.createBoundingBox(location.getBlockX(),
                                    location.getBlockY(),
                                    location.getBlockZ(), radius),
                            entity -> entity.getType() == EntityType.DROPPED_ITEM);
                }

                Item spawning = null;

                // The first tracked stack that accepts the item wins at once; untracked items are
                // remembered, and the last one seen is wrapped if no stack fits.
                for (Entity nearbyEntity : nearbyEntities) {
                    ItemEntityStack otherStack = (ItemEntityStack) stackTracker.getStack(nearbyEntity, false);

                    if (otherStack == null) {
                        spawning = (Item) nearbyEntity;
                    } else if (otherStack.canAccept(item)) {
                        itemStack = otherStack;
                        break;
                    }
                }

                //No entity found
                if (itemStack == null) {

                    //No entity found --> spawn a new one
                    if (spawning == null) {
                        // Without a fallback, or when it throws or returns null, nothing more can
                        // be placed and the remaining amount is returned.
                        if (vanillaFallback == null) {
                            return leftover;
                        }

                        Location spawnAt;
                        try {
                            spawnAt = vanillaFallback.call();
                        } catch (Exception exception) {
                            UpgradeableSpawnersCore.error("3rd party plugin encountered error at retrieving spawn loc.", exception);
                            return leftover;
                        }

                        if (spawnAt == null) {
                            return leftover;
                        }
                        // Only a single item is dropped; the rest of the amount is added to its
                        // stack count rather than dropped.
                        ItemStack clone = item.clone();
                        clone.setAmount(1);
                        spawningStack = true;

                        //Flag stays set while the item is dropped
                        spawning = spawnAt.getWorld().dropItem(spawnAt, clone);
                        spawningStack = false;
                        final Item finalEntity = spawning;
                        entityConsumers.forEach((consumer) -> {
                            consumer.accept(finalEntity);
                        });
                        itemConsumer.accept(spawning);

                        // The dropped item counts as one of the amount, and adding it to the list
                        // lets later passes find its stack instead of dropping another.
                        --leftover;
                        nearbyEntities.add(spawning);
                    }

                    itemStack = new ItemEntityStack(spawning);
                    this.stackTracker.addEntity(itemStack);
                    // The entity's own amount beyond one joins the leftover: wrapping a found item
                    // of amount 5 with 10 left merges 14, while a fresh clone of amount 1 adds
                    // nothing.
                    leftover = EntityStack.mergeInto(itemStack, spawning.getItemStack().getAmount() - 1 + leftover);
                }

                // Caches the chosen stack for this position so the next call here starts from it.
                this.stackIndex.put(pos, itemStack);
            }
        }

        return leftover;
    }

    @Override
    public EntityWrapper wrapEntity(Entity entity) {
        return this.stackTracker.getStack(entity, false);
    }

    /**
     * Same flow as item spawning, but a stack is judged by entity type and free space instead of
     * item compatibility; returns the amount not placed.
     */
    @Override
    public int spawnEntitiesWithReason(@NotNull Location location,
                                       @NotNull EntityType entityType,
                                       int amount,
                                       @Nullable Callable<Location> vanillaFallback,
                                       int radius,
                                       int maxHeight,
                                       @NotNull Consumer<Entity> entityConsumer,
                                       @NotNull CreatureSpawnEvent.SpawnReason spawnReason) {
        BlockPosition pos = BlockPosition.of(location.getWorld(), location.getBlockX(), location.getBlockY(),
                location.getBlockZ());
        EntityStack stack = this.stackIndex.getStackAt(pos);
        // The cached stack is dropped when it holds another type or sits at radius or farther.
        if (stack != null && (stack.getEntity().getType() != entityType || stack.distanceTo(pos) >= radius)) {
            stack = null;
        }

        int leftover = amount;
        Collection<Entity> nearbyEntities = null;

        for (; leftover > 0; leftover = EntityStack.mergeInto(stack, leftover)) {
            if (stack == null || !stack.hasSpace()) {

                //Get new stack from entity
                stack = null;
                if (nearbyEntities == null) {
                    nearbyEntities = UpgradeableSpawnersCore.getPlatform().getNearbyEntities(pos.getWorld(),
                            BlockUtil.createBoundingBox(location.getBlockX(),
                                    location.getBlockY(),
                                    location.getBlockZ(), radius),
                            entity -> entity.getType() == entityType);
                }

                Entity entity = null;

                // Same choice rule as for items: the first tracked stack with space wins,
                // otherwise the last untracked entity seen is used.
                for (Entity nearbyEntity : nearbyEntities) {
                    EntityStack entityStack = this.stackTracker.getStack(nearbyEntity, false);

                    if (entityStack == null) {
                        entity = nearbyEntity;
                    } else if (entityStack.hasSpace()) {
                        stack = entityStack;
                        break;
                    }
                }

                if (stack == null) {
                    //No entity found --> spawn a new one
                    if (entity == null) {
                        if (vanillaFallback == null) {
                            return leftover;
                        }

                        Location spawnAt;

                        try {
                            spawnAt = vanillaFallback.call();
                        } catch (Exception e) {
                            UpgradeableSpawnersCore.error("3rd party plugin encountered error at retrieving spawn loc.", e);
                            return leftover;
                        }

                        if (spawnAt == null) {
                            return leftover;
                        }

                        // Goes through EntitySpawnUtil so the entity is added with the given
                        // reason, may lose its AI and fires CreatureSpawnEvent; a null result ends
                        // the call with the current leftover.
                        entity = EntitySpawnUtil.spawnEntityWithEvent(entityType, spawnAt, spawnReason);
                        if (entity == null) {
                            return leftover;
                        }

                        final Entity finalEntity = entity;
                        entityConsumers.forEach((consumer) -> {
                            consumer.accept(finalEntity);
                        });
                        entityConsumer.accept(entity);

                        --leftover;
                        nearbyEntities.add(entity);
                    }

                    stack = new EntityStack(entity);
                    this.stackTracker.addEntity(stack);
                    // Here leftover is passed unchanged, unlike the item path, which adds the
                    // wrapped item's amount beyond one.
                    leftover = EntityStack.mergeInto(stack, leftover);
                }

                this.stackIndex.put(pos, stack);
            }
        }

        return leftover;
    }
}
