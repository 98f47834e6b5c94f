/*
 * Keeps a static, ordered list of hopper providers and answers whether a hopper sits at given
 * block coordinates. loadProviders rebuilds the list with the hopper plugin's provider ahead of
 * the vanilla one, so where both report a hopper the plugin's wins. findHopper asks the providers
 * in that order, and a provider that throws is logged and skipped instead of failing the lookup.
 */
package me.selsarel.upgradeablespawners.cxrwk.hopper;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.upgradeablespawners.api.framework.hopper.HopperProvider;
import me.selsarel.upgradeablespawners.api.framework.hopper.HopperWrapper;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.hopper.plugin.UpgradeableHoppersProvider;
import me.selsarel.upgradeablespawners.cxrwk.hopper.vanilla.VanillaHopperProvider;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class HopperRegistry {
   private static final Collection<HopperProvider> providers = new ArrayList<>();
   /**
    * Set true when loadProviders finds the hopper plugin; nothing here sets it back to false.
    */
   private static boolean hoppersPluginFound;

   /**
    * Returns the live list rather than a copy, so changes made by callers alter later lookups.
    */
   public static Collection<HopperProvider> getProviders() {
      return providers;
   }

   // Checks each provider from y - depth up to y and returns the first hopper found.
   @Nullable
   public static HopperWrapper findHopper(World world, int x, int y, int z, int depth) {
      for(HopperProvider provider : providers) {
         try {
            // Scans bottom-up, so y = 64 with depth 2 checks 62, 63, then 64, and the lowest
            // hopper of this provider wins. Because providers form the outer loop, a plugin hopper
            // anywhere in the column beats a vanilla one. Depth 0 checks only y.
            for(int currentY = y - depth; currentY <= y; ++currentY) {
               HopperWrapper hopper = provider.getHopper(world, x, currentY, z);
               if (hopper != null) {
                  return hopper;
               }
            }
         } catch (Throwable e) {
            // An error skips this provider's remaining levels, and the next provider is still
            // tried.
            UpgradeableSpawnersCore.error("Failed to retrieve hopper from plugin: " + provider.getName(), e);
         }
      }

      return null;
   }

   @Nullable
   public static HopperWrapper getHopper(World world, int x, int y, int z) {
      return findHopper(world, x, y, z, 0);
   }

   private HopperRegistry() {
   }

   private static void addProvider(HopperProvider provider) {
      String name = provider.getName();
      // Disabled providers are ignored, and so is a second provider whose name is already listed.
      if (provider.isEnabled() && providers.stream().noneMatch(p -> p.getName().equals(name))) {
         try {
            providers.add(provider);
            UpgradeableSpawnersCore.info("[Integrations] Added hopper provider: " + provider.getName());
         } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to init hopper provider.", e);
         }
      }
   }

   public static boolean isHoppersPluginFound() {
      return hoppersPluginFound;
   }

   public static void loadProviders(boolean integrateVanilla) {
      // Cleared first so that a reload doesn't keep providers from an earlier call.
      providers.clear();
      Plugin plugin = Bukkit.getPluginManager().getPlugin("UpgradeableHoppers");
      if (plugin != null) {
         addProvider(new UpgradeableHoppersProvider(plugin));
         hoppersPluginFound = true;
      }

      if (integrateVanilla) {
         addProvider(new VanillaHopperProvider());
      }
   }
}
