// Stand-in host (Bukkit server): what a player has open, a top inventory above the player's own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.jetbrains.annotations.NotNull;

public class StandInInventoryView extends InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private String title;

    public StandInInventoryView(@NotNull Inventory top, @NotNull Inventory bottom, @NotNull HumanEntity player, @NotNull String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    @NotNull
    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @NotNull
    @Override
    public Inventory getBottomInventory() {
        return bottom;
    }

    @NotNull
    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @NotNull
    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(@NotNull String title) {
        // The title is only stored here; on a real server a new title is also sent to the player's
        // open window.
        this.title = title;
    }
}
