/*
 * Permission backend built on the LuckPerms API, letting limits be resolved for offline users and
 * numeric permissions be stored. Limits for online players are cached in their player data as
 * permission responses, which are filled from the base class's Bukkit-based computation. The
 * constructor subscribes to LuckPerms events that clear those caches when a user's data, a
 * player's context or a group's data is recalculated. Offline lookups load the user and apply the
 * inherited filterByPrefix and resolveLimit rules to its resolved permission map.
 */
package me.selsarel.upgradeablespawners.cxrwk.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.context.ContextUpdateEvent;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.node.NodeMutateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.matcher.NodeMatcher;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.PermissionNode;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LuckPermsProvider extends PermissionProvider {
   private final LuckPerms luckPerms;

   public LuckPermsProvider() {
      // Without a registered LuckPerms service the constructor throws IllegalStateException, so
      // this provider can't be created without LuckPerms.
      RegisteredServiceProvider<LuckPerms> rsp = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
      if (rsp != null) {
         this.luckPerms = rsp.getProvider();
         EventBus eventBus = this.luckPerms.getEventBus();
         JavaPlugin plugin = UpgradeableSpawnersCore.getInstance().getPlugin();
         // Any recalculation of a user's data drops that user's whole cached limit set, if the
         // user is online.
         eventBus.subscribe(plugin, UserDataRecalculateEvent.class, (e) -> {
            this.refreshPlayer(e.getUser().getUniqueId());
         });
         eventBus.subscribe(plugin, ContextUpdateEvent.class, (e) -> {
            // Context changes matter only when the subject is a player.
            e.getSubject(Player.class).ifPresent((p) -> {
               this.refreshPlayer(p.getUniqueId());
            });
         });
         // Clears cached limits of online members of a recalculated group.
         eventBus.subscribe(plugin, GroupDataRecalculateEvent.class, (e) -> {
            String group = e.getGroup().getName();
            AbstractStorageManager storage = UpgradeableSpawnersCore.getInstance().getStorageManager();
            e.getLuckPerms().getUserManager().getLoadedUsers().forEach((u) -> {
               Player player = Bukkit.getPlayer(u.getUniqueId());
               if (player != null) {
                  AbstractPlayerData data = storage.getPlayerData(player);
                  // Players whose data is marked invalid are left untouched.
                  if (!data.isInvalid()) {
                     // Group membership is read from the user's own inheritance nodes, so only
                     // users who inherit the group directly are cleared.
                     Set<String> userGroups = u.getNodes().stream().filter(NodeType.INHERITANCE::matches).map(NodeType.INHERITANCE::cast).map(InheritanceNode::getGroupName).collect(Collectors.toSet());
                     if (userGroups.contains(group)) {
                        data.clearPermResponses();
                     }
                  }
               }
            });
         });
         UpgradeableSpawnersCore.info("[Integrations] Successfully integrated LuckPerms for offline permission lookups.");
      } else {
         throw new IllegalStateException("LuckPerms not registed.");
      }
   }

   @Override
   public CompletableFuture<Void> addPermission(UUID uuid, String permission) {
      // Adds a node without context to the user's own data and saves the user. A failure is logged
      // and the future still completes normally with null, so callers can't tell it apart from
      // success.
      return this.getOrLoadUser(uuid).thenAccept((user) -> {
         user.data().add(Node.builder(permission).build());
         this.luckPerms.getUserManager().saveUser(user);
      }).exceptionally((exception) -> {
         UpgradeableSpawnersCore.error("Failed to add permission to luckperms user", exception);
         return null;
      });
   }

   @Override
   @NotNull
   public PermissionLimit getLimit(@Nullable Player player, @NotNull String permission) {
      if (player == null) {
         return new PermissionLimit.FiniteLimit(0);
      } else {
         AbstractPlayerData data = UpgradeableSpawnersCore.getInstance().getStorageManager().getPlayerData(player);
         // Cached responses answer directly. On a miss, the base class computes the limit from the
         // player's Bukkit permissions, and the result stays cached until an event, refreshPlayer,
         // refreshPermission or reloadPermissions changes it.
         if (data.hasPermResponse(StringUtil.normalize(permission))) {
            return data.getPermResponse(permission);
         } else {
            PermissionLimit limit = super.getLimit(player, permission);
            data.putPermResponse(permission, limit);
            return limit;
         }
      }
   }

   @Override
   public int getLimitValue(@Nullable Player player, @NotNull String permission) {
      return this.getLimit(player, permission).getValue();
   }

   /**
    * Offline counterpart of getLimit, working on a LuckPerms user instead of Bukkit. For
    * permission "base" the prefix becomes "base.". A true check on "base.*" means unlimited;
    * otherwise keys such as "base.5" in the resolved permission map are fed to resolveLimit. The
    * result isn't cached.
    */
   private PermissionLimit getLimit(User user, String permission) {
      permission = StringUtil.normalize(permission + ".");
      if (user.getCachedData().getPermissionData().checkPermission(permission + "*").asBoolean()) {
         return new PermissionLimit.UnlimitedLimit();
      } else {
         Collection<String> activePermissions = this.filterByPrefix(user.getCachedData().getPermissionData().getPermissionMap().keySet().stream(), permission).collect(Collectors.toList());
         return this.resolveLimit(activePermissions);
      }
   }

   @Override
   @NotNull
   public CompletableFuture<PermissionLimit> getLimitAsync(UUID uuid, String permission) {
      Player player = Bukkit.getPlayer(uuid);
      // Offline players are loaded from LuckPerms asynchronously; online ones take the cached path
      // and get an already completed future.
      if (player == null) {
         return this.luckPerms.getUserManager().loadUser(uuid).thenApply((user) -> {
            return this.getLimit(user, permission);
         });
      } else {
         return CompletableFuture.completedFuture(this.getLimit(player, permission));
      }
   }

   @Override
   @NotNull
   public CompletableFuture<Integer> getLimitValueAsync(UUID uuid, String permission) {
      return this.getLimitAsync(uuid, permission).thenApply(PermissionLimit::getValue);
   }

   /**
    * Searches stored users for a node with exactly this key and returns only their identifiers, so
    * numbered variants and grants inherited from groups aren't matched.
    */
   @Override
   public CompletableFuture<Set<UUID>> getPlayersWithPermission(String permission) {
      return this.luckPerms.getUserManager().searchAll(NodeMatcher.key(permission)).thenApply(Map::keySet);
   }

   /**
    * Always loads the user, even when online, and uses LuckPerms' permission check, so a negated
    * node answers false.
    */
   @Override
   public CompletableFuture<Boolean> hasPermissionAsync(UUID uuid, String permission) {
      return this.luckPerms.getUserManager().loadUser(uuid).thenApply((user) -> user.getCachedData().getPermissionData().checkPermission(permission).asBoolean());
   }

   /**
    * Tests whether the key appears in the user's resolved permission map; a user that isn't loaded
    * is loaded first.
    */
   @Override
   @NotNull
   public CompletableFuture<Boolean> hasOnlinePermission(UUID uuid, String permission) {
      return this.getOrLoadUser(uuid).thenApply((user) -> user.getCachedData().getPermissionData().getPermissionMap().containsKey(permission));
   }

   /**
    * Only users already loaded in LuckPerms are checked; an unloaded user yields false.
    */
   @Override
   public boolean hasPermission(Player player, String permission) {
      User user = this.luckPerms.getUserManager().getUser(player.getUniqueId());
      return user != null && user.getCachedData().getPermissionData().getPermissionMap().containsKey(permission);
   }

   /**
    * Marks this as a non-default, external backend; the base class answers the opposite.
    */
   @Override
   public boolean isDefault() {
      return false;
   }

   @Override
   public boolean isExternal() {
      return true;
   }

   /**
    * Removes only the node carrying this server context. The same permission set globally or for
    * another server stays.
    */
   private void removeNode(NodeMap nodes, String permission, String server) {
      nodes.remove(Node.builder(permission).withContext("server", server).build());
   }

   // Removes the user's numbered variants of the permission on this server and adds the new amount.
   @Override
   public CompletableFuture<Void> setNumericPermission(UUID uuid, String permission, long previousAmount, long amount) {
      return this.getOrLoadUser(uuid).thenAccept((user) -> {
         NodeMap data = user.data();
         String server = this.luckPerms.getServerName();
         String basePermission = StringUtil.normalize(permission + ".");
         // Candidates come from the resolved map, which can include nodes inherited from groups,
         // but removal acts only on the user's own nodes.
         this.filterByPrefix(user.getCachedData().getPermissionData().getPermissionMap().keySet().stream(), basePermission).forEach((perm) -> {
            // "base.5" gives ".5" and then "5". Suffixes that aren't integers, such as "*", are
            // kept.
            String numString = perm.substring(perm.lastIndexOf("."));
            numString = numString.substring(1);

            try {
               Integer.parseInt(numString);
            } catch (NumberFormatException e) {
               return;
            }

            this.removeNode(data, perm, server);
         });
         // The new node, e.g. "base.7" for amount 7, is scoped to this server, matching what
         // removeNode removes, and the user is saved afterwards.
         data.add(Node.builder(permission + "." + amount).withContext("server", server).build());
         this.luckPerms.getUserManager().saveUser(user);
      }).exceptionally((exception) -> {
         // Errors are logged and swallowed, so the future completes with null either way.
         UpgradeableSpawnersCore.error("Failed to update numbered permission to luckperms", exception);
         return null;
      });
   }

   /**
    * Drops every cached limit of the player; players who are offline are skipped.
    */
   private void refreshPlayer(UUID uuid) {
      Player player = Bukkit.getPlayer(uuid);
      if (player != null) {
         UpgradeableSpawnersCore.getInstance().getStorageManager().getPlayerData(player).clearPermResponses();
      }
   }

   /**
    * Returns the base of a permission under the plugin's own prefix whose last segment is a number
    * or "*", e.g. "<prefix>.x.5" gives "<prefix>.x". Anything else gives null.
    */
   private String extractParentNode(String permission) {
      String normalized = StringUtil.normalize(permission);
      if (!normalized.startsWith(UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".")) {
         return null;
      } else {
         int lastIndexOf = normalized.lastIndexOf(".");
         String last = normalized.substring(lastIndexOf + 1);
         return !StringUtil.isNumber(last) && !last.equalsIgnoreCase("*") ? null : normalized.substring(0, lastIndexOf);
      }
   }

   private Object[] parseLandsPermission(String permission) {
      String normalized = StringUtil.normalize(permission);
      if (!normalized.startsWith("lands.")) {
         return null;
      } else {
         int lastIndexOf = normalized.lastIndexOf(".");
         String asNumberText = normalized.substring(lastIndexOf);

         int amount;
         try {
            amount = Integer.parseInt(asNumberText);
         } catch (NumberFormatException e) {
            return null;
         }

         return new Object[]{normalized.substring(0, lastIndexOf), amount};
      }
   }

   /**
    * A user already loaded in LuckPerms is returned at once in a completed future; otherwise the
    * user is loaded asynchronously.
    */
   private CompletableFuture<User> getOrLoadUser(UUID uuid) {
      User user = this.luckPerms.getUserManager().getUser(uuid);
      return user != null ? CompletableFuture.completedFuture(user) : this.luckPerms.getUserManager().loadUser(uuid);
   }

   /**
    * Reacts only to permission, inheritance and weight nodes. A permission node outside the
    * plugin's numbered form is ignored, and one inside it clears just that base from the cache.
    * Inheritance or weight changes recompute every cached limit instead. For a group target, each
    * loaded user who inherits the group directly and is online is handled the same way.
    */
   private void onNodeMutate(NodeMutateEvent event, Node node) {
      NodeType<?> type = node.getType();
      if (type == NodeType.PERMISSION || type == NodeType.INHERITANCE || type == NodeType.WEIGHT) {
         String parentPermission = null;
         if (type == NodeType.PERMISSION) {
            parentPermission = this.extractParentNode(((PermissionNode)node).getPermission());
            if (parentPermission == null) {
               return;
            }
         }

         if (event.isUser()) {
            Player player = Bukkit.getPlayer(((User)event.getTarget()).getUniqueId());
            if (player != null) {
               if (parentPermission == null) {
                  this.reloadPermissions(player);
               } else {
                  this.refreshPermission(player, parentPermission);
               }
            }
         } else {
            String group = ((Group)event.getTarget()).getName();
            String finalParentPermission = parentPermission;
            event.getLuckPerms().getUserManager().getLoadedUsers().forEach((user) -> {
               Set<String> userGroups = user.getNodes().stream().filter(NodeType.INHERITANCE::matches).map(NodeType.INHERITANCE::cast).map(InheritanceNode::getGroupName).collect(Collectors.toSet());
               if (userGroups.contains(group)) {
                  Player player = Bukkit.getPlayer(user.getUniqueId());
                  if (player != null) {
                     if (finalParentPermission == null) {
                        this.reloadPermissions(player);
                     } else {
                        this.refreshPermission(player, finalParentPermission);
                     }
                  }
               }
            });
         }
      }
   }

   /**
    * Removing the entry makes the next getLimit call recompute and recache it.
    */
   private void refreshPermission(Player player, String permission) {
      AbstractPlayerData data = UpgradeableSpawnersCore.getInstance().getStorageManager().getPlayerData(player);
      data.removePermResponse(permission);
   }

   /**
    * Runs off the calling thread and recomputes each cached key with the base class's Bukkit
    * lookup, keeping the keys but refreshing their values.
    */
   private void reloadPermissions(Player player) {
      CompletableFuture.runAsync(() -> {
         AbstractPlayerData data = UpgradeableSpawnersCore.getInstance().getStorageManager().getPlayerData(player);
         // Keys are copied first because the loop writes entries back into the same cache.
         Iterator<String> iterator = (new ArrayList<>(data.getPermResponseKeys())).iterator();

         while(iterator.hasNext()) {
            String key = iterator.next();
            data.putPermResponse(key, super.getLimit(player, key));
         }
      });
   }
}
