/*
 * Bootstraps entity and item stacking as one shared instance created through initialize, which
 * builds a Bukkit stack handler, a WorldManager over it, an EntityStacker over that, and the
 * stacking config. onEnable must follow initialize: it loads worlds, registers world, chunk and
 * entity listeners plus optional spawner and item listeners, sets the global stack size cap and,
 * except on Folia, may start the merge task. onDisable undoes only the listener registrations.
 * Other classes reach the config and stacker through getInstance.
 */
package me.selsarel.stacking;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.spawn.EntitySpawner;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.platform.ServerType;
import me.selsarel.stacking.rules.StackingRules;
import me.selsarel.stacking.config.StackingConfig;
import me.selsarel.stacking.stacker.EntityStacker;
import me.selsarel.stacking.stacker.WorldManager;
import me.selsarel.stacker.handler.StackHandler;
import me.selsarel.stacking.handler.bukkit.BukkitStackHandler;
import me.selsarel.stacker.listener.ChunkListener;
import me.selsarel.stacker.listener.EntityListener;
import me.selsarel.stacker.listener.ItemListener;
import me.selsarel.stacker.listener.SpawnerListener;
import me.selsarel.stacker.listener.WorldLoadListener;
import me.selsarel.stacker.stack.entity.EntityStack;
import me.selsarel.stacker.task.EntityMergeTask;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class StackingPlugin {
    /**
     * Set once by initialize and null until then; EntityStacker.getSettings and EntitySpawnUtil
     * read the config through it, so they need initialize to have run.
     */
    private static StackingPlugin instance;
    private final Plugin plugin;
    /**
     * Every listener passed to registerListeners, kept so onDisable can unregister exactly those
     * and no others.
     */
    private final Collection<Listener> listeners = new ArrayList<>();
    private final WorldManager stacker;
    private final EntitySpawner stackerApi;
    private final StackingRules rules;
    private final StackingConfig config;
    private final StackHandler api;

    public StackHandler getApi() {
        return api;
    }

    public EntitySpawner getStackerApi() {
        return stackerApi;
    }

    /**
     * Builds the chain in dependency order: the Bukkit handler feeds the WorldManager, which the
     * EntityStacker wraps; the config file is loaded by its own constructor here.
     */
    private StackingPlugin(@NotNull final Plugin plugin,
                           @NotNull final String dir,
                           @NotNull final String name,
                           @NotNull final StackingRules rules) {
        this.plugin = plugin;
        this.api = new BukkitStackHandler(plugin);
        this.stacker = new WorldManager(api);
        this.stackerApi = new EntityStacker(stacker);
        this.config = new StackingConfig(plugin, dir, name);
        this.rules = rules;
    }

    public StackingRules getRules() {
        return rules;
    }

    public StackingConfig getConfig() {
        return config;
    }

    public static StackingPlugin getInstance() {
        return instance;
    }

    public static StackingPlugin initialize(@NotNull final Plugin plugin,
                                            @NotNull final StackingRules rules) {
        return initialize(plugin, "stacking", "[Stacking]", rules);
    }

    /**
     * A second call throws IllegalStateException, so only one instance can exist while the static
     * field is set.
     */
    public static StackingPlugin initialize(@NotNull final Plugin plugin,
                                            @NotNull final String dir,
                                            @NotNull final String name,
                                            @NotNull final StackingRules rules) {
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        }

        instance = new StackingPlugin(plugin, dir, name, rules);
        return instance;
    }

    public WorldManager getStacker() {
        return stacker;
    }

    /**
     * Unregisters each collected listener from every handler list and empties the collection, so a
     * later onEnable starts with none registered.
     */
    public void onDisable() {
        listeners.forEach(HandlerList::unregisterAll);
        listeners.clear();
    }

    public void onEnable() {
        // When entity.stacking.enabled is false, nothing is loaded or registered and no merge task
        // starts.
        if (!config.isAllowed()) {
            return;
        }

        this.stacker.loadWorlds();
        this.registerListeners(new WorldLoadListener(), new ChunkListener(), new EntityListener());

        if (config.getBoolean("entity.stacking.vanilla")) {
            this.registerListeners(new SpawnerListener());
        }

        if (config.getBoolean("entity.stacking.item")) {
            this.registerListeners(new ItemListener());
        }

        // The cap goes into a static field shared by all stacks: max-size 64 caps each stack at
        // 64, while 0 or a negative value leaves stacks unbounded at Integer.MAX_VALUE.
        int maxSize = config.getInt("entity.stacking.max-size");

        if (maxSize > 0) {
            EntityStack.MAX_STACK_SIZE = maxSize;
        } else {
            EntityStack.MAX_STACK_SIZE = Integer.MAX_VALUE;
        }

        // The repeating merge task is never started on Folia; elsewhere a missing or zero interval
        // also leaves it unstarted.
        if (UpgradeableSpawnersCore.getPlatform().getType() != ServerType.FOLIA) {
            long mergeInterval = config.hasTime("entity.stacking.merge.interval") ? config.getTime("entity.stacking.merge.interval") : 0L;

            if (mergeInterval > 0L) {
                new EntityMergeTask(mergeInterval);
            }
        }

        UpgradeableSpawnersCore.info("Entity stacking capability enabled.");
    }

    private void registerListeners(Listener... listeners) {
        for (Listener listener : listeners) {
            Bukkit.getPluginManager().registerEvents(listener, plugin);
            this.listeners.add(listener);
        }
    }
}
