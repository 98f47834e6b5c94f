/*
 * Adapts ChestProtect block protections to this plugin's role-provider interface, with subclasses
 * deciding through findHolder which locations belong to this plugin. Lookups convert this plugin's
 * positions into ChestProtect positions, fetch the BlockProtection, attach the shared hook and
 * wrap it in a RoleHolder that forwards each call to the live protection. Wrapped results,
 * including misses, sit in a TTL cache keyed by position, which the creation and deletion handlers
 * clear for the affected block. Protections in loaded chunks get the hook during construction; the
 * handlers only run once this object is registered as a Bukkit listener.
 */
package me.selsarel.upgradeablespawners.core.integration.protection.block;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.events.protection.ProtectionCreatedEvent;
import me.selsarel.chestprotect.api.events.protection.ProtectionDeletedEvent;
import me.selsarel.chestprotect.api.framework.blockutil.BlockPosition;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.PositionedRoleHolder;
import me.selsarel.upgradeablespawners.core.ttl.TtlCache;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionHookBridge implements RoleProvider, Listener {
    /**
     * Shared by getRoleHolder and wrapProtection, built with 120 and keyed by ChestProtect
     * positions, so every lookup must convert coordinates before reading or writing it.
     */
    private final TtlCache<BlockPosition, RoleHolder> roleCache = new TtlCache<>(120);
    /**
     * The single hook attached to every protection this bridge claims and passed to ChestProtect
     * when creating new ones.
     */
    private final ProtectionHook hook;

    protected ProtectionHookBridge(ProtectionHook hook) {
        this.hook = hook;
        // Runs inside the superclass constructor, so the subclass's findHolder is called before
        // any subclass constructor body or field initializer has run.
        this.hookExistingProtections();
    }

    /**
     * Kept apart from construction, so the caller chooses when the hook is registered with
     * ChestProtect.
     */
    public final void registerHook() {
        this.hook.register();
    }

    /**
     * Runs at MONITOR and skips cancelled events, so the cache is cleared only once a deletion has
     * gone through; only block protections have an entry to drop.
     */
    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onProtectionDeleted(ProtectionDeletedEvent event) {
        if (event.getProtection() instanceof BlockProtection blockProtection) {
            roleCache.remove(BlockPosition.of(blockProtection.getLocation()));
        }
    }

    /**
     * Only chunks loaded at this moment are scanned, and a protection gets the hook only when
     * findHolder finds a holder at its location.
     */
    private void hookExistingProtections() {
        for (ProtectionWorld protectionWorld : ChestProtectAPI.getInstance().getProtectionWorlds()) {
            for (ProtectionChunk protectionChunk : protectionWorld.getLoadedChunks()) {
                for (BlockProtection blockProtection : protectionChunk.getBlockProtections()) {
                    if (findHolder(blockProtection.getLocation()) != null) {
                        blockProtection.setProtectionHook(hook);
                    }
                }
            }
        }
    }

    @Override
    public final void createProtection(PositionedRoleHolder holder, AbstractPlayerData player) {
        me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition position = holder.getPosition();

        ChestProtectAPI chestProtectAPI = ChestProtectAPI.getInstance();
        // Stops when ChestProtect has no protection world for this world or already protects this
        // block, so a second call does not create a duplicate.
        if (chestProtectAPI.getProtectionWorld(position.getWorld()) == null) return;
        if (chestProtectAPI.getBlockProtectionByPos(BlockPosition.of(position.getWorld(), position.getX(), position.getY(), position.getZ())) != null)
            return;

        // If ChestProtect has no player record for this player, the call silently creates nothing.
        ProtectPlayer chestProtectPlayer = chestProtectAPI.getProtectPlayer(player.getPlayer());
        if (chestProtectPlayer != null) {
            chestProtectAPI.getProtectionManager().createBlockProtection(hook, holder.getPosition().getBlock(), chestProtectPlayer);
        }
    }

    /**
     * A null player is passed to delete as null; the cache entry is not touched here but in
     * onProtectionDeleted.
     */
    @Override
    public final void deleteProtection(me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition position,
                                       @Nullable AbstractPlayerData player) {
        BlockProtection blockProtection = ChestProtectAPI.getInstance().getBlockProtectionByPos(BlockPosition.of(position.getWorld(), position.getX(), position.getY(), position.getZ()));
        if (blockProtection != null) {
            blockProtection.delete(player == null ? null : ChestProtectAPI.getInstance().getProtectPlayer(player.getPlayer()), false);
        }
    }

    /**
     * Drops any cached entry first, which may be a stored miss, so the next lookup sees the new
     * protection; the hook is attached only where findHolder reports a holder.
     */
    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onProtectionCreated(ProtectionCreatedEvent event) {
        if (event.getProtection() instanceof BlockProtection blockProtection) {
            roleCache.remove(BlockPosition.of(blockProtection.getLocation()));
            if (findHolder(blockProtection.getLocation()) != null) {
                blockProtection.setProtectionHook(hook);
            }
        }
    }

    /**
     * Returns the holder at the location or null; a non-null result is what makes this bridge
     * attach its hook to a protection there.
     */
    protected abstract PositionedRoleHolder findHolder(@NotNull Location location);

    @Override
    public boolean isProtected(@NotNull Block block) {
        // Queries ChestProtect directly on each call and neither reads nor fills the role cache.
        return ChestProtectAPI.getInstance().getBlockProtectionByBlock(block) != null;
    }

    @Override
    public RoleHolder getRoleHolder(@NotNull Block block) {
        BlockPosition position = BlockPosition.of(block.getLocation());
        // A non-null entry is a hit even when its value is null, so a cached miss returns null
        // without asking ChestProtect again.
        TtlCache.Entry<RoleHolder> entry = roleCache.getEntry(position);
        if (entry != null) return entry.getValue();

        return wrapProtection(position, ChestProtectAPI.getInstance().getBlockProtectionByBlock(block));
    }

    /**
     * Attaches the hook to any protection it wraps, then caches the result under position whether
     * or not a protection was found.
     */
    private RoleHolder wrapProtection(BlockPosition position, @Nullable BlockProtection blockProtection) {
        RoleHolder roleHolder;
        if (blockProtection == null) roleHolder = null;
        else {
            blockProtection.setProtectionHook(hook);
            // Holds no copies: every getter and setter goes straight to blockProtection, so
            // changes made through the wrapper apply to the ChestProtect protection at once.
            roleHolder = new RoleHolder() {
                @Override
                public boolean isAllowRegionMembers() {
                    return blockProtection.isAllowRegionMembers();
                }

                @Override
                public void setAllowRegionMembers(boolean allowRegionMembers) {
                    blockProtection.setAllowRegionMembers(allowRegionMembers);
                }

                @NotNull
                @Override
                public UUID getOwner() {
                    return blockProtection.getOwner();
                }

                @Override
                public void setOwner(UUID owner) {
                    blockProtection.setOwner(owner);
                }

                @Nullable
                @Override
                public String getName() {
                    return blockProtection.getName();
                }

                @NotNull
                @Override
                public String getDisplayName() {
                    return blockProtection.getDisplayName();
                }

                @Override
                public void setName(@Nullable String name) {
                    blockProtection.setName(name);
                }

                @NotNull
                @Override
                public String getOwnerName() {
                    return blockProtection.getOwnerName();
                }

                @Override
                public void openMenu(@NotNull PlayerData player) {
                    // Throws a NullPointerException with that message when ChestProtect has no
                    // player record for the given player.
                    blockProtection.openMenu(Objects.requireNonNull(ChestProtectAPI.getInstance().getProtectPlayer(player.getPlayer()), "can't do that for offline player"));
                }

                @NotNull
                @Override
                public SimpleRole getRole(@NotNull UUID player) {
                    final me.selsarel.chestprotect.api.framework.trusted.SimpleRole simpleRole = blockProtection.getRole(player);
                    // Maps ChestProtect roles to this plugin's by name; any other constant in
                    // ChestProtect's enum reaches the default and throws IllegalStateException.
                    return switch (simpleRole) {
                        case OWNER -> SimpleRole.OWNER;
                        case ADMIN -> SimpleRole.ADMIN;
                        case VISITOR -> SimpleRole.VISITOR;
                        case MEMBER -> SimpleRole.MEMBER;
                        default -> throw new IllegalStateException("Unknown role: " + simpleRole.toString());
                    };
                }

                @NotNull
                @Override
                public Collection<UUID> getTrusted() {
                    return blockProtection.getTrusted();
                }

                @Override
                public boolean isTrusted(@NotNull UUID player) {
                    return blockProtection.isTrusted(player);
                }

                @Override
                public void setRole(@NotNull UUID player, @NotNull SimpleRole role) {
                    blockProtection.setRole(player, toChestProtectRole(role));
                }

                @Override
                public boolean trustPlayer(@NotNull UUID player) {
                    return blockProtection.trustPlayer(player);
                }

                @Override
                public boolean untrustPlayer(@NotNull UUID player) {
                    return blockProtection.untrustPlayer(player);
                }
            };
        }

        // Misses are cached as well, so a null holder is stored for unprotected positions.
        roleCache.put(position, roleHolder);
        return roleHolder;
    }

    @Override
    @Nullable
    public RoleHolder getRoleHolderAt(@NotNull me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition position) {
        // Unlike getRoleHolder this always queries ChestProtect, yet the result still overwrites
        // the cache entry for the position.
        final me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition chestPosition = BlockPosition.of(position.getWorld(), position.getX(), position.getY(), position.getZ());
        return wrapProtection(chestPosition, ChestProtectAPI.getInstance().getBlockProtectionByPos(chestPosition));
    }

    private static me.selsarel.chestprotect.api.framework.trusted.SimpleRole toChestProtectRole(SimpleRole role) {
        // Inverse of the mapping in getRole, so a role set and read back through a wrapper comes
        // back unchanged.
        return switch (role) {
            case MEMBER -> me.selsarel.chestprotect.api.framework.trusted.SimpleRole.MEMBER;
            case VISITOR -> me.selsarel.chestprotect.api.framework.trusted.SimpleRole.VISITOR;
            case ADMIN -> me.selsarel.chestprotect.api.framework.trusted.SimpleRole.ADMIN;
            case OWNER -> me.selsarel.chestprotect.api.framework.trusted.SimpleRole.OWNER;
            default -> throw new IllegalStateException("Unknown role: " + role.toString());
        };
    }
}
