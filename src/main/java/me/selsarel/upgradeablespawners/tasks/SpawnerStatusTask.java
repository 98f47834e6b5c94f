package me.selsarel.upgradeablespawners.tasks;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;

/**
 * Every second, for the running chunks that are loaded: pauses the running spawners that reached a limit and resumes
 * the spawners whose automatic pause has ended.
 */
public class SpawnerStatusTask implements Runnable {

    @Override
    public void run() {
        for (WorldSpawners world : UpgradeableSpawners.getInstance().getDatabase().getAllWorldSpawners()) {
            for (ChunkData chunk : world.getChunks()) {
                // Stopped or unloaded chunks are skipped entirely; their spawners keep their
                // status until the chunk is loaded and running again.
                if (chunk.isNotRunning() || !chunk.isChunkLoaded()) {
                    continue;
                }

                try {
                    for (SpawnerImpl spawner : chunk.getSpawners()) {
                        // Paused spawners are not evaluated here; chunk.resume below deals with
                        // them.
                        if (!spawner.isPaused()) {
                            spawner.setStatusAfterEvaluation(false, false);
                        }
                    }

                    if (chunk.hasRunningSpawner()) {
                        chunk.resume();
                    }
                } catch (Throwable e) {
                    UpgradeableSpawnersCore.error("Failed to update the spawners of chunk: " + chunk, e);
                }
            }
        }
    }
}
