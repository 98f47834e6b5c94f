/*
 * Periodically merges nearby stackable mobs and dropped items into entity stacks. Each run
 * collects living entities and dropped items from every world that has a stack manager. Then, in a
 * scheduler task, it drops entities the stacking rules reject, groups the rest by entity type and
 * merges each group. Within a group, each entity's stack pulls in others within 5 blocks until
 * full; fully absorbed entities are removed and partly absorbed stacks shrink.
 */
package me.selsarel.stacker.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.core.util2.BlockUtil;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.scheduling.Procedure;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacking.rules.StackingRules;
import me.selsarel.stacker.stack.entity.EntityStack;
import me.selsarel.stacker.stack.entity.ItemEntityStack;
import me.selsarel.stacker.stack.manager.StackManager;
import me.selsarel.stacking.stacker.WorldManager;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;

public class EntityMergeTask extends Procedure {
    private static final int MERGE_RADIUS = 5;

    public EntityMergeTask(long interval) {
        // Delay and period are both interval * 20 ticks, so an interval of 3 gives 60; the task
        // starts on construction.
        super(interval * 20, interval * 20);
        start();
    }

    protected final Map<World, Collection<Entity>> collectEntitiesByWorld() {
        Map<World, Collection<Entity>> entries = new HashMap<>();

        for (StackManager manager : StackingPlugin.getInstance().getStacker().getAllWorldStacks()) {
            World world = manager.getWorld();
            entries.put(world, world.getEntities().stream().filter(e -> (e instanceof LivingEntity) || (e.getType() == EntityType.DROPPED_ITEM)).collect(Collectors.toList()));
        }

        return entries;
    }

    protected Map<EntityType, Collection<Entity>> groupByType(Collection<Entity> entries) {
        StackingRules rules = StackingPlugin.getInstance().getRules();
        // Removes rejected entities from the passed collection itself.
        entries.removeIf(e -> !rules.isStackable(e));

        Map<EntityType, Collection<Entity>> groups = new HashMap<>();
        entries.forEach(entity -> groups.computeIfAbsent(entity.getType(), e -> new ArrayList<>()).add(entity));

        return groups;
    }

    /**
     * Distances use whole block coordinates. Items must also carry similar ItemStacks, while mobs
     * need only the same type, which groupByType already ensures.
     */
    private static Collection<Entity> findNearby(Entity entity, Collection<Entity> entries) {
        Location location = entity.getLocation();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        Collection<Entity> nearby = new ArrayList<>();
        boolean isItem = entity.getType() == EntityType.DROPPED_ITEM;

        entries.forEach(other -> {
            if (other.getUniqueId().equals(entity.getUniqueId())) return; // No self stacking

            Location loc = other.getLocation();
            double distance = BlockUtil.distance3D(x, y, z, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());

            if (distance <= MERGE_RADIUS) {
                // Casting other to Item holds because a group has one type, so an item's
                // neighbours are items too.
                if (isItem && !ItemEntityStack.isSimilar(((Item) entity).getItemStack(), ((Item) other).getItemStack())) {
                    return;
                }

                nearby.add(other);
            }
        });

        return nearby;
    }

    private void mergeGroup(Collection<Entity> group) {
        WorldManager manager = StackingPlugin.getInstance().getStacker();
        // handled lets the outer loop skip entities already merged away; remaining shrinks the
        // candidates for later findNearby calls.
        Collection<Entity> handled = new HashSet<>();
        Collection<Entity> remaining = new ArrayList<>(group);

        group.forEach(entity -> {
            if (handled.contains(entity)) {
                return;
            }

            EntityStack stack = manager.getOrCreateStack(entity, false);
            if (stack == null) {
                return;
            }

            Collection<Entity> nearby = findNearby(entity, remaining);
            if (nearby.isEmpty()) {
                return;
            }

            // A stack of 140 with a limit of 150 has 10 free.
            int space = stack.getMaxAmount() - stack.getAmount();
            if (space > 0) {
                for (Entity other : nearby) {
                    if (space < 1) {
                        // Leaves only this entity's lambda; the outer forEach goes on to the next
                        // entity.
                        return;
                    }

                    EntityStack otherStack = manager.getOrCreateStack(other, false);
                    int otherAmount = otherStack == null ? 1 : otherStack.getAmount();

                    // With 10 free and another stack of 25, 10 are taken, space reaches 0, and the
                    // other keeps 15.
                    int amount = Math.min(space, otherAmount);
                    if (amount < 1) continue;

                    // merge stack
                    stack.grow(amount);
                    space -= amount;
                    other.getWorld().playEffect(other.getLocation(), Effect.ELECTRIC_SPARK, 1);

                    // merge fully into stack
                    if (amount == otherAmount) {
                        remaining.remove(other);
                        handled.add(other);

                        if (otherStack != null) {
                            otherStack.unstack(true);
                        } else {
                            UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(other, other::remove, null);
                        }
                    } else {
                        // Reached only when otherAmount exceeds space, which needs a non-null
                        // otherStack, since a stackless entity counts as 1 and amount is at least
                        // 1.
                        otherStack.setAmount(otherStack.getAmount() - amount);
                    }

                    // Registers the growing stack on its first merge only; StackManager stores it
                    // only once its amount exceeds 1.
                    if (stack.isTracked()) continue;
                    manager.addEntity(stack);
                }
            }
        });
    }

    @Override
    public void run() {
        try {
            Map<World, Collection<Entity>> byWorlds = collectEntitiesByWorld();
            // Entity lists are gathered in run itself, but filtering, grouping and merging happen
            // in a scheduler task.
            UpgradeableSpawnersCore.getScheduler().runTask(() -> {
                byWorlds.forEach((world, entries) -> {
                    Map<EntityType, Collection<Entity>> byTypes = groupByType(entries);
                    byTypes.values().forEach(this::mergeGroup);
                });
            });
        } catch (Throwable ex) {
            handleError(ex, "Failed to run entity merge task");
        }
    }
}
