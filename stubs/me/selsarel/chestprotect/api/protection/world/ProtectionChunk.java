// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.protection.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.api.framework.blockutil.BlockPosition;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The block protections of one chunk, by position.
 */
public class ProtectionChunk {
    private final Map<BlockPosition, BlockProtection> protections = new ConcurrentHashMap<>();

    @NotNull
    public Collection<BlockProtection> getBlockProtections() {
        return new ArrayList<>(protections.values());
    }

    @Nullable
    BlockProtection get(@NotNull BlockPosition position) {
        return protections.get(position);
    }

    void put(@NotNull BlockPosition position, @NotNull BlockProtection protection) {
        protections.put(position, protection);
    }

    void remove(@NotNull BlockPosition position) {
        protections.remove(position);
    }
}
