/*
 * Plain Spigot implementation of Platform that does with standard Bukkit API what the Paper
 * classes do asynchronously. Chunk loading, chunk fetching and teleporting run at once on the
 * calling thread and are handed back as completed futures or direct callbacks, and mob AI is
 * switched off through entity flags.
 */
package me.selsarel.upgradeablespawners.core.platform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpigotPlatform implements Platform {

    @Override
    public boolean canUsePlayer(Player player) {
        return true;
    }

    @Override
    public Collection<? extends Player> getAllOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    @Override
    public boolean isChunkLocal(@NotNull World world, int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public boolean isTargetServer(@NotNull String serverName) {
        return serverName.equals(UpgradeableSpawnersCore.getInstance().getServerIdentifier());
    }

    @Override
    public URL getSkinUrl(SkullMeta meta) {
        // Reads the skin through the owner profile API rather than Paper's player profile,
        // returning null when none is set.
        PlayerProfile playerProfile = meta.getOwnerProfile();
        return playerProfile == null ? null : playerProfile.getTextures().getSkin();
    }

    @Override
    public void setSkinUrl(SkullMeta meta, String skin) {
        // A fresh profile with a random UUID and the name Item holds only the skin; a malformed
        // skin string is ignored and the profile is still applied.
        PlayerProfile profile = this.createPlayerProfile(UUID.randomUUID(), "Item");
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(skin));
        } catch (MalformedURLException ignored) {
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
    }

    @Override
    public void loadChunkAsync(World world, int x, int z, boolean gen, Consumer<Chunk> consumer) {
        // Without gen, an ungenerated chunk is left alone and the consumer is never called;
        // otherwise getChunkAt loads or generates it on this thread and the consumer runs before
        // this method returns.
        if (!gen && !world.isChunkGenerated(x, z)) {
            return;
        }
        consumer.accept(world.getChunkAt(x, z));
    }

    @Override
    public CompletableFuture<Chunk> getChunkAsync(World world, int x, int z) {
        // The chunk is loaded synchronously before the future exists, so the future is already
        // complete.
        return CompletableFuture.completedFuture(world.getChunkAt(x, z));
    }

    @Override
    public String getName() {
        return "Spigot";
    }

    @Override
    public ServerType getType() {
        return ServerType.SPIGOT;
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name) {
        return Bukkit.getServer().createPlayerProfile(uuid, name);
    }

    @Override
    public boolean isAsyncSupported() {
        return false;
    }

    @Override
    public void disableMobAI(Mob mob) {
        // Turns off the AI flag and item pickup, unlike Paper, which clears goals instead.
        mob.setAI(false);
        mob.setCanPickupItems(false);
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull World world, @NotNull BoundingBox boundingBox, @NotNull Predicate<Entity> predicate) {
        return world.getNearbyEntities(boundingBox, predicate);
    }

    @Override
    public CompletableFuture<Boolean> teleportEntityAsync(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        // The boolean result of the synchronous teleport is wrapped in an already completed
        // future.
        return CompletableFuture.completedFuture(entity.teleport(location, cause));
    }

    @Override
    public String getServerName() {
        return Platform.getConfiguredServerName();
    }

    @Override
    public String getVersion() {
        // Keeps the text before the first hyphen of the Bukkit version, so 1.19.2-x yields 1.19.2.
        return Bukkit.getServer().getBukkitVersion().split("-")[0];
    }

    @Override
    public void unregisterCommand(@NotNull String command) {
    }
}
