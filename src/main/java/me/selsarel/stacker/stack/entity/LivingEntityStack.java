/*
 * Lets a kill on a living mob stack take one off the count instead of ending the whole stack. The
 * DropContext stored by an earlier call is compared with each new one. When they match and drops
 * are set, the amount falls by one, drops sharing an equipment type are removed, equipment is
 * cleared and health is restored. Otherwise the new context is stored for evaluation at death.
 */
package me.selsarel.stacker.stack.entity;

import java.util.Objects;

import me.selsarel.upgradeablespawners.core.util2.CategorySets;
import me.selsarel.stacker.handler.data.StackAmount;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LivingEntityStack extends EntityStack {
    /**
     * Last context passed to absorbKill or setKillContext; null until one of them runs.
     */
    @Nullable
    private DropContext killContext;

    @Nullable
    public EntityDamageEvent.DamageCause getLastDamageCause() {
        return lastDamageCause;
    }

    @Nullable
    private EntityDamageEvent.DamageCause lastDamageCause;

    public LivingEntityStack(@NotNull LivingEntity entity, StackAmount holder) {
        super(entity, holder);
        this.entity = entity;
    }

    @Override
    public void updateName() {
        super.updateName();

        if (CategorySets.monsterTypes.contains(entity.getType())) {
            // Monsters in the listed categories are marked to despawn when far away, each time the
            // name is refreshed.
            getLivingEntity().setRemoveWhenFarAway(true);
        }
    }

    public void setLastDamageCause(EntityDamageEvent.@Nullable DamageCause lastDamageCause) {
        this.lastDamageCause = lastDamageCause;
    }

    @Nullable
    public DropContext getKillContext() {
        return killContext;
    }

    public LivingEntityStack(@NotNull LivingEntity entity) {
        this(entity, StackAmount.defaultAmount());
    }

    /**
     * Stored drops are filtered by equipment type before the equipment is cleared, because
     * clearing first would leave nothing to match against.
     */
    public void collectEquipmentDrops() {
        EntityEquipment equipment = getLivingEntity().getEquipment();
        if (equipment == null) {
            return;
        }

        if (killContext != null) {
            // remove the item types of the equipment from the stored drops
            for (ItemStack equipItem : equipment.getArmorContents()) {
                killContext.removeDropsOfType(equipItem);
            }

            killContext.removeDropsOfType(equipment.getItemInMainHand());
            killContext.removeDropsOfType(equipment.getItemInOffHand());
        }

        equipment.clear(); // remove equipment so it won't drop
    }

    @NotNull
    public LivingEntity getLivingEntity() {
        return (LivingEntity) entity;
    }

    @Override
    public void setEntity(LivingEntity entity) {
        super.setEntity(entity);
    }

    public void updateDrops() {
        collectEquipmentDrops();
    }

    /**
     * Absorb a kill
     *
     * @param killContext kill context
     * @return true if the amount was reduced because the kill context matches the stored one
     */
    public boolean absorbKill(@NotNull DropContext killContext) {
        Objects.requireNonNull(killContext, "Kill context can't be null.");

        int amount = getAmount();
        // Stacks of 0 or 1 are just unstacked, keeping the entity, and the method returns false.
        if (amount < 2) {
            unstack(false);
        } else {
            // A null stored context fails equals, since null is not a DropContext, so hasDrops is
            // never called on null.
            if (killContext.equals(this.killContext) && this.killContext.hasDrops()) {
                debug("Same kill context. Reduce amount.");

                // 5 becomes 4; from 2 it becomes 1, which unstacks through EntityStack.setAmount.
                setAmount(amount - 1);
                updateDrops();

                // the remaining entity gets full health again
                AttributeInstance attribute = getLivingEntity().getAttribute(Attribute.GENERIC_MAX_HEALTH);
                if (attribute != null) {
                    // The attribute value includes modifiers, so the mob is healed to its
                    // effective maximum.
                    getLivingEntity().setHealth(attribute.getValue());
                }

                return true;
            } else {
                debug("Not same kill context or drops aren't set. Eval at death.");

                // Evaluate the new kill context at death
                setKillContext(killContext);
            }
        }

        return false;
    }

    public void setKillContext(@NotNull DropContext killContext) {
        debug("Setting kill context.");

        Objects.requireNonNull(killContext, "Kill context can't be null");
        this.killContext = killContext;
    }

    @Override
    @NotNull
    public Entity getEntity() {
        return getLivingEntity();
    }
}
