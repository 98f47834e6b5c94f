/*
 * Periodic task, started by its own constructor, that drives each online player's chunk-scanner
 * visualisations. Every pass drops async scanners, runs synchronous ones that accept the player's
 * current world and are ready, then adds the interval to each remaining scanner's processed count.
 */
package me.selsarel.upgradeablespawners.tasks;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.ExecutorTask;
import me.selsarel.upgradeablespawners.core.scanner.ChunkScanner;

public class VisualisationTask extends ExecutorTask {
    /**
     * Builds both 1000 constructor arguments and is the amount passed to addProcessed, so changing
     * it keeps the two in step.
     */
    private static final int TICK_INTERVAL = 1;

    public VisualisationTask() {
        super(TICK_INTERVAL * 1000 ,TICK_INTERVAL * 1000);
        start();
    }

    @Override
    public void run() {
        try {
            for (AbstractPlayerData data : UpgradeableSpawnersCore.getInstance().getStorage().getPlayers()) {
                if (!data.isOnline()) {
                    continue;
                }

                try {
                    for (ChunkScanner visualisation : data.getVisualisations()) {
                        if (visualisation.isAsync()) {
                            // Async scanners are removed rather than run, and their processed
                            // count is not advanced.
                            data.removeVisualisation(visualisation, true);
                            continue;
                        }

                        if (visualisation.acceptsWorld(data.getPlayer().getWorld()) && visualisation.isReady()) {
                            visualisation.run();
                            visualisation.markRun();
                        }

                        // Counted on every pass, whether or not the scanner ran.
                        visualisation.addProcessed(TICK_INTERVAL);
                    }
                } catch (Throwable e) {
                    // An error for one player is reported and the loop moves on to the next
                    // player.
                    handleError(e, "Failed to diplay visualisations for player: " + data.getUUID());
                }
            }
        } catch (Throwable throwable) {
            handleError(throwable, "Failed to run visualisation task.");
        }
    }
}
