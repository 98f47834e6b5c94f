/*
 * Immutable chunk x/z pair that can serve as a hash key, with equality on both coordinates.
 */
package me.selsarel.upgradeablespawners.spawner.chunk;

public class ChunkCoordinates {

    public final int chunkX, chunkZ;

    public ChunkCoordinates(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    public int hashCode() {
        // Example: chunk (2, 3) gives (17*31+2)*31+3 = 16402, and overflow simply wraps.
        int ret = 17;
        ret = ret * 31 + this.chunkX;
        ret = ret * 31 + this.chunkZ;

        return ret;
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type is unequal, so no cast is attempted.
        if (!(o instanceof ChunkCoordinates)) {
            return false;
        }

        ChunkCoordinates coords = (ChunkCoordinates) o;
        return coords.chunkX == this.chunkX && coords.chunkZ == this.chunkZ;
    }

    public boolean isAt(int x, int z) {
        return this.chunkX == x && this.chunkZ == z;
    }
}
