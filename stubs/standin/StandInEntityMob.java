// Stand-in host (Bukkit server): a mob (no target and no loot table in the stand-in).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.loot.LootTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInEntityMob extends StandInEntityLiving implements Mob {

    public StandInEntityMob(@NotNull EntityType type, @NotNull Location location) {
        super(type, location);
    }

    @Override
    protected int droppedExp() {
        return 5;
    }

    @Nullable
    @Override
    public LivingEntity getTarget() {
        return null;
    }

    @Nullable
    @Override
    public LootTable getLootTable() {
        return null;
    }
}
