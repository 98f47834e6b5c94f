// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.api.framework.blockutil.BlockPosition;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.ProtectionManager;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The block protections, kept in memory by world; every world is protected.
 */
public class ChestProtectAPI {
    private static final ChestProtectAPI instance = new ChestProtectAPI();

    private final Map<String, ProtectionWorld> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, ProtectPlayer> players = new ConcurrentHashMap<>();
    private final ProtectionManager protectionManager = new ProtectionManager();

    @NotNull
    public static ChestProtectAPI getInstance() {
        return instance;
    }

    @NotNull
    public Collection<ProtectionWorld> getProtectionWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Nullable
    public ProtectionWorld getProtectionWorld(@NotNull World world) {
        return worlds.computeIfAbsent(world.getName(), ProtectionWorld::new);
    }

    @Nullable
    public BlockProtection getBlockProtectionByPos(@NotNull BlockPosition position) {
        ProtectionWorld world = worlds.get(position.getWorldName());
        return world == null ? null : world.getBlockProtection(position);
    }

    @Nullable
    public BlockProtection getBlockProtectionByBlock(@NotNull Block block) {
        return getBlockProtectionByPos(BlockPosition.of(block.getLocation()));
    }

    /**
     * @return the player's ProtectPlayer, made when first asked for; null for no player
     */
    @Nullable
    public ProtectPlayer getProtectPlayer(@Nullable Player player) {
        return player == null ? null : players.computeIfAbsent(player.getUniqueId(), ProtectPlayer::new);
    }

    @NotNull
    public ProtectionManager getProtectionManager() {
        return protectionManager;
    }

    public void addBlockProtection(@NotNull BlockProtection protection) {
        BlockPosition position = BlockPosition.of(protection.getLocation());
        worlds.computeIfAbsent(position.getWorldName(), ProtectionWorld::new).addBlockProtection(position, protection);
    }

    public void removeBlockProtection(@NotNull BlockProtection protection) {
        BlockPosition position = BlockPosition.of(protection.getLocation());
        ProtectionWorld world = worlds.get(position.getWorldName());
        if (world != null) {
            world.removeBlockProtection(position);
        }
    }
}
