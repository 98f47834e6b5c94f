// Stand-in host (Bukkit server): an entity of a stand-in world (location, custom name, persistent data; no passengers).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInEntity implements Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    protected Location location;
    private final StandInWorld.DataContainer data = new StandInWorld.DataContainer();
    private String customName;
    protected boolean removed;

    public StandInEntity(@NotNull EntityType type, @NotNull Location location) {
        this(type, UUID.randomUUID(), location);
    }

    protected StandInEntity(@NotNull EntityType type, @NotNull UUID uniqueId, @NotNull Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    /**
     * A new entity of this type at the location (not yet in the world).
     */
    @NotNull
    public static StandInEntity create(@NotNull EntityType type, @NotNull Location location) {
        Class<? extends Entity> clazz = type.getEntityClass();
        if (clazz != null && Mob.class.isAssignableFrom(clazz)) {
            return new StandInEntityMob(type, location);
        }
        if (clazz != null && LivingEntity.class.isAssignableFrom(clazz)) {
            return new StandInEntityLiving(type, location);
        }
        if (clazz == ExperienceOrb.class) {
            return new StandInEntityOrb(location, 0);
        }
        if (clazz == Item.class) {
            return new StandInItemEntity(location, new ItemStack(Material.STONE));
        }
        return new StandInEntity(type, location);
    }

    void tick() {
    }

    void markRemoved() {
        removed = true;
    }

    /**
     * Moves the entity, to another world as well.
     */
    public void setLocation(@NotNull Location to) {
        StandInWorld from = (StandInWorld) location.getWorld();
        StandInWorld target = (StandInWorld) to.getWorld();
        location = to.clone();
        if (target == null) {
            location.setWorld(from);
        } else if (from != target && !removed) {
            if (from != null) {
                from.removeEntity(this);
            }
            target.moveEntityHere(this);
        }
    }

    protected double getWidth() {
        return 0.5;
    }

    protected double getHeight() {
        return 0.5;
    }

    // ---- command sender: entities other than players ignore messages and have no permissions

    @Override
    public void sendMessage(@NotNull String message) {
    }

    @NotNull
    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : type.name().toLowerCase(Locale.ROOT).split("_")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }

    @NotNull
    @Override
    public CommandSender.Spigot spigot() {
        return new CommandSender.Spigot() {
            @Override
            public void sendMessage(@NotNull BaseComponent component) {
            }

            @Override
            public void sendMessage(@NotNull BaseComponent... components) {
            }
        };
    }

    @Override
    public boolean hasPermission(@NotNull String name) {
        // Always false here, as isOp is; a Bukkit entity still holds permissions whose default is
        // true.
        return isOp();
    }

    @NotNull
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return Collections.emptySet();
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
    }

    // ---- entity

    @NotNull
    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Nullable
    @Override
    public Location getLocation(@Nullable Location loc) {
        if (loc != null) {
            loc.setWorld(location.getWorld());
            loc.setX(location.getX());
            loc.setY(location.getY());
            loc.setZ(location.getZ());
            loc.setYaw(location.getYaw());
            loc.setPitch(location.getPitch());
        }
        return loc;
    }

    @NotNull
    @Override
    public BoundingBox getBoundingBox() {
        // Each plain entity gets the same 0.5 by 0.5 box here, whereas Bukkit sizes boxes by
        // entity type.
        double half = getWidth() / 2;
        return new BoundingBox(location.getX() - half, location.getY(), location.getZ() - half,
                location.getX() + half, location.getY() + getHeight(), location.getZ() + half);
    }

    @NotNull
    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @NotNull
    @Override
    public Chunk getChunk() {
        return location.getChunk();
    }

    @Override
    public boolean teleport(@NotNull Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(@NotNull Location location, @NotNull PlayerTeleportEvent.TeleportCause cause) {
        if (removed) {
            return false;
        }
        setLocation(location);
        return true;
    }

    @Override
    public boolean teleport(@NotNull Entity destination) {
        return teleport(destination.getLocation());
    }

    @NotNull
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = new ArrayList<>(getWorld().getNearbyEntities(getLocation(), x, y, z));
        found.remove(this);
        return found;
    }

    @NotNull
    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @NotNull
    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public void remove() {
        removed = true;
        if (location.getWorld() != null) {
            ((StandInWorld) location.getWorld()).removeEntity(this);
        }
    }

    @Override
    public boolean isDead() {
        return removed;
    }

    @Override
    public boolean isValid() {
        // Only removal is checked here; Bukkit also requires the entity to be in a world and in a
        // loaded chunk.
        return !isDead();
    }

    @NotNull
    @Override
    public List<Entity> getPassengers() {
        // Always an empty list in this stub; Bukkit lists the entities riding this one.
        return new ArrayList<>();
    }

    @Override
    public boolean removePassenger(@NotNull Entity passenger) {
        return true;
    }

    @Override
    public boolean leaveVehicle() {
        return false;
    }

    @Nullable
    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(@Nullable String name) {
        this.customName = name == null || name.isEmpty() ? null : name;
    }

    /**
     * The flag is dropped here; Bukkit keeps it and reports it through isCustomNameVisible.
     */
    @Override
    public void setCustomNameVisible(boolean flag) {
    }

    /**
     * The flag is dropped here; Bukkit keeps it and reports it through isPersistent.
     */
    @Override
    public void setPersistent(boolean persistent) {
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInEntity && ((StandInEntity) obj).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", id=" + id + "}";
    }
}
