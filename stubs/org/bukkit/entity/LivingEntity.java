// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.inventory.EntityEquipment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LivingEntity extends Attributable, Damageable {

    @NotNull
    Location getEyeLocation();

    double getEyeHeight();

    @Nullable
    EntityEquipment getEquipment();

    void setRemoveWhenFarAway(boolean remove);

    void setCanPickupItems(boolean pickup);

    void setAI(boolean ai);

    boolean hasAI();

    void setCollidable(boolean collidable);
}
