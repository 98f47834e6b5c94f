// Stand-in host (Bukkit server): the state of a container block (chest, barrel, furnace ...); its inventory is the block's own.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Container;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInBlockStateContainer extends StandInBlockState implements Container {

    private StandInInventory inventory;
    private String customName;
    private StandInWorld.DataContainer data = new StandInWorld.DataContainer();

    public StandInBlockStateContainer(@NotNull Material type, @NotNull InventoryType inventoryType) {
        super(type);
        this.inventory = new StandInInventory(this, inventoryType, inventoryType.getDefaultTitle());
    }

    @Override
    protected void copyTileData(@NotNull StandInBlockState from) {
        // Only the persistent data and the inventory are copied; the custom name is not, unlike a
        // Bukkit block state copy.
        StandInBlockStateContainer other = (StandInBlockStateContainer) from;
        data = other.data.copy();
        // snapshots of the same block share its inventory, other copies (item data, another block) get their own
        if (world == null || world != other.world || x != other.x || y != other.y || z != other.z) {
            inventory = new StandInInventory(this, other.inventory.getType(), other.inventory.getTitle());
            inventory.setContents(other.inventory.getContents());
        }
    }

    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Nullable
    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(@Nullable String name) {
        this.customName = name;
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
