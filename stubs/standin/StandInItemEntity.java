// Stand-in host (Bukkit server): a dropped item lying in the world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class StandInItemEntity extends StandInEntity implements Item {

    private ItemStack itemStack;

    public StandInItemEntity(@NotNull Location location, @NotNull ItemStack itemStack) {
        super(EntityType.DROPPED_ITEM, location);
        this.itemStack = itemStack;
    }

    /**
     * The item itself, not a copy: changing it changes the item lying in the world.
     */
    @NotNull
    @Override
    public ItemStack getItemStack() {
        return itemStack;
    }

    @Override
    public void setItemStack(@NotNull ItemStack stack) {
        this.itemStack = stack.clone();
    }

    @Override
    protected double getWidth() {
        return 0.25;
    }

    @Override
    protected double getHeight() {
        return 0.25;
    }
}
