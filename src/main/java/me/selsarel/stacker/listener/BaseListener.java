/*
 * Shared base that gives every listener the plugin's world manager and entity spawner.
 */
package me.selsarel.stacker.listener;

import me.selsarel.spawn.EntitySpawner;
import me.selsarel.stacking.stacker.WorldManager;
import me.selsarel.stacking.StackingPlugin;

public abstract class BaseListener {
    protected final WorldManager worlds;
    protected final EntitySpawner entitySpawner;

    /**
     * Both fields are read once from the plugin singleton here, so listeners must be created after
     * the plugin has them ready.
     */
    public BaseListener() {
        StackingPlugin plugin = StackingPlugin.getInstance();
        worlds = plugin.getStacker();
        entitySpawner = plugin.getStackerApi();
    }
}
