/*
 * Default permission backend, based on the Bukkit permissions of online players; LuckPermsProvider
 * overrides it for offline lookups and writes. Numeric limits are encoded as permissions whose
 * last segment is a number. getLimit treats "<base>.*" as unlimited; otherwise it keeps the
 * effective permissions exactly one segment below the base via filterByPrefix and turns their
 * numbers into a PermissionLimit with resolveLimit. Writes and offline queries here return
 * completed no-op or empty results.
 */
package me.selsarel.upgradeablespawners.cxrwk.permission;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PermissionProvider {
   public static final int MAX_LIMIT = Integer.MAX_VALUE;
   /**
    * formatLimit prints values up to this as digits and anything larger, such as an unlimited
    * limit, as the localized "unlimited" text. So 10000 shows as 10000, but 10001 does not.
    */
   public static final int DISPLAY_LIMIT = 10000;

   public CompletableFuture<Void> addPermission(UUID uuid, String permission) {
      return CompletableFuture.completedFuture(null);
   }

   @Deprecated
   public int getLimitValue(@Nullable Player player, @NotNull String permission) {
      return this.getLimit(player, permission).getValue();
   }

   /**
    * Logs an error and returns false for an offline player, which getLimit turns into a denied
    * limit.
    */
   protected final boolean requireOnline(@NotNull Player player) {
      if (!player.isOnline()) {
         UpgradeableSpawnersCore.error("Failed to retrieve permission size (limits)", new IllegalStateException("Can't retrieve permissions of player that isn't online"));
         return false;
      } else {
         return true;
      }
   }

   @NotNull
   public PermissionLimit getLimit(@Nullable Player player, @NotNull String permission) {
      // A missing player gets a finite zero, which is still allowed, unlike the denied result for
      // an offline one.
      if (player == null) {
         return new PermissionLimit.FiniteLimit(0);
      } else if (!this.requireOnline(player)) {
         return new PermissionLimit.DeniedLimit(0);
      } else {
         String prefix = permission + ".";
         // The wildcard test goes through Bukkit's own permission check on the raw prefix, while
         // the listing below compares normalized strings.
         if (player.hasPermission(prefix + "*")) {
            return new PermissionLimit.UnlimitedLimit();
         } else {
            prefix = StringUtil.normalize(prefix);
            return this.resolveLimit(this.filterByPrefix(player.getEffectivePermissions().stream().map((attachedPermission) -> StringUtil.normalize(attachedPermission.getPermission())), prefix).collect(Collectors.toList()));
         }
      }
   }

   @Deprecated
   @NotNull
   public CompletableFuture<Integer> getLimitValueAsync(UUID uuid, String permission) {
      Player player = Bukkit.getPlayer(uuid);
      // Offline players get 0 without any lookup.
      return CompletableFuture.completedFuture(player == null ? 0 : this.getLimit(player, permission).getValue());
   }

   @NotNull
   public CompletableFuture<PermissionLimit> getLimitAsync(UUID uuid, String permission) {
      Player player = Bukkit.getPlayer(uuid);
      return CompletableFuture.completedFuture(player == null ? new PermissionLimit.FiniteLimit(0) : this.getLimit(player, permission));
   }

   public final String formatLimit(CommandSender sender, int limit) {
      return limit <= DISPLAY_LIMIT ? String.valueOf(limit) : MessageLanguage.getForSender(sender).getString("value.unlimited");
   }

   public final String getLimitText(Player player, String permission) {
      return this.formatLimit(player, this.getLimit(player, permission).getValue());
   }

   public CompletableFuture<Set<UUID>> getPlayersWithPermission(String permission) {
      return CompletableFuture.completedFuture(Collections.emptySet());
   }

   public CompletableFuture<Boolean> hasPermissionAsync(UUID uuid, String permission) {
      return CompletableFuture.completedFuture(false);
   }

   public boolean hasPermission(Player player, String permission) {
      return player.hasPermission(permission);
   }

   @NotNull
   public CompletableFuture<Boolean> hasOnlinePermission(UUID uuid, String permission) {
      Player player = Bukkit.getPlayer(uuid);
      return CompletableFuture.completedFuture(player != null && player.hasPermission(permission));
   }

   public boolean isDefault() {
      return true;
   }

   public boolean isExternal() {
      return false;
   }

   public CompletableFuture<Void> setNumericPermission(UUID uuid, String permission, long previousAmount, long amount) {
      return CompletableFuture.completedFuture(null);
   }

   // Reads the number after the last dot of each permission; sums them when stacking is enabled, else keeps the highest.
   protected PermissionLimit resolveLimit(@NotNull Collection<String> activePermissions) {
      // The stacking setting is read on every call, so a config change applies on the next lookup.
      boolean stackingEnabled = UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("general.permission-stacking");
      long finiteLimit = 0L;
      Iterator<String> iterator = activePermissions.iterator();

      while(iterator.hasNext()) {
         String activePermission = iterator.next();
         activePermission = StringUtil.normalize(activePermission);
         // For "base.5" this leaves ".5", and the next line drops the dot to get "5".
         activePermission = activePermission.substring(activePermission.lastIndexOf("."));
         activePermission = activePermission.substring(1);

         long amount;
         try {
            amount = Long.parseLong(activePermission);
         } catch (NumberFormatException e) {
            // A numeric suffix too long for a long ends the loop at once, returning that value or
            // unlimited and ignoring the remaining permissions. Non-numeric text such as "*"
            // throws here and is skipped.
            try {
               BigInteger bigInt = new BigInteger(activePermission);
               if (bigInt.longValue() > MAX_LIMIT) {
                  return new PermissionLimit.UnlimitedLimit();
               }

               return new PermissionLimit.FiniteLimit(bigInt.intValue());
            } catch (Throwable e1) {
               continue;
            }
         }

         // With base.3 and base.5 active, stacking gives 8 and otherwise 5. An empty collection
         // gives a finite 0.
         if (stackingEnabled) {
            finiteLimit += amount;
         } else if (amount > finiteLimit) {
            finiteLimit = amount;
         }
      }

      // A stacked sum above Integer.MAX_VALUE becomes unlimited, so the int cast only sees values
      // that fit.
      return finiteLimit > MAX_LIMIT ? new PermissionLimit.UnlimitedLimit() : new PermissionLimit.FiniteLimit((int)finiteLimit);
   }

   /**
    * Because the prefix ends in a dot, requiring equal dot counts keeps only one extra segment:
    * prefix "a.b." (2 dots) keeps "a.b.5" but drops "a.b.c.5".
    */
   protected Stream<String> filterByPrefix(Stream<String> permissions, String prefix) {
      int count = StringUtils.countMatches(prefix, ".");
      return permissions.filter((s) -> s.startsWith(prefix) && StringUtils.countMatches(s, ".") == count);
   }
}
