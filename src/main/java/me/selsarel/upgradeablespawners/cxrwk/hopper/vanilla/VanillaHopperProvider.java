/*
 * Finds ordinary hopper blocks and wraps their inventory so callers can insert items and test
 * fullness. It reports itself as always enabled under the fixed name "Vanilla", so the registry
 * adds it whenever vanilla integration is requested.
 */
package me.selsarel.upgradeablespawners.cxrwk.hopper.vanilla;

import java.util.Map;

import me.selsarel.upgradeablespawners.api.framework.hopper.HopperProvider;
import me.selsarel.upgradeablespawners.api.framework.hopper.HopperWrapper;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VanillaHopperProvider implements HopperProvider {
   @Override
   @NotNull
   public String getName() {
      return "Vanilla";
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   @Nullable
   public HopperWrapper getHopper(@NotNull World world, int x, int y, int z) {
      // Block states may only be read on the main thread.
      if (!Bukkit.isPrimaryThread()) {
         return null;
      } else {
         Block relative = world.getBlockAt(x, y, z);
         BlockState state = relative.getState();
         // Any other block, air included, yields null so that the registry moves on.
         if (state instanceof Hopper) {
            Hopper hopper = (Hopper)state;
            final Inventory inventory = hopper.getInventory();
            return new HopperWrapper() {
               @Override
               @Nullable
               public ItemStack addItem(ItemStack item, boolean async) {
                  // Bukkit returns the stacks that didn't fit. With a single item passed there is
                  // at most one, so an empty map becomes null and otherwise that leftover stack is
                  // returned.
                  Map<Integer, ItemStack> leftover = inventory.addItem(item);
                  return leftover.isEmpty() ? null : leftover.values().iterator().next();
               }

               @Override
               public boolean isFull() {
                  // Full means no empty slot: a hopper whose slots all hold items counts as full
                  // even if those stacks could still grow.
                  return inventory.firstEmpty() == -1;
               }
            };
         } else {
            return null;
         }
      }
   }
}
