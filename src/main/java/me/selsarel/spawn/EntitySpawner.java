package me.selsarel.spawn;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import me.selsarel.spawn.filter.EntityTypeFilter;
import me.selsarel.spawn.entity.EntityWrapper;
import me.selsarel.stacking.StackingPlugin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * API that can be used to spawn or get spawned entities.
 */
@SuppressWarnings({"unused"})
public interface EntitySpawner {
    /**
     * @return instance of api
     */
    @NotNull
    static EntitySpawner getInstance() {
        // Looked up through the plugin instance on every call, not cached here, so callers always
        // get whatever stacker api the plugin holds at that moment.
        return StackingPlugin.getInstance().getStackerApi();
    }

    /**
     * Runs an action for every {@link Entity}.
     *
     * @param entityConsumer action to run
     */
    void forEachEntity(@NotNull Consumer<@NotNull Entity> entityConsumer);

    /**
     * @return entity type filter
     */
    @NotNull
    EntityTypeFilter getSettings();

    /**
     * Spawn an amount of entities at a location.
     *
     * @param location     to spawn at
     * @param entityType   to spawn
     * @param amount       to spawn
     * @param validateFunc validates if entities can be spawned at location or not
     * @return the amount that was spawned
     */
    int spawnEntities(@NotNull Location location,
                      @NotNull EntityType entityType,
                      int amount,
                      @Nullable Callable<Location> validateFunc);

    // Item counterpart of spawnEntities: spawns an amount of the given item stack at the location
    // and returns the amount that was spawned. validateFunc may be null here too. It takes no
    // stack search radius, height limit or per-item consumer; use spawnItemsWithConsumer when
    // those are needed.
    int spawnItems(@NotNull Location location,
                   @NotNull ItemStack itemStack,
                   int amount,
                   @Nullable Callable<Location> validateFunc);

    /**
     * Spawn an amount of items at a location.
     *
     * @param location     to spawn
     * @param itemStack    to spawn
     * @param amount       to spawn
     * @param validateFunc validates if item can be spawned at location or not
     * @param radius       to look for stacks within
     * @param maxHeight    maximum height
     * @param itemConsumer for each spawned item
     * @return the amount that was spawned
     */
    int spawnItemsWithConsumer(@NotNull Location location,
                               @NotNull ItemStack itemStack,
                               int amount,
                               @Nullable Callable<Location> validateFunc,
                               int radius,
                               int maxHeight,
                               @NotNull Consumer<Item> itemConsumer);

    /**
     * Wrap a entity
     *
     * @param entity to wrap
     * @return wrapped entity
     */
    EntityWrapper wrapEntity(Entity entity);

    /**
     * Similar to {@link EntitySpawner#spawnEntities(Location, EntityType, int, Callable)} except, it also takes
     * a {@link Consumer} for the spawned entities and a spawn reason.
     *
     * @param location     to spawn
     * @param entityType   to spawn
     * @param amount       to spawn
     * @param validateFunc validates a location for entity spawning
     * @param radius       to look for stacks within
     * @param maxHeight    maximum height
     * @param entityConsumer for each spawned entity
     * @param reason       for {@link CreatureSpawnEvent}
     * @return the amount that was spawned
     */
    int spawnEntitiesWithReason(@NotNull Location location,
                                @NotNull EntityType entityType,
                                int amount,
                                @Nullable Callable<Location> validateFunc,
                                int radius,
                                int maxHeight,
                                @NotNull Consumer<Entity> entityConsumer,
                                @NotNull CreatureSpawnEvent.SpawnReason reason);
}
