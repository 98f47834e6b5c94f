// Stand-in host (Bukkit server): a living entity (health, attributes, equipment, AI flags; damage and death fire their events).
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInEntityLiving extends StandInEntity implements LivingEntity {

    private final Map<Attribute, StandInEntityAttribute> attributes = new EnumMap<>(Attribute.class);
    protected StandInEntityEquipment equipment = new StandInEntityEquipment(this, null);
    protected double health;
    protected boolean dead;
    private boolean ai = true;

    public StandInEntityLiving(@NotNull EntityType type, @NotNull Location location) {
        this(type, UUID.randomUUID(), location);
    }

    protected StandInEntityLiving(@NotNull EntityType type, @NotNull UUID uniqueId, @NotNull Location location) {
        super(type, uniqueId, location);
        this.health = getMaxHealth();
    }

    private static double defaultMaxHealth(EntityType type) {
        switch (type) {
            case BAT:
            case PARROT:
                return 6;
            case CHICKEN:
            case SALMON:
            case COD:
            case PUFFERFISH:
            case TROPICAL_FISH:
                return 4;
            case PIG:
            case COW:
            case MUSHROOM_COW:
            case SQUID:
            case GLOW_SQUID:
            case OCELOT:
            case CAT:
            case FOX:
            case BEE:
            case GOAT:
            case CAMEL:
                return 10;
            case SHEEP:
            case SILVERFISH:
            case ENDERMITE:
                return 8;
            case SPIDER:
                return 16;
            case CAVE_SPIDER:
                return 12;
            case IRON_GOLEM:
                return 100;
            case RAVAGER:
                return 100;
            case WITHER:
                return 300;
            case ENDER_DRAGON:
                return 200;
            case WARDEN:
                return 500;
            case GHAST:
            case SLIME:
            case MAGMA_CUBE:
                return 10;
            case ENDERMAN:
                return 40;
            default:
                return 20;
        }
    }

    private double defaultValue(Attribute attribute) {
        switch (attribute) {
            case GENERIC_MAX_HEALTH:
                return defaultMaxHealth(getType());
            case GENERIC_FOLLOW_RANGE:
                return 16;
            case GENERIC_MOVEMENT_SPEED:
                return 0.25;
            case GENERIC_ATTACK_DAMAGE:
                return 2;
            default:
                return 0;
        }
    }

    @Nullable
    @Override
    public AttributeInstance getAttribute(@NotNull Attribute attribute) {
        // Any attribute is created on first request, so null is never returned, unlike Bukkit,
        // which gives null for attributes the entity type does not have.
        return attributes.computeIfAbsent(attribute, key -> new StandInEntityAttribute(key, defaultValue(key)));
    }

    @NotNull
    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public double getEyeHeight() {
        return getHeight() * 0.85;
    }

    /**
     * All living types share a 0.6 by 1.8 size here, with eyes at 0.85 of the height; Bukkit sizes
     * each type separately.
     */
    @Override
    protected double getWidth() {
        return 0.6;
    }

    @Override
    protected double getHeight() {
        return 1.8;
    }

    @Nullable
    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    /**
     * The flag is dropped, as are those of setCanPickupItems and setCollidable below; Bukkit
     * stores each one and reports it back.
     */
    @Override
    public void setRemoveWhenFarAway(boolean remove) {
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public boolean hasAI() {
        return ai;
    }

    @Override
    public void setCollidable(boolean collidable) {
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * Fires EntityDamageEvent (by entity when there is a source); when not cancelled the health drops and at zero the
     * entity dies.
     */
    @Override
    public void damage(double amount, @Nullable Entity source) {
        if (dead || removed) {
            return;
        }
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        StandInWorld.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        // Health drops by the event's damage with no armour or absorption taken off, unlike on a
        // Bukkit server.
        health = Math.max(0, health - event.getFinalDamage());
        if (health <= 0) {
            die();
        }
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        }
        this.health = health;
        if (health == 0) {
            die();
        }
    }

    @Override
    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    protected int droppedExp() {
        return 0;
    }

    /**
     * Fires EntityDeathEvent, drops the event's items and experience and removes the entity.
     */
    protected void die() {
        if (dead) {
            return;
        }
        dead = true;
        // The drop list starts empty, so only items that listeners add are dropped; Bukkit fills
        // it from the entity's loot first.
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event = new EntityDeathEvent(this, drops, droppedExp());
        StandInWorld.callEvent(event);
        StandInWorld world = (StandInWorld) getWorld();
        for (ItemStack drop : event.getDrops()) {
            if (drop != null && !drop.getType().isAir()) {
                world.dropItemNaturally(getLocation(), drop);
            }
        }
        if (event.getDroppedExp() > 0) {
            world.addEntity(new StandInEntityOrb(getLocation(), event.getDroppedExp()), CreatureSpawnEvent.SpawnReason.DEFAULT);
        }
        // The entity is removed at once, whereas in Bukkit a dead entity stays in the world for a
        // short time for its death animation.
        remove();
    }

    @Override
    public boolean isDead() {
        return dead || super.isDead();
    }
}
