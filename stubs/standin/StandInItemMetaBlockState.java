// Stand-in host (Bukkit server): the item meta of a block item that carries a block state (e.g. a spawner's settings).
package standin;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.jetbrains.annotations.NotNull;

public class StandInItemMetaBlockState extends StandInItemMeta implements BlockStateMeta {

    private final Material material;
    private StandInBlockState blockState;

    public StandInItemMetaBlockState(@NotNull Material material) {
        this.material = material;
    }

    @NotNull
    public Material getMaterial() {
        return material;
    }

    @Override
    public boolean hasBlockState() {
        return blockState != null;
    }

    @NotNull
    @Override
    public BlockState getBlockState() {
        return blockState == null ? StandInBlockState.create(material) : blockState.copyUnplaced();
    }

    @Override
    public void setBlockState(@NotNull BlockState blockState) {
        if (blockState.getType() != material) {
            throw new IllegalArgumentException("Invalid blockState for " + material + ": " + blockState.getType());
        }
        this.blockState = ((StandInBlockState) blockState).copyUnplaced();
    }

    @Override
    protected boolean isEmpty() {
        return super.isEmpty() && blockState == null;
    }

    @NotNull
    @Override
    public StandInItemMetaBlockState clone() {
        StandInItemMetaBlockState clone = (StandInItemMetaBlockState) super.clone();
        clone.blockState = blockState == null ? null : blockState.copyUnplaced();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && material == ((StandInItemMetaBlockState) obj).material
                && Objects.equals(blockState, ((StandInItemMetaBlockState) obj).blockState);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(blockState);
    }

    @Override
    public String toString() {
        return blockState == null ? super.toString() : super.toString() + "+state=" + blockState;
    }
}
