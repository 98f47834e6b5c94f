/*
 * Turns block breaks, placements and clicks on spawner blocks into actions on the plugin's stored
 * spawner records. Placing an item marked as an upgradeable spawner builds a SpawnerImpl from the
 * item's stored entity, bought entities and levels after owner, per-player, per-chunk and creation
 * checks, then finishes it on a short delay; vanilla spawners can instead be claimed into a record
 * through claimSpawner. Breaking runs in two passes: the LOW handler checks delete access and
 * stores a silk touch result in the silkTouched field, which the HIGHEST handler reads back
 * through rollSilkTouch and checkSilkTouch. After that it deletes the record and decides whether
 * an item drops. Clicks open the manage menu, swap the mob by egg, or warn about a missing tool or
 * enchantment before a break.
 */
package me.selsarel.upgradeablespawners.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerCreateEvent;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerDeleteEvent;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.core.integrations.CreationCheck;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.util2.PlayerUtil;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.menu.main.MainMenu;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenu;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

/**
 * Two handlers listen for the same BlockBreakEvent and share the silkTouched field, so a break
 * relies on the LOW pass running before the HIGHEST pass for that event.
 */
public class SpawnerBlockListener extends BaseListener implements Listener {
   // Result of the silk touch check made by the low priority break handler, read again by checkSilkTouch
   private boolean silkTouched;

   /**
    * Gates every silk touch path: when false, checkSilkTouch and rollSilkTouch return false, the
    * vanilla silk drop in onSpawnerBreak is skipped, and click claiming becomes possible.
    */
   private static boolean isSilkTouchEnabled() {
      return SpawnerConfig.getInstance().getBoolean("spawner.silktouch.enabled");
   }

   /**
    * Defers setStatusAfterEvaluation(false, false) by 50 milliseconds, scheduled at the spawner's
    * own location, so it runs after the add, activate and save steps each caller performs first.
    */
   private static void scheduleRefresh(SpawnerImpl spawner) {
      UpgradeableSpawnersCore.getScheduler()
         .runTaskAtLocationLater(
            spawner.getPositionData().toLocation(), () -> spawner.setStatusAfterEvaluation(false, false), 50L, TimeUnit.MILLISECONDS
         );
   }

