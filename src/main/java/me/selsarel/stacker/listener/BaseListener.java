package me.selsarel.stacker.listener;

import me.selsarel.stacker.api.StackerApi;
import me.selsarel.stacking.stacker.WorldManager;
import me.selsarel.stacking.StackingPlugin;

public abstract class BaseListener {
    protected final WorldManager worlds;
    protected final StackerApi services;

    public BaseListener() {
        StackingPlugin plugin = StackingPlugin.getInstance();
        worlds = plugin.getStacker();
        services = plugin.getStackerApi();
    }
}
