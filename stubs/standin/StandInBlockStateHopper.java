// Stand-in host (Bukkit server): the state of a hopper block.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Hopper;
import org.bukkit.event.inventory.InventoryType;
import org.jetbrains.annotations.NotNull;

public class StandInBlockStateHopper extends StandInBlockStateContainer implements Hopper {

    public StandInBlockStateHopper(@NotNull Material type) {
        super(type, InventoryType.HOPPER);
    }
}
