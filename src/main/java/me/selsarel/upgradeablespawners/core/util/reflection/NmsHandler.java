package me.selsarel.upgradeablespawners.core.util.reflection;

import java.lang.reflect.InvocationTargetException;

import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.nms.adapter.DefaultEntityAdapter;
import me.selsarel.upgradeablespawners.nms.adapter.EntityAdapter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.jetbrains.annotations.NotNull;

/**
 * The server's version and the server dependent calls: creating entities and colors.
 */
public class NmsHandler {
    @NotNull
    private final EntityAdapter entityAdapter;
    @NotNull
    private final Version version = Version.parse(Bukkit.getBukkitVersion());

    /**
     * Creates entities through the Bukkit API.
     */
    public NmsHandler() {
        this.entityAdapter = new DefaultEntityAdapter(new BukkitEntityCreator());
    }

    /**
     * @return the server's entity and the Bukkit entity, not yet added to the world
     */
    public Object[] createEntity(@NotNull EntityType entityType, @NotNull Location location) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return entityAdapter.createNmsEntity(entityType, location);
    }

    /**
     * Adds an entity of {@link #createEntity(EntityType, Location)} to the world.
     */
    public void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason) {
        entityAdapter.addEntity(world, nmsEntity, reason);
    }

    public String colorize(String text) {
        return StringUtil.colorize(text);
    }

    @NotNull
    public Version getVersion() {
        return version;
    }

    /**
     * Creates the entities of an entity adapter.
     */
    public interface EntityCreatorBridge {

        /**
         * @return the server's entity and the Bukkit entity, not yet added to the world
         */
        Object[] createEntity(@NotNull EntityType entityType, @NotNull Location location) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

        void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason);
    }

    /**
     * Creates entities through the Bukkit API; the server's entity is the Bukkit entity here.
     */
    private static final class BukkitEntityCreator implements EntityCreatorBridge {

        @Override
        public Object[] createEntity(@NotNull EntityType entityType, @NotNull Location location) {
            Entity entity = location.getWorld().createEntity(location, entityType.getEntityClass());
            return new Object[]{entity, entity};
        }

        @Override
        public void addEntity(World world, @NotNull Object nmsEntity, CreatureSpawnEvent.SpawnReason reason) {
            world.addEntity((Entity) nmsEntity);
        }
    }

    /**
     * The Minecraft version of the server.
     */
    public static final class Version {
        private final int id;

        private Version(int id) {
            this.id = id;
        }

        /**
         * @param bukkitVersion e.g. "1.20.4-R0.1-SNAPSHOT"
         */
        static Version parse(String bukkitVersion) {
            String[] parts = bukkitVersion.split("[.-]");
            return new Version(parts.length > 1 && StringUtil.isNumber(parts[1]) ? Integer.parseInt(parts[1]) : 0);
        }

        /**
         * @return the minor version, e.g. 20 for 1.20.4
         */
        public int getId() {
            return id;
        }
    }
}
