/*
 * Applies stacking rules to entity combat, death and teleport events. When a hit is lethal, the
 * damage handler records its cause on the stack. The death handler then reads that cause to decide
 * between taking one entity off the stack and killing the whole stack. Teleports move a stack from
 * the manager of the source world to the manager of the destination world.
 */
package me.selsarel.stacker.listener;

import me.selsarel.stacking.util.EntitySpawnUtil;
import me.selsarel.stacking.StackingPlugin;
import me.selsarel.stacker.stack.manager.StackManager;
import me.selsarel.stacker.stack.entity.EntityStack;
import me.selsarel.stacker.stack.entity.LivingEntityStack;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTeleportEvent;

public class EntityListener extends BaseListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // When knockback is enabled in the config, the hit is left to run normally.
        if (StackingPlugin.getInstance().getConfig().getBoolean("entity.knockback")) {
            return;
        }

        EntityStack stack = worlds.getStack(event.getEntity(), true);
        // Cancels the hit and applies the same final damage directly, without the attacker as its
        // source.
        if (stack instanceof LivingEntityStack) {
            event.setCancelled(true);
            ((LivingEntityStack) stack).getLivingEntity().damage(event.getFinalDamage());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Looks the entity up with registration on, so an untracked stackable entity gets a stack
        // before the amount is checked.
        LivingEntityStack stack = (LivingEntityStack) worlds.getStack(entity, true);

        if (stack != null) {
            int amount = stack.getAmount();

            // The whole stack dies if only one entity is left, if the entity fell into the void,
            // or if kill-stack is set.
            if (amount > 1 && stack.getLastDamageCause() != EntityDamageEvent.DamageCause.VOID && !StackingPlugin.getInstance().getConfig().getBoolean("entity.kill-stack")) {
                stack.setAmount(amount - 1);

                // A fresh entity of the same type takes the dead one's place at its location,
                // fired through a spawn event with a custom reason.
                Entity spawn = EntitySpawnUtil.spawnEntityWithEvent(entity.getType(), entity.getLocation(), CreatureSpawnEvent.SpawnReason.CUSTOM);

                // If the spawn event is cancelled or fails, the stack is broken up instead.
                if (spawn == null) {
                    stack.unstack(false);
                } else {
                    // The new entity takes over the stack only if at least two remain. For
                    // example, 3 becomes 2 and the new entity carries the stack on, while 2
                    // becomes 1 and leaves it as a plain entity.
                    if (amount > 2) {
                        stack.setEntity((LivingEntity) spawn);
                        stack.updateDrops();
                    }
                }
            } else {
                stack.unstack(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // Damage events fire before the death event, so the cause stored here is available when
        // onEntityDeath checks it.
        LivingEntityStack lethal = getLethalStack(event);

        if (lethal != null) {
            lethal.setLastDamageCause(event.getCause());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityTeleport(EntityTeleportEvent event) {
        // The stack is removed from the source world's manager and added to the destination's. A
        // teleport within one world removes it and adds it back.
        EntityStack stack = worlds.getStack(event.getEntity(), true);

        if (stack != null) {
            StackManager stacks = worlds.getWorldStacks(event.getFrom().getWorld());

            if (stacks != null) {
                stacks.remove(stack.getUUID());
            }

            Location to = event.getTo();
            // A null destination leaves the stack removed from the source world.
            if (to != null) {
                stacks = worlds.getWorldStacks(to.getWorld());

                if (stacks != null) {
                    stacks.add(stack);
                }
            }
        }
    }

    private LivingEntityStack getLethalStack(EntityDamageEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity)) {
            return null;
        }

        LivingEntity livingEntity = (LivingEntity) entity;
        // Counts as lethal when the remaining health would be zero or less; for example, 4.0
        // health minus 4.0 final damage gives 0.0, which is lethal.
        if (livingEntity.getHealth() - event.getFinalDamage() <= 0.0D) {
            return (LivingEntityStack) worlds.getStack(livingEntity, true);
        } else {
            return null;
        }
    }
}
