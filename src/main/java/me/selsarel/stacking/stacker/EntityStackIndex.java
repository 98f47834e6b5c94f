/*
 * Caches entity stacks by block position with a time-to-live and an entry cap, hiding stacks that
 * are no longer tracked: lookups, key checks and expiry all treat an untracked stack as absent.
 */
package me.selsarel.stacking.stacker;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.ttl.TtlCache;
import me.selsarel.stacker.stack.entity.EntityStack;

public class EntityStackIndex extends TtlCache {
    public EntityStackIndex(int maxEntries) {
        super(maxEntries);
    }

    public EntityStack getStackAt(BlockPosition position) {
        EntityStack stack = (EntityStack) super.get(position);
        return stack != null && stack.isTracked() ? stack : null;
    }

    @Override
    public boolean isExpired(Entry entry) {
        // An untracked stack counts as expired alongside the normal time-to-live check.
        return super.isExpired(entry) || !((EntityStack) entry.getValue()).isTracked();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.hasStackAt((BlockPosition) key);
    }

    public boolean hasStackAt(BlockPosition position) {
        EntityStack stack = this.getStackAt(position);
        return stack != null && stack.isTracked();
    }

    @Override
    public Object get(Object key) {
        return this.getStackAt((BlockPosition) key);
    }
}