   // Returns the spawner that already existed at the block, otherwise null
   @Nullable
   public static SpawnerImpl claimSpawner(
      Cancellable e, PlayerSpawners playerSpawners, WorldSpawners worldSpawners, Block block, boolean silkTouched, @Nullable EntityType entityType
   ) {
      // Blocks that are not spawners are ignored before any message or database lookup.
      if (block.getType() != Material.SPAWNER) {
         return null;
      } else {
         Location loc = block.getLocation();
         @Nullable Player player = playerSpawners.getPlayer();
         // The trust, per-player and per-chunk checks only apply when silkTouched is true; with
         // false, a null player is accepted and no check message is sent. Each failed check
         // returns null without cancelling e.
         if (silkTouched) {
            // All three checks below message or measure the player, so a silk touch claim without
            // an online player stops here with a NullPointerException.
            Objects.requireNonNull(player, "Player cant be null");
            if (!ProtectionManager.getInstance().isTrustedAt(playerSpawners.getUUID(), loc, true, true)) {
               playerSpawners.sendMessage("spawner.convert.untrusted");
               return null;
            }

            // The per-player cap comes from PlayerUtil.getPlayerValue on the uspawners.spawners
            // node, and reaching it already blocks: with max 5, a player owning 5 is refused while
            // one owning 4 passes.
            if (!UpgradeableSpawners.getInstance().getConfiguration().getBoolean("spawner.vanilla.claim.ignore-max")) {
               int max = PlayerUtil.getPlayerValue(player, "uspawners.spawners");
               if (playerSpawners.getSpawnerCount() >= max) {
                  playerSpawners.sendMessage("creation.max", new String[]{"{max}"}, new String[]{String.valueOf(max)});
                  return null;
               }
            }

            // A limit of zero or below turns the per-chunk cap off. Chunk coordinates are block
            // coordinates shifted right by four, which floors division by 16: block X 35 is chunk
            // 2 and block X -1 is chunk -1. A chunk with no stored data counts as having room.
            int maxPerChunk = SpawnerConfig.getInstance().getInt("limit.max-per-chunk");
            if (maxPerChunk > 0) {
               ChunkData data = UpgradeableSpawners.getInstance().getDatabase().getChunkData(loc.getWorld(), loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
               if (data != null && data.getSpawnerCount() >= maxPerChunk) {
                  playerSpawners.sendMessage("creation.max-per-chunk", new String[]{"{max}"}, new String[]{String.valueOf(maxPerChunk)});
                  return null;
               }
            }
         }

         // An existing record is kept and only re-owned; a new record is built only when the block
         // has none and its state is not already marked as an upgradeable spawner.
         SpawnerImpl spawner = UpgradeableSpawners.getInstance().getDatabase().getSpawner(block);
         if (spawner == null) {
            CreatureSpawner cs = (CreatureSpawner)block.getState();
            if (!SpawnerItems.isUpgradeableSpawner(cs)) {
               // The entity comes from entityType when given, else from the type the block already
               // spawns; bought entities start empty and the levels map is a new HashMap copied
               // from the configured defaults, so upgrades to this record do not write into the
               // defaults map.
               SpawnerImpl created = new SpawnerImpl(
                  worldSpawners,
                  loc,
                  playerSpawners,
                  UpgradeableSpawners.getInstance()
                     .getEntityConfiguration()
                     .getEntity(entityType == null ? cs.getSpawnedType() : entityType, false),
                  new ArrayList(),
                  new HashMap(UpgradeableSpawners.getInstance().getConfiguration().getDefaultLevels())
               );
               // A listener cancelling SpawnerCreateEvent also cancels the event that triggered
               // the claim, and nothing is stored.
               if (PluginHelper.callEvent(new SpawnerCreateEvent(playerSpawners, created))) {
                  e.setCancelled(true);
                  return null;
               }

               // The record joins its chunk before activation, is saved only when activateSpawner
               // reports true, and gets its delayed status refresh last.
               created.addToChunkSpawners();
               if (created.activateSpawner(true, true)) {
                  created.save();
               }

               scheduleRefresh(created);
            }
         } else {
            // Claiming a block that already has a record only moves ownership to the claiming
            // player; no SpawnerCreateEvent is fired for it.
            spawner.setOwner(playerSpawners.getUUID());
         }

         // Sent for each path reaching here with an online player, whether a record was created,
         // re-owned, or neither.
         if (player != null) {
            playerSpawners.sendMessage("spawner.convert.success");
         }

         return spawner;
      }
   }

   /**
    * First break pass: for a tracked spawner it either cancels the break for a player lacking
    * delete access, or strips vanilla drops and experience and stores the silk touch result
    * without messages. The field is reset first so a result from an earlier break never carries
    * over, and untracked blocks leave it false. Because ignoreCancelled is true on both passes, a
    * cancel here keeps onSpawnerBreak from running.
    */
   @EventHandler(
      priority = EventPriority.LOW,
      ignoreCancelled = true
   )
   public void onBlockBreak(BlockBreakEvent event) {
      this.silkTouched = false;
      SpawnerImpl spawner = this.database.getSpawner(event.getBlock());
      if (spawner != null) {
         Player player = event.getPlayer();
         if (!spawner.checkManagementSetting(player, ManagementFlag.DELETE, false)) {
            event.setCancelled(true);
            this.database.getPlayerSpawners(player).sendMessage("no-access.delete", new String[]{"{owner}"}, new String[]{spawner.getOwnerName()});
         } else {
            event.setDropItems(false);
            event.setExpToDrop(0);
            this.silkTouched = this.checkSilkTouch(this.database.getPlayerSpawners(player), false);
         }
      }
   }

   /**
    * Second break pass. For a tracked spawner, an item drops only with an allowed tool plus either
    * a won silk touch roll when silk touch is enabled, or the uspawners.drop-item permission when
    * it is not; the record is deleted either way and delete receives the drop decision. An
    * untracked vanilla spawner becomes an item only through the vanilla silk touch setting and a
    * won roll.
    */
   @EventHandler(
      priority = EventPriority.HIGHEST,
      ignoreCancelled = true
   )
   public void onSpawnerBreak(BlockBreakEvent event) {
      Block block = event.getBlock();
      if (block.getType() == Material.SPAWNER) {
         SpawnerImpl spawner = this.database.getSpawner(block.getLocation());
         Player player = event.getPlayer();
         PlayerSpawners playerSpawner = this.database.getPlayerSpawners(event.getPlayer());
         if (spawner != null) {
            boolean dropItem;
            if (hasBreakTool(player, true)) {
               if (isSilkTouchEnabled()) {
                  dropItem = this.rollSilkTouch(playerSpawner, true);
               } else {
                  dropItem = player.hasPermission("uspawners.drop-item");
               }
            } else {
               dropItem = false;
            }

            spawner.delete(playerSpawner, SpawnerDeleteEvent.Reason.PLAYER, false, dropItem);
            event.setDropItems(false);
            event.setExpToDrop(0);
            this.database.getPlayerSpawners(player).sendMessage("spawner.deleted");
         } else if (isSilkTouchEnabled()
            && SpawnerConfig.getInstance().getBoolean("spawner.silktouch.vanilla")
            && this.rollSilkTouch(playerSpawner, true)) {
            event.setDropItems(false);
            event.setExpToDrop(0);
            // The item is built from the block's current state and handed to the player's
            // inventory through ItemUtil.giveItems, since block drops were turned off just above.
            ItemStack item = this.createSpawnerItem((CreatureSpawner)block.getState());
            ItemUtil.giveItems(player.getInventory(), item, 1);
         }
      }
   }

   /**
    * Two stages: checkSilkTouch must pass, then a random roll against the configured percentage.
    * Math.random gives values in [0, 1), so chance 25 succeeds when the draw is below 0.25, about
    * one break in four; chance 100 always succeeds and chance 0 never does. A lost roll reports
    * the chance rounded to two decimals when message is true.
    */
   private boolean rollSilkTouch(PlayerSpawners playerSpawner, boolean message) {
      SpawnerConfig config = SpawnerConfig.getInstance();
      if (this.checkSilkTouch(playerSpawner, message)) {
         double chance = config.getDouble("spawner.silktouch.chance");
         if (!(Math.random() < chance / 100.0)) {
            if (message) {
               playerSpawner.sendMessage("silk.chance", new String[]{"{chance}"}, new String[]{String.valueOf(EconomySetup.roundToTwoDecimals(chance))});
            }

            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Only spawner blocks whose item has meta are handled. Upgradeable items go through world,
    * ownership, limit and creation checks; other spawner items are either refused, claimed after a
    * delay, or given back the entity type stored on them.
    */
   @EventHandler(
      priority = EventPriority.HIGHEST,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent e) {
      Block block = e.getBlockPlaced();
      if (block.getType() == Material.SPAWNER) {
         ItemStack item = e.getItemInHand();
         ItemMeta meta = item.getItemMeta();
         if (meta != null) {
            SpawnerConfig config = SpawnerConfig.getInstance();
            if (SpawnerItems.isUpgradeableSpawnerItem(meta)) {
               WorldSpawners spawnerWorld = this.database.getWorldSpawners(block.getWorld());
               // A world without stored spawner data, or one disabled in configuration, refuses
               // placement with the creation.world message.
               if (spawnerWorld != null && UpgradeableSpawners.getInstance().getConfiguration().isWorldEnabled(spawnerWorld.getWorld())) {
                  Player player = e.getPlayer();
                  UUID uuid = player.getUniqueId();
                  // With only-owner on, the owner UUID stored on the item must match the placer
                  // unless they hold the bypass permission; the refusal names the owner looked up
                  // in the data store.
                  if (config.getBoolean("spawner.only-owner")) {
                     UUID ownerUuid = SpawnerItems.getOwnerUuid(meta);
                     if (!ownerUuid.equals(uuid) && !player.hasPermission("uspawner.bypass.ownership")) {
                        e.setCancelled(true);
                        this.database
                           .getPlayerSpawners(player)
                           .sendMessage(
                              "creation.owner", new String[]{"{owner}"}, new String[]{UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(ownerUuid)}
                           );
                        return;
                     }
                  }

                  PlayerSpawners playerSpawners = this.database.getPlayerSpawners(player);
                  // Same cap rule as in claimSpawner: placement is refused once the owned count
                  // reaches the permission value.
                  int max = PlayerUtil.getPlayerValue(e.getPlayer(), "uspawners.spawners");
                  if (playerSpawners.getSpawnerCount() >= max) {
                     e.setCancelled(true);
                     playerSpawners.sendMessage("creation.max", new String[]{"{max}"}, new String[]{String.valueOf(max)});
                  } else {
                     Location location = block.getLocation();
                     int maxPerChunk = config.getInt("limit.max-per-chunk");
                     if (maxPerChunk > 0) {
                        ChunkData data = this.database.getChunkData(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
                        if (data != null && data.getSpawnerCount() >= maxPerChunk) {
                           e.setCancelled(true);
                           playerSpawners.sendMessage("creation.max-per-chunk", new String[]{"{max}"}, new String[]{String.valueOf(maxPerChunk)});
                           return;
                        }
                     }

                     // CreationCheck runs after the limit checks and cancels without sending a
                     // message from this handler.
                     if (!CreationCheck.canCreate(playerSpawners, block.getLocation())) {
                        e.setCancelled(true);
                     } else {
                        // Levels, entity type and bought entities are all read back from the
                        // item's meta, so a spawner placed again keeps the upgrades stored on its
                        // item.
                        HashMap<UpgradeType, Level> levels = SpawnerItems.getLevels(meta);
                        SpawnerImpl spawner = new SpawnerImpl(
                           spawnerWorld,
                           block.getLocation(),
                           this.database.getPlayerSpawners(player),
                           UpgradeableSpawners.getInstance()
                              .getEntityConfiguration()
                              .getEntity(SpawnerItems.getEntityType(meta), false),
                           SpawnerItems.getBoughtEntities(meta),
                           levels
                        );
                        if (PluginHelper.callEvent(new SpawnerCreateEvent(playerSpawners, spawner))) {
                           e.setCancelled(true);
                        } else {
                           // Finalising waits 100 milliseconds; the task re-checks both the
                           // event's cancelled flag and that the block still holds a spawner state
                           // before storing anything, and otherwise only logs the player's name.
                           UpgradeableSpawnersCore.getScheduler().runTaskAtLocationLater(block.getLocation(), () -> {
                              if (!e.isCancelled() && block.getState() instanceof CreatureSpawner) {
                                 // An entity count of zero or below keeps the record's default
                                 // spawned amount.
                                 int spawned = SpawnerItems.getEntityCount(meta);
                                 if (spawned > 0) {
                                    spawner.setSpawnedAmount(spawned);
                                 }

                                 spawner.addToChunkSpawners();
                                 if (spawner.activateSpawner(true, true)) {
                                    spawner.save();
                                 }

                                 // The status refresh is scheduled only when the record resolved a
                                 // chunk.
                                 if (spawner.getChunk() != null) {
                                    scheduleRefresh(spawner);
                                 }

                                 playerSpawners.sendMessage("spawner.created");
                              } else {
                                 UpgradeableSpawners.getInstance()
                                    .getLogger()
                                    .info("Spawner placement has been cancelled by a 3rd party plugin. Player: " + player.getName());
                              }
                           }, 100L, TimeUnit.MILLISECONDS);
                        }
                     }
                  }
               } else {
                  e.setCancelled(true);
                  this.database.getPlayerSpawners(e.getPlayer()).sendMessage("creation.world", new String[]{"{world}"}, new String[]{block.getWorld().getName()});
               }
            } else {
               // Vanilla spawner items: with claiming and vanilla placing both off and no bypass
               // permission the place is refused; when claiming is on, the vanilla placing flag is
               // not consulted.
               boolean claimEnabled = config.getBoolean("spawner.vanilla.claim.enabled");
               if (!claimEnabled && !config.getBoolean("spawner.vanilla.placing") && !e.getPlayer().hasPermission("uspawners.bypass.vanilla.place")) {
                  this.database.getPlayerSpawners(e.getPlayer()).sendMessage("no-access.vanilla.place");
                  e.setCancelled(true);
               } else if (claimEnabled) {
                  WorldSpawners world = this.database.getWorldSpawners(block.getWorld());
                  if (world != null) {
                     // Claiming waits 200 milliseconds, then skips if the place was cancelled or
                     // the chunk is not loaded; the block is fetched again from the world, and the
                     // entity type comes from the block state stored in the item's meta.
                     UpgradeableSpawnersCore.getScheduler().runTaskAtLocationLater(block.getLocation(), () -> {
                        if (!e.isCancelled()) {
                           if (world.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4)) {
                              CreatureSpawner state = (CreatureSpawner)((BlockStateMeta)meta).getBlockState();
                              Block blockAfterPlacement = world.getWorld().getBlockAt(block.getX(), block.getY(), block.getZ());
                              // Passing true applies the trust, per-player and per-chunk checks
                              // inside claimSpawner.
                              claimSpawner(e, this.database.getPlayerSpawners(e.getPlayer()), world, blockAfterPlacement, true, state.getSpawnedType());
                           }
                        }
                     }, 200L, TimeUnit.MILLISECONDS);
                  }
               } else {
                  // With placing allowed and claiming off, the entity that createSpawnerItem
                  // stored under the entity key is written back onto the placed block; a missing
                  // key leaves the block as placed, and a name EntityType.valueOf rejects ends the
                  // handler without changes.
                  PersistentDataContainer persistentDataContainer = meta.getPersistentDataContainer();
                  NamespacedKey namespacesKey = SpawnerConfig.getInstance().getKey("entity");
                  if (persistentDataContainer.has(namespacesKey)) {
                     EntityType entityType;
                     try {
                        entityType = EntityType.valueOf(persistentDataContainer.get(namespacesKey, PersistentDataType.STRING));
                     } catch (IllegalArgumentException ex) {
                        return;
                     }

                     CreatureSpawner state = (CreatureSpawner)block.getState();
                     state.setSpawnedType(entityType);
                     state.update();
                  }
               }
            }
         }
      }
   }

   /**
    * Acts on tracked spawners not held by the reserved UUID. Off-hand clicks are cancelled, so
    * each click is handled once, for the main hand.
    */
   @EventHandler(
      priority = EventPriority.LOW,
      ignoreCancelled = true
   )
   public void onPlayerInteract(PlayerInteractEvent event) {
      Block block = event.getClickedBlock();
      if (block != null) {
         if (block.getType() == Material.SPAWNER) {
            WorldSpawners world = this.database.getWorldSpawners(block.getWorld());
            if (world != null) {
               SpawnerImpl spawner = this.database.getSpawner(block.getLocation());
               if (spawner != null && !spawner.getOwner().equals(AbstractSpawnerManager.RESERVED_UUID)) {
                  if (event.getHand() == EquipmentSlot.OFF_HAND) {
                     event.setCancelled(true);
                  } else {
                     Player player = event.getPlayer();
                     PlayerSpawners playerSpawner = this.database.getPlayerSpawners(player);
                     Action action = event.getAction();
                     if (action == Action.RIGHT_CLICK_BLOCK) {
                        if (spawner.checkManagementSetting(player, ManagementFlag.EDIT, false)) {
                           // Right-clicking with a configured spawner material that maps to a
                           // MobOption is an egg swap: when allowed, the event proceeds and the
                           // record's mob is updated and saved 50 milliseconds later; when not,
                           // the click is cancelled with a message. Either way the menu is not
                           // opened.
                           if (event.getItem() != null && UpgradeableSpawners.getInstance().getConfiguration().isSpawnerMaterial(event.getItem().getType())) {
                              MobOption option = UpgradeableSpawners.getInstance().getEntityConfiguration().getEntityForMaterial(event.getItem().getType());
                              if (option != null) {
                                 if (UpgradeableSpawners.getInstance().getConfiguration().getBoolean("spawner.vanilla.egg")) {
                                    UpgradeableSpawnersCore.getScheduler().runTaskAtLocationLater(block.getLocation(), () -> {
                                       spawner.setMobOption(option);
                                       spawner.save();
                                       playerSpawner.sendMessage("spawner.egg");
                                    }, 50L, TimeUnit.MILLISECONDS);
                                 } else {
                                    event.setCancelled(true);
                                    playerSpawner.sendMessage("no-access.vanilla.egg");
                                 }

                                 return;
                              }
                           }

                           // Any other right click by a player with edit access opens the manage
                           // menu instead of the vanilla interaction.
                           event.setCancelled(true);
                           openManageMenu(playerSpawner, spawner);
                        } else {
                           event.setCancelled(true);
                           playerSpawner.sendMessage("no-access.upgrade", new String[]{"{owner}"}, new String[]{spawner.getOwnerName()});
                        }
                     } else if (action == Action.LEFT_CLICK_BLOCK) {
                        if (!spawner.checkManagementSetting(player, ManagementFlag.DELETE, false)) {
                           event.setCancelled(true);
                           playerSpawner.sendMessage("no-access.delete", new String[]{"{owner}"}, new String[]{spawner.getOwnerName()});
                        } else if (hasBreakTool(player, true)) {
                           this.silkTouched = false;
                           this.checkSilkTouch(playerSpawner, true);
                        }
                     }
                  }
               } else if (!isSilkTouchEnabled() && UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("spawner.vanilla.claim.enabled")) {
                  claimSpawner(event, this.database.getPlayerSpawners(event.getPlayer()), world, block, true, null);
               }
            }
         }
      }
   }

   /**
    * Reads the main-hand material, or null when the player has no equipment, and asks
    * SpawnerConfig whether it is allowed; on refusal the allowed tool names are sent when message
    * is true.
    */
   private static boolean hasBreakTool(Player player, boolean message) {
      EntityEquipment eq = player.getEquipment();
      Material tool = eq != null ? eq.getItemInMainHand().getType() : null;
      if (!SpawnerConfig.getInstance().isAllowedTool(tool)) {
         if (message) {
            UpgradeableSpawners.getInstance()
               .getDatabase()
               .getPlayerSpawners(player)
               .sendMessage("general.break-tool", new String[]{"{tools}"}, new String[]{SpawnerConfig.getInstance().getAllowedToolNames()});
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Bedrock menu users get MainMenu and everyone else SpawnerMenu, each opened through openAsync;
    * claiming and clicking both come through here.
    */
   public static void openManageMenu(AbstractPlayerData playerData, SpawnerImpl spawner) {
      if (UpgradeableSpawnersCore.getInstance().getMenuBuilder().isBedrockMenuUser(playerData.getPlayer())) {
         new MainMenu(playerData, spawner).openAsync();
      } else {
         new SpawnerMenu(playerData, spawner).openAsync();
      }
   }

   /**
    * Copies the block state into BlockStateMeta and stores the entity type name in persistent data
    * under the entity key, which onBlockPlace reads back with EntityType.valueOf. A block with no
    * spawned type yields a plain spawner item with neither state nor key.
    */
   private ItemStack createSpawnerItem(CreatureSpawner cs) {
      @Nullable EntityType type = cs.getSpawnedType();
      ItemStack item = new ItemStack(Material.SPAWNER);
      if (type != null) {
         ItemMeta meta = item.getItemMeta();
         ((BlockStateMeta)meta).setBlockState(cs);
         PersistentDataContainer persistentDataContainer = meta.getPersistentDataContainer();
         persistentDataContainer.set(SpawnerConfig.getInstance().getKey("entity"), PersistentDataType.STRING, type.toString());
         item.setItemMeta(meta);
      }

      return item;
   }

   /**
    * Shared by the break passes and the left-click warning, and false whenever silk touch is
    * disabled. The enchantment test passes when silkTouched already holds a success from the LOW
    * break pass, when the main-hand silk touch level reaches spawner.silktouch.min-level, or when
    * the player has the DELETE bypass permission; with min-level 1, an unenchanted tool at level 0
    * fails. After that, the uspawners.silktouch permission or the same bypass is still required.
    */
   private boolean checkSilkTouch(PlayerSpawners playerSpawner, boolean message) {
      Player player = playerSpawner.getPlayer();
      if (isSilkTouchEnabled()) {
         boolean bypass = player.hasPermission(ManagementFlag.DELETE.getBypassPermission());
         SpawnerConfig config = SpawnerConfig.getInstance();
         if (!this.silkTouched && (player.getEquipment() == null || player.getEquipment().getItemInMainHand().getEnchantmentLevel(Enchantment.SILK_TOUCH) < config.getInt("spawner.silktouch.min-level")) && !bypass) {
            if (message) {
               playerSpawner.sendMessage("silk.enchantment", new String[]{"{level}"}, new String[]{String.valueOf(config.getInt("spawner.silktouch.min-level"))});
            }

            return false;
         } else {
            if (!bypass && !player.hasPermission("uspawners.silktouch")) {
               if (message) {
                  playerSpawner.sendMessage("silk.permission", new String[]{"{permission}"}, new String[]{"uspawners.silktouch"});
               }

               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }
}
