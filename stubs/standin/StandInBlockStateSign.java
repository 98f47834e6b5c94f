// Stand-in host (Bukkit server): the state of a sign block (its persistent data).
package standin;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;

public class StandInBlockStateSign extends StandInBlockState implements Sign {

    private StandInWorld.DataContainer data = new StandInWorld.DataContainer();

    public StandInBlockStateSign(@NotNull Material type) {
        super(type);
    }

    @Override
    protected void copyTileData(@NotNull StandInBlockState from) {
        data = ((StandInBlockStateSign) from).data.copy();
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
