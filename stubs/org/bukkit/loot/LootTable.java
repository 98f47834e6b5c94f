// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.loot;

import java.util.Collection;
import java.util.Random;

import org.bukkit.Keyed;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LootTable extends Keyed {

    @NotNull
    Collection<ItemStack> populateLoot(@Nullable Random random, @NotNull LootContext context);
}
