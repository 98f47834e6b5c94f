// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface World extends PersistentDataHolder {

    @NotNull
    String getName();

    @NotNull
    UUID getUID();

    @NotNull
    Environment getEnvironment();

    @NotNull
    Block getBlockAt(int x, int y, int z);

    @NotNull
    Block getBlockAt(@NotNull Location location);

    @NotNull
    Chunk getChunkAt(int x, int z);

    @NotNull
    Chunk getChunkAt(@NotNull Location location);

    @NotNull
    Chunk getChunkAt(@NotNull Block block);

    boolean isChunkLoaded(int x, int z);

    boolean isChunkLoaded(@NotNull Chunk chunk);

    boolean isChunkGenerated(int x, int z);

    @NotNull
    Chunk[] getLoadedChunks();

    void loadChunk(int x, int z);

    boolean unloadChunk(int x, int z);

    /**
     * Paper loads the chunk off the main thread and passes null when gen is false and the chunk is
     * not generated, but this stub ignores gen and calls back at once on the caller's thread.
     */
    default void getChunkAtAsync(int x, int z, boolean gen, @NotNull Consumer<Chunk> cb) {
        cb.accept(getChunkAt(x, z));
    }

    @NotNull
    default CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        // Paper completes these futures after an asynchronous load, but here they are already
        // complete on return, and gen is ignored.
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    @NotNull
    default CompletableFuture<Chunk> getChunkAtAsyncUrgently(@NotNull Location loc, boolean gen) {
        return CompletableFuture.completedFuture(getChunkAt(loc));
    }

    @NotNull
    List<Entity> getEntities();

    @NotNull
    List<Player> getPlayers();

    @NotNull
    Collection<Entity> getNearbyEntities(@NotNull Location location, double x, double y, double z);

    @NotNull
    Collection<Entity> getNearbyEntities(@NotNull Location location, double x, double y, double z, @Nullable Predicate<Entity> filter);

    @NotNull
    Collection<Entity> getNearbyEntities(@NotNull BoundingBox boundingBox);

    @NotNull
    Collection<Entity> getNearbyEntities(@NotNull BoundingBox boundingBox, @Nullable Predicate<Entity> filter);

    @NotNull
    <T extends Entity> T createEntity(@NotNull Location location, @NotNull Class<T> clazz);

    @NotNull
    <T extends Entity> T addEntity(@NotNull T entity);

    @NotNull
    Entity spawnEntity(@NotNull Location location, @NotNull EntityType type);

    @NotNull
    Item dropItem(@NotNull Location location, @NotNull ItemStack item);

    @NotNull
    Item dropItemNaturally(@NotNull Location location, @NotNull ItemStack item);

    void spawnParticle(@NotNull Particle particle, @NotNull Location location, int count, double offsetX, double offsetY, double offsetZ);

    void playEffect(@NotNull Location location, @NotNull Effect effect, int data);

    void playSound(@NotNull Location location, @NotNull Sound sound, float volume, float pitch);

    int getMaxHeight();

    int getMinHeight();

    @NotNull
    Location getSpawnLocation();

    enum Environment {
        NORMAL,
        NETHER,
        THE_END,
        CUSTOM
    }
}
