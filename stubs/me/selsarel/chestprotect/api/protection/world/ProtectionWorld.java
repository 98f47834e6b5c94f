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
 * The protections of one world, by chunk; every chunk here counts as loaded.
 */
public class ProtectionWorld {
    private final String worldName;
    private final Map<Long, ProtectionChunk> chunks = new ConcurrentHashMap<>();

    public ProtectionWorld(@NotNull String worldName) {
        this.worldName = worldName;
    }

    @NotNull
    public Collection<ProtectionChunk> getLoadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    @Nullable
    public BlockProtection getBlockProtection(@NotNull BlockPosition position) {
        ProtectionChunk chunk = chunks.get(chunkKey(position));
        return chunk == null ? null : chunk.get(position);
    }

    public void addBlockProtection(@NotNull BlockPosition position, @NotNull BlockProtection protection) {
        chunks.computeIfAbsent(chunkKey(position), key -> new ProtectionChunk()).put(position, protection);
    }

    public void removeBlockProtection(@NotNull BlockPosition position) {
        ProtectionChunk chunk = chunks.get(chunkKey(position));
        if (chunk != null) {
            chunk.remove(position);
        }
    }

    private static long chunkKey(@NotNull BlockPosition position) {
        return ((long) (position.getX() >> 4) << 32) | ((position.getZ() >> 4) & 0xFFFFFFFFL);
    }
}
