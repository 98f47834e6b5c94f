/*
 * Bridges to another plug-in's block protections: one is created from a positioned role holder and
 * a player, deleted at a position, and queried for whether a block is protected and which role
 * holder it has.
 */
package me.selsarel.upgradeablespawners.core.integration.protection.block;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.PositionedRoleHolder;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block protections of another plug-in (ChestProtect) that share the trusted players of a spawner.
 */
public interface RoleProvider {

    void createProtection(PositionedRoleHolder holder, AbstractPlayerData player);

    /**
     * The player may be null.
     */
    void deleteProtection(BlockPosition position, @Nullable AbstractPlayerData player);

    boolean isProtected(@NotNull Block block);

    RoleHolder getRoleHolder(@NotNull Block block);

    /**
     * Unlike the lookup by block, this lookup by position may return null.
     */
    @Nullable
    RoleHolder getRoleHolderAt(@NotNull BlockPosition position);
}
