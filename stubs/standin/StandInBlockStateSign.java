// Stand-in host (Bukkit server): the state of a sign block (its lines).
package standin;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;

public class StandInBlockStateSign extends StandInBlockState implements Sign {

    private String[] lines = {"", "", "", ""};
    private StandInWorld.DataContainer data = new StandInWorld.DataContainer();

    public StandInBlockStateSign(@NotNull Material type) {
        super(type);
    }

    @Override
    protected void copyTileData(@NotNull StandInBlockState from) {
        lines = ((StandInBlockStateSign) from).lines.clone();
        data = ((StandInBlockStateSign) from).data.copy();
    }

    @NotNull
    @Override
    public String[] getLines() {
        return lines.clone();
    }

    @NotNull
    @Override
    public String getLine(int index) {
        return lines[index];
    }

    @Override
    public void setLine(int index, @NotNull String line) {
        lines[index] = line;
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
