// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import org.jetbrains.annotations.Nullable;

public interface Damageable extends Entity {

    void damage(double amount);

    void damage(double amount, @Nullable Entity source);

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();
}
