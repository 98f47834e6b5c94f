/*
 * Exposes hoppers managed by an external hopper plugin through the HopperWrapper interface. Each
 * lookup asks that plugin's API singleton for a hopper at the location and wraps the result. Name
 * and enabled state come straight from the Plugin instance the registry passes in.
 */
package me.selsarel.upgradeablespawners.cxrwk.hopper.plugin;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;
import me.selsarel.upgradeablespawners.api.framework.hopper.HopperWrapper;
import me.selsarel.upgradeablespawners.api.framework.hopper.PluginHopperProvider;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeableHoppersProvider implements PluginHopperProvider {
   private final Plugin plugin;

   public UpgradeableHoppersProvider(Plugin plugin) {
      this.plugin = plugin;
   }

   @Override
   @NotNull
   public String getName() {
      return this.plugin.getName();
   }

   @Override
   @NotNull
   public Plugin getPlugin() {
      return this.plugin;
   }

   @Override
   public boolean isEnabled() {
      return this.plugin.isEnabled();
   }

   @Override
   @Nullable
   public HopperWrapper getHopper(@NotNull World world, int x, int y, int z) {
      // Coordinates become a Location in the given world. A null from the API means no plugin
      // hopper is there, and the method then returns null.
      final Hopper hopper = UpgradeableHoppersAPI.getInstance().getHopper(new Location(world, x, y, z));
      return hopper == null ? null : new HopperWrapper() {
         @Override
         @Nullable
         public ItemStack addItem(ItemStack item, boolean async) {
            // Only the item is passed on; the async flag is not used.
            return hopper.addItem(item);
         }

         @Override
         public boolean isFull() {
            return hopper.isFull();
         }
      };
   }
}
