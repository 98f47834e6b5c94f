// Stand-in host (Bukkit server): a mob (target, awareness; no loot tables in the stand-in).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.loot.LootTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInEntityMob extends StandInEntityLiving implements Mob {

    private LivingEntity target;
    private boolean aware = true;
    private LootTable lootTable;

    public StandInEntityMob(@NotNull EntityType type, @NotNull Location location) {
        super(type, location);
    }

    @Override
    protected int droppedExp() {
        return 5;
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    @Nullable
    @Override
    public LivingEntity getTarget() {
        return target;
    }

    @Override
    public void setAware(boolean aware) {
        this.aware = aware;
    }

    @Override
    public boolean isAware() {
        return aware;
    }

    @Nullable
    @Override
    public LootTable getLootTable() {
        return lootTable;
    }

    @Override
    public void setLootTable(@Nullable LootTable table) {
        this.lootTable = table;
    }
}
