/*
 * Paper implementation of Platform, using Paper's async teleport and chunk loading, player
 * profiles, the command map and the mob goal API. It also listens for AsyncTabCompleteEvent to
 * answer completions for the plugin's own commands. Several checks are fixed answers here: every
 * chunk is local, every player is usable and async work is supported; subclasses override only the
 * parts that differ.
 */
package me.selsarel.upgradeablespawners.core.platform;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import com.destroystokyo.paper.profile.PlayerProfile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.command.BaseCommand;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerTextures;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PaperPlatform implements Platform, Listener {

    @Override
    public boolean isChunkLocal(@NotNull World world, int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public CompletableFuture<Boolean> teleportEntityAsync(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        return entity.teleportAsync(location, cause);
    }

    @Override
    public String getServerName() {
        return Platform.getConfiguredServerName();
    }

    @Override
    public String getVersion() {
        return Bukkit.getServer().getMinecraftVersion();
    }

    public PlayerProfile createProfile(UUID uuid, @Nullable String name) {
        try {
            // If Bukkit rejects the given name with IllegalArgumentException, a nameless profile
            // for the same UUID is built instead.
            return Bukkit.createProfile(uuid, name);
        } catch (IllegalArgumentException ignored) {
            // fall back to a profile without a name
            return Bukkit.createProfile(uuid, null);
        }
    }

    @Override
    public void setSkinUrl(SkullMeta meta, String skin) {
        // Each call makes a fresh profile with a random UUID and the fixed name Item, carrying
        // only the skin texture.
        PlayerProfile profile = this.createProfile(UUID.randomUUID(), "Item");
        PlayerTextures textures = profile.getTextures();
        try {
            // A malformed skin string is ignored, so the head still receives the profile, just
            // without a skin.
            textures.setSkin(new URL(skin));
        } catch (MalformedURLException ignored) {
        }
        profile.setTextures(textures);
        meta.setPlayerProfile(profile);
    }

    @Override
    public URL getSkinUrl(SkullMeta meta) {
        PlayerProfile playerProfile = meta.getPlayerProfile();
        // Returns null when the skull has no profile attached.
        return playerProfile == null ? null : playerProfile.getTextures().getSkin();
    }

    @NotNull
    private static CommandMap getCommandMap() {
        return Bukkit.getCommandMap();
    }

    @Override
    public void unregisterCommand(@NotNull String command) {
        CommandMap commandMap = getCommandMap();
        // Unknown command names are ignored; a registered command unregisters itself from the map.
        Command registered = commandMap.getCommand(command);
        if (registered != null) {
            registered.unregister(commandMap);
        }
    }

    @Override
    public boolean isTargetServer(@NotNull String serverName) {
        return serverName.equals(UpgradeableSpawnersCore.getInstance().getServerIdentifier());
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onTabComplete(AsyncTabCompleteEvent e) {
        if (!e.isCommand())
            return;

        String buffer = e.getBuffer();
        if (buffer.length() < 1)
            return;

        // Drops the leading slash and splits on spaces; String.split removes trailing empty
        // tokens, so "/us give " gives [us, give], and "/ " gives an empty array, which the next
        // check stops.
        String[] split = buffer.substring(1).split(" ");
        if (split.length <= 0)
            return;

        BaseCommand cmd = BaseCommand.findCommand(split[0]);
        if (cmd != null) {
            // A trailing space means a new argument is being started: copying one slot past the
            // end adds a null slot that the next step sets to "", so "/us give " becomes args
            // [give, ""], while "/us gi" becomes [gi].
            String[] args = buffer.endsWith(" ")
                    ? Arrays.copyOfRange(split, 1, split.length + 1)
                    : Arrays.copyOfRange(split, 1, split.length);

            if (buffer.endsWith(" "))
                args[args.length - 1] = "";

            e.setCompletions(cmd.tabCompleteArgs(e.getSender(), args));
            // Marking the event handled makes Paper use these completions in place of its default
            // ones.
            e.setHandled(true);
        }
    }

    @Override
    public ServerType getType() {
        return ServerType.PAPER;
    }

    @Override
    public org.bukkit.profile.PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name) {
        return this.createProfile(uuid, name);
    }

    @Override
    public void disableMobAI(Mob mob) {
        // Stops current movement and removes every goal, leaving the mob's AI flag itself
        // untouched.
        mob.getPathfinder().stopPathfinding();
        Bukkit.getMobGoals().removeAllGoals(mob);
    }

    @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public boolean isAsyncSupported() {
        return true;
    }

    @Override
    public boolean canUsePlayer(Player player) {
        return true;
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull World world, @NotNull BoundingBox boundingBox, @NotNull Predicate<Entity> predicate) {
        return world.getNearbyEntities(boundingBox, predicate);
    }

    @Override
    public Collection<? extends Player> getAllOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    @Override
    public CompletableFuture<Chunk> getChunkAsync(World world, int x, int z) {
        // Chunk coordinates are turned into the block at the chunk's corner, x=2 giving block 32;
        // y 63 does not affect which chunk is chosen, and true allows generating a missing chunk.
        return world.getChunkAtAsyncUrgently(new Location(world, x << 4, 63, z << 4), true);
    }

    @Override
    public void loadChunkAsync(World world, int x, int z, boolean gen, Consumer<Chunk> consumer) {
        world.getChunkAtAsync(x, z, gen, consumer);
    }
}
