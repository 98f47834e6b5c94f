/*
 * Keeps one stack manager per world, keyed by world UUID, and uses the handler to decide which
 * entities stack and to build their stacks. Lookups create a stack on demand and can register it.
 * getOrCreateStack also checks the plugin rules, then falls back to a default stack whose amount
 * comes from an item's count or is 1. Calls for worlds that have no manager do nothing or return
 * null.
 */
package me.selsarel.stacking.stacker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.stacker.handler.StackHandler;
import me.selsarel.stacker.handler.data.StackAmount;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.stack.manager.StackManager;
import me.selsarel.stacker.stack.entity.EntityStack;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldManager {
    protected final StackHandler handler;
    /**
     * Only worlds registered through loadWorld appear here.
     */
    protected final Map<UUID, StackManager> worldStacks = new HashMap<>();

    public WorldManager(@NotNull StackHandler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing when the entity's world has no manager, so the handler is told only about
     * stacks that were actually registered.
     */
    public final void addEntity(@NotNull EntityStack stack) {
        StackManager stacks = getWorldStacks(stack.getEntity().getWorld());

        if (stacks != null) {
            stacks.add(stack);
            handler.onStackAdded(stack);
        }
    }

    public void removeEntity(@NotNull EntityStack stack) {
        StackManager stacks = getWorldStacks(stack.getEntity().getWorld());

        if (stacks != null) {
            stacks.remove(stack.getUUID());
            handler.onStackRemoved(stack);
        }
    }

    @Nullable
    public final EntityStack getOrCreateStack(@NotNull Entity entity, boolean add) {
        if (!StackingPlugin.getInstance().getRules().isStackable(entity))
            return null;

        EntityStack stack = getStack(entity, add);

        if (stack == null) {
            // Used only when the handler produced no stack. An item stack of 16 starts at amount
            // 16, and any other entity starts at 1.
            stack = EntityStack.create(entity, entity instanceof Item ? new StackAmount(((Item) entity).getItemStack().getAmount()) : StackAmount.defaultAmount());

            if (add)
                addEntity(stack);
        }

        return stack;
    }

    @Nullable
    public final EntityStack getStack(@NotNull Entity entity, boolean add) {
        if (isStackable(entity)) {
            StackManager list = getWorldStacks(entity.getWorld());

            if (list != null) {
                EntityStack stack = list.getEntry(entity.getUniqueId());

                if (stack == null) {
                    stack = handler.createStack(entity);

                    if (stack != null && add) {
                        list.add(stack);
                    }
                }

                return stack;
            }
        }

        return null;
    }

    @Nullable
    public StackManager getWorldStacks(@NotNull World world) {
        return worldStacks.get(world.getUID());
    }

    /**
     * Returns the map's live values view rather than a copy.
     */
    public Collection<StackManager> getAllWorldStacks() {
        return worldStacks.values();
    }

    public void loadWorld(@NotNull World world) {
        // Worlds that are already loaded or disabled by the rules are skipped, so registerWorld's
        // duplicate check never fails through this path.
        if (!isWorldLoaded(world) && StackingPlugin.getInstance().getRules().isEnabledIn(world))
            registerWorld(new StackManager(world));
    }

    public boolean isWorldLoaded(World world) {
        return worldStacks.containsKey(world.getUID());
    }

    public void loadWorlds() {
        for (World world : Bukkit.getWorlds()) {
            loadWorld(world);
        }
    }

    protected final boolean isStackable(@NotNull Entity entity) {
        return handler.isStackable(entity);
    }

    /**
     * Throws if the world's UUID is already registered, so existing stacks are never silently
     * replaced.
     */
    private void registerWorld(StackManager stacks) {
        UUID world = stacks.getWorld().getUID();
        if (this.worldStacks.containsKey(world)) {
            throw new IllegalStateException("World already loaded: " + stacks.getWorld().getName());
        }

        this.worldStacks.put(world, stacks);
    }
}
