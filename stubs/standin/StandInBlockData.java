// Stand-in host (Bukkit server): block data, which here is only the material.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.jetbrains.annotations.NotNull;

public class StandInBlockData implements BlockData {

    private final Material material;

    public StandInBlockData(@NotNull Material material) {
        this.material = material;
    }

    @NotNull
    @Override
    public Material getMaterial() {
        return material;
    }

    @NotNull
    @Override
    public String getAsString() {
        // Only the material key is given here, with no bracketed block state properties, unlike
        // Bukkit, which writes them after the key.
        return material.getKey().toString();
    }

    @NotNull
    @Override
    public BlockState createBlockState() {
        return StandInBlockState.create(material);
    }

    @NotNull
    @Override
    public BlockData clone() {
        return new StandInBlockData(material);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInBlockData && ((StandInBlockData) obj).material == material;
    }

    @Override
    public int hashCode() {
        return material.hashCode();
    }

    @Override
    public String toString() {
        return "BlockData{" + getAsString() + "}";
    }
}
