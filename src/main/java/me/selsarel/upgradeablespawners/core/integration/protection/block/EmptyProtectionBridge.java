/*
 * Stands in as a role provider that does nothing: creating and deleting protections are no-ops, no
 * block is reported as protected, and every holder lookup returns null, so callers see each
 * position as unowned.
 */
package me.selsarel.upgradeablespawners.core.integration.protection.block;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.PositionedRoleHolder;

import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmptyProtectionBridge implements RoleProvider {
    @Override
    public void createProtection(PositionedRoleHolder holder, AbstractPlayerData player) {

    }

    @Override
    public void deleteProtection(
            BlockPosition position,
            @Nullable AbstractPlayerData player
    ) {

    }

    @Override
    public boolean isProtected(@NotNull Block block) {
        return false;
    }

    @Override
    public RoleHolder getRoleHolder(@NotNull Block block) {
        // Returns null without the Nullable mark that getRoleHolderAt carries, so callers must
        // treat this result as possibly null too.
        return null;
    }

    @Override
    @Nullable
    public RoleHolder getRoleHolderAt(@NotNull BlockPosition position) {
        return null;
    }
}
