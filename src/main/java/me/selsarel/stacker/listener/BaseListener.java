package me.selsarel.stacker.listener;

import me.selsarel.spawn.EntitySpawner;
import me.selsarel.stacking.stacker.WorldManager;
import me.selsarel.stacking.StackingPlugin;

public abstract class BaseListener {
    protected final WorldManager worlds;
    protected final EntitySpawner services;

    public BaseListener() {
        StackingPlugin plugin = StackingPlugin.getInstance();
        worlds = plugin.getStacker();
        services = plugin.getStackerApi();
    }
}
