package me.selsarel.upgradeablespawners.listeners;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;
import me.selsarel.upgradeablespawners.tracker.RedstoneSettings;
import me.selsarel.upgradeablespawners.util.SpawnerItems;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;

/**
 * Spawning of the spawners: chunk and world load, chunk unload, redstone changes, the spawns of the spawner blocks
 * and the experience of spawner mobs.
 */
public class SpawningListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(ChunkLoadEvent event) {
        this.database.handleChunkLoad(event.getChunk());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkUnload(ChunkUnloadEvent event) {
        Chunk chunk = event.getChunk();
        ChunkData data = this.database.getChunkData(chunk.getWorld(), chunk.getX(), chunk.getZ());

        // Chunks without data have nothing to pause.
        if (data != null) {
            data.updateStatus(SpawnerStatus.PAUSED_CHUNK_UNLOADED);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldLoad(WorldLoadEvent event) {
        // Only enabled worlds without spawner data are loaded here.
        if (this.database.getWorldSpawners(event.getWorld()) == null
                && UpgradeableSpawners.getInstance().getConfiguration().isWorldEnabled(event.getWorld())) {
            this.database.loadWorld(event.getWorld(), true).saveAndUnloadAll();
        }
    }

    /**
     * Neighbour changes of a spawner block: with optimization.redstone.pause-on-signal a signal pauses the spawner and
     * its end resumes it.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPhysics(BlockPhysicsEvent event) {
        // Cheap checks first, since physics events fire for every neighbour change.
        if (!RedstoneSettings.pauseOnSignal || event.getBlock().getType() != Material.SPAWNER) {
            return;
        }

        SpawnerImpl spawner = this.database.getSpawner(event.getBlock());
        // Status is evaluated only while the spawner's chunk is loaded.
        if (spawner != null && spawner.getChunk() != null && spawner.isChunkLoaded()) {
            spawner.setStatusAfterEvaluation(false, false);
        }
    }

    /**
     * An upgradeable spawner block spawns through its spawner, which spawns the amount of its level; the plug-in's
     * own spawns (marked as spawned by a spawner) lose their AI with limit.remove-ai. Vanilla spawners spawn with
     * spawner.vanilla.spawn and are claimed with spawner.vanilla.claim.on-spawn.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onSpawnerSpawn(SpawnerSpawnEvent event) {
        Entity entity = event.getEntity();
        // The plug-in's own spawns come back through this event; they are at most frozen and never
        // spawned from again.
        if (SpawnerItems.isSpawnedBySpawner(entity)) {
            if (SpawnerImpl.isAiRemoved(entity.getType())) {
                SpawnerItems.freezeEntity(entity);
            }
            return;
        }

        CreatureSpawner creatureSpawner = event.getSpawner();
        SpawnerImpl spawner = this.database.getSpawner(creatureSpawner.getLocation());

        if (spawner == null) {
            SpawnerConfig config = SpawnerConfig.getInstance();
            WorldSpawners world = this.database.getWorldSpawners(creatureSpawner.getWorld());

            if (world == null) {
                return;
            }

            // With vanilla spawning off, spawners without a database entry never spawn.
            if (!config.isVanillaSpawn()) {
                event.setCancelled(true);
            } else if (config.isVanillaClaimOnSpawn()) {
                // Claimed for the default owner without trust or limit checks.
                SpawnerBlockListener.claimSpawner(event, this.database.getDefaultOwner(), world, creatureSpawner.getBlock(), false, event.getEntityType());
            }
            return;
        }

        // The vanilla spawn of a registered spawner is always cancelled; the spawner spawns its
        // own entities instead.
        event.setCancelled(true);

        if (spawner.isPaused() || spawner.isNearbyEntitiesLimited()) {
            return; // the interval tracker spawns for spawners limited by the nearby entities
        }

        spawner.spawnAtLocation(event.getLocation());
        // No delay is applied if the spawn paused the spawner.
        if (!spawner.isPaused()) {
            spawner.applySpawnDelay(spawner.getLevel(UpgradeType.SPAWN_INTERVAL).getValue(), true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDeath(EntityDeathEvent event) {
        if (SpawnerItems.isSpawnedBySpawner(event.getEntity())) {
            // Spawner mobs drop the configured experience instead of their own.
            event.setDroppedExp(SpawnerConfig.getInstance().getXpDrop());
        }
    }
}
