package me.selsarel.upgradeablespawners.protection;

import java.util.Collection;
import java.util.UUID;

/**
 * Per-region view of ownership and trust, returned by getAccessPolicy.
 */
public abstract class ProtectionAccess {

    public abstract boolean isTrusted(UUID player);

    public abstract UUID getOwner();

    /**
     * Can the player pick up items in that region
     */
    public abstract boolean canPickup(UUID player);

    public abstract Collection<UUID> getMembers();
}
