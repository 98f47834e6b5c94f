// Stand-in host (Bukkit server): an in-memory world of blocks (by x,y,z; absent = AIR), 16x16 chunks and entities.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInWorld implements World {

    private final String name;
    private final UUID uid;
    private final Environment environment;
    private final Map<Long, StandInBlockState> blocks = new LinkedHashMap<>();
    private final Map<Long, StandInWorldChunk> chunks = new LinkedHashMap<>();
    private final Map<UUID, StandInEntity> entities = new LinkedHashMap<>();
    private final DataContainer data = new DataContainer();
    private final Random random;
    private Location spawn;

    public StandInWorld(@NotNull String name) {
        this.name = name;
        // The UID is derived from the name, so a world of the same name gets the same UID in every
        // run; Bukkit gives a world a random UID that it keeps in the world folder.
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
        // The environment follows the name suffix only; Bukkit takes it from the dimension the
        // world was created with, so a nether world under any other name counts as NORMAL here.
        this.environment = name.endsWith("_nether") ? Environment.NETHER : name.endsWith("_the_end") ? Environment.THE_END : Environment.NORMAL;
        // The random that places drops and spawner mobs is seeded from the name's hash, so with
        // the same name and the same calls these positions repeat from run to run.
        this.random = new Random(name.hashCode());
        // Every world starts with its spawn at 0.5, 64, 0.5 whatever blocks are there, where
        // Bukkit reads the spawn from the saved world data.
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    // ---- blocks

    private static long blockKey(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static long chunkKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * The stored state of the block at this position, null for air; loads the chunk.
     */
    @Nullable
    StandInBlockState stateAt(int x, int y, int z) {
        loadChunk(x >> 4, z >> 4);
        return blocks.get(blockKey(x, y, z));
    }

    /**
     * Stores the state of the block at this position (null = air); loads the chunk. A change of the material fires
     * BlockPhysicsEvent at the six neighbours.
     */
    void putState(int x, int y, int z, @Nullable StandInBlockState state) {
        loadChunk(x >> 4, z >> 4);
        StandInBlockState before = state == null ? blocks.remove(blockKey(x, y, z)) : blocks.put(blockKey(x, y, z), state.copyAt(this, x, y, z));
        if ((before == null ? Material.AIR : before.getType()) != (state == null ? Material.AIR : state.getType())) {
            for (BlockFace face : new BlockFace[]{BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                callEvent(new BlockPhysicsEvent(getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ())));
            }
        }
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public UUID getUID() {
        return uid;
    }

    @NotNull
    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @NotNull
    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @NotNull
    @Override
    public Block getBlockAt(@NotNull Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    // ---- chunks

    @NotNull
    @Override
    public Chunk getChunkAt(int x, int z) {
        loadChunk(x, z);
        return chunks.get(chunkKey(x, z));
    }

    @NotNull
    @Override
    public Chunk getChunkAt(@NotNull Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @NotNull
    @Override
    public Chunk getChunkAt(@NotNull Block block) {
        return getChunkAt(block.getX() >> 4, block.getZ() >> 4);
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        StandInWorldChunk chunk = chunks.get(chunkKey(x, z));
        return chunk != null && chunk.isLoaded();
    }

    @Override
    public boolean isChunkLoaded(@NotNull Chunk chunk) {
        return isChunkLoaded(chunk.getX(), chunk.getZ());
    }

    @Override
    public boolean isChunkGenerated(int x, int z) {
        return chunks.containsKey(chunkKey(x, z));
    }

    @NotNull
    @Override
    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(StandInWorldChunk::isLoaded).toArray(Chunk[]::new);
    }

    /**
     * Loads the chunk if it is not loaded; the first load of a chunk generates it. Fires ChunkLoadEvent.
     */
    @Override
    public void loadChunk(int x, int z) {
        StandInWorldChunk chunk = chunks.get(chunkKey(x, z));
        if (chunk != null && chunk.isLoaded()) {
            return;
        }
        boolean newChunk = chunk == null;
        if (newChunk) {
            chunk = new StandInWorldChunk(this, x, z);
            chunks.put(chunkKey(x, z), chunk);
        }
        chunk.setLoaded(true);
        callEvent(new ChunkLoadEvent(chunk, newChunk));
    }

    /**
     * Unloads the chunk (its blocks and entities stay stored). Fires ChunkUnloadEvent.
     */
    @Override
    public boolean unloadChunk(int x, int z) {
        StandInWorldChunk chunk = chunks.get(chunkKey(x, z));
        if (chunk == null || !chunk.isLoaded()) {
            return true;
        }
        callEvent(new ChunkUnloadEvent(chunk));
        chunk.setLoaded(false);
        return true;
    }

    // ---- entities

    /**
     * Adds the entity to the world after firing its spawn event (CreatureSpawnEvent with the reason for living
     * entities, ItemSpawnEvent for items, EntitySpawnEvent else). False when the event was cancelled.
     */
    public boolean addEntity(@NotNull StandInEntity entity, @NotNull CreatureSpawnEvent.SpawnReason reason) {
        EntitySpawnEvent event;
        if (entity instanceof LivingEntity) {
            event = new CreatureSpawnEvent((LivingEntity) entity, reason);
        } else if (entity instanceof Item) {
            event = new ItemSpawnEvent((Item) entity);
        } else {
            event = new EntitySpawnEvent(entity);
        }
        callEvent(event);
        if (event.isCancelled()) {
            entity.markRemoved();
            return false;
        }
        loadChunk(entity.getLocation().getBlockX() >> 4, entity.getLocation().getBlockZ() >> 4);
        entities.put(entity.getUniqueId(), entity);
        return true;
    }

    void removeEntity(@NotNull StandInEntity entity) {
        entities.remove(entity.getUniqueId());
    }

    void moveEntityHere(@NotNull StandInEntity entity) {
        entities.put(entity.getUniqueId(), entity);
    }

    @NotNull
    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities.values());
        list.addAll(getPlayers());
        return list;
    }

    @NotNull
    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        if (Bukkit.getServer() != null) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getWorld() == this) {
                    players.add(player);
                }
            }
        }
        return players;
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull Location location, double x, double y, double z) {
        return getNearbyEntities(location, x, y, z, null);
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull Location location, double x, double y, double z, @Nullable Predicate<Entity> filter) {
        return getNearbyEntities(BoundingBox.of(location, x, y, z), filter);
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull BoundingBox boundingBox) {
        return getNearbyEntities(boundingBox, null);
    }

    @NotNull
    @Override
    public Collection<Entity> getNearbyEntities(@NotNull BoundingBox boundingBox, @Nullable Predicate<Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getEntities()) {
            Location at = entity.getLocation();
            // An entity also counts when only its location lies in the box, even if its bounding
            // box does not overlap it; Bukkit tests bounding boxes alone.
            if ((boundingBox.overlaps(entity.getBoundingBox()) || boundingBox.contains(at.getX(), at.getY(), at.getZ()))
                    && (filter == null || filter.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    /**
     * A new entity of the type whose entity class is the given one, not yet in the world.
     */
    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> T createEntity(@NotNull Location location, @NotNull Class<T> clazz) {
        for (EntityType type : EntityType.values()) {
            if (type.getEntityClass() == clazz && type.isSpawnable()) {
                // the stand-in has one implementation for all mobs; callers see it through the Entity types it implements
                return (T) StandInEntity.create(type, withWorld(location));
            }
        }
        throw new IllegalArgumentException("Cannot create an entity of " + clazz.getName());
    }

    @NotNull
    @Override
    public <T extends Entity> T addEntity(@NotNull T entity) {
        if (!(entity instanceof StandInEntity) || entities.containsKey(entity.getUniqueId()) || entity.isDead()) {
            throw new IllegalArgumentException("Entity has already been added to a world");
        }
        StandInEntity standIn = (StandInEntity) entity;
        standIn.setLocation(withWorld(standIn.getLocation()));
        addEntity(standIn, CreatureSpawnEvent.SpawnReason.CUSTOM);
        return entity;
    }

    @NotNull
    @Override
    public Entity spawnEntity(@NotNull Location location, @NotNull EntityType type) {
        if (type == EntityType.DROPPED_ITEM || type == EntityType.PLAYER || type == EntityType.UNKNOWN) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        }
        StandInEntity entity = StandInEntity.create(type, withWorld(location));
        addEntity(entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
        return entity;
    }

    @NotNull
    @Override
    public Item dropItem(@NotNull Location location, @NotNull ItemStack item) {
        StandInItemEntity entity = new StandInItemEntity(withWorld(location), item.clone());
        addEntity(entity, CreatureSpawnEvent.SpawnReason.CUSTOM);
        return entity;
    }

    @NotNull
    @Override
    public Item dropItemNaturally(@NotNull Location location, @NotNull ItemStack item) {
        Location at = withWorld(location).add(random.nextDouble() * 0.5 - 0.25, 0, random.nextDouble() * 0.5 - 0.25);
        return dropItem(at, item);
    }

    private Location withWorld(Location location) {
        Location at = location.clone();
        at.setWorld(this);
        return at;
    }

    /**
     * Particles, effects and sounds are dropped here, while Bukkit sends them to the players
     * nearby.
     */
    @Override
    public void spawnParticle(@NotNull Particle particle, @NotNull Location location, int count, double offsetX, double offsetY, double offsetZ) {
    }

    @Override
    public void playEffect(@NotNull Location location, @NotNull Effect effect, int data) {
    }

    @Override
    public void playSound(@NotNull Location location, @NotNull Sound sound, float volume, float pitch) {
    }

    @Override
    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    @Override
    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    @NotNull
    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // ---- ticking

    /**
     * One server tick: entities age, spawners with a player in range count down and spawn their mobs.
     */
    public void tick() {
        // Every stored entity ticks, including entities in unloaded chunks, which the real server
        // does not tick.
        for (StandInEntity entity : new ArrayList<>(entities.values())) {
            entity.tick();
        }
        for (StandInBlockState state : new ArrayList<>(blocks.values())) {
            if (state instanceof StandInBlockStateSpawner && isChunkLoaded(state.x >> 4, state.z >> 4)) {
                tickSpawner((StandInBlockStateSpawner) state);
            }
        }
    }

    private void tickSpawner(StandInBlockStateSpawner spawner) {
        EntityType type = spawner.getSpawnedType();
        if (type == null || blocks.get(blockKey(spawner.x, spawner.y, spawner.z)) != spawner) {
            return;
        }
        Location center = new Location(this, spawner.x + 0.5, spawner.y + 0.5, spawner.z + 0.5);
        double range = spawner.getRequiredPlayerRange();
        boolean playerNear = false;
        for (Player player : getPlayers()) {
            if (player.getLocation().distanceSquared(center) <= range * range) {
                playerNear = true;
                break;
            }
        }
        if (!playerNear) {
            return;
        }
        if (spawner.getDelay() < 0) {
            resetDelay(spawner);
        }
        if (spawner.getDelay() > 0) {
            spawner.setDelay(spawner.getDelay() - 1);
            return;
        }
        boolean spawned = false;
        int spawnRange = spawner.getSpawnRange();
        BoundingBox area = new BoundingBox(spawner.x, spawner.y, spawner.z, spawner.x + 1, spawner.y + 1, spawner.z + 1).expand(spawnRange);
        for (int i = 0; i < spawner.getSpawnCount(); i++) {
            Location at = new Location(this, spawner.x + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5,
                    spawner.y + random.nextInt(3) - 1, spawner.z + (random.nextDouble() - random.nextDouble()) * spawnRange + 0.5);
            // Only a solid block rules out a spot; the vanilla spawner also needs room for the
            // mob's box and checks the mob's spawn rules.
            if (getBlockAt(at).getType().isSolid()) {
                continue;
            }
            if (getNearbyEntities(area, entity -> entity.getType() == type).size() >= spawner.getMaxNearbyEntities()) {
                // A full area stops the attempts without a new delay when nothing has spawned yet,
                // so the spawner tries again next tick; the vanilla spawner resets its delay when
                // the area is full.
                break;
            }
            StandInEntity entity = StandInEntity.create(type, at);
            SpawnerSpawnEvent event = new SpawnerSpawnEvent(entity, (StandInBlockStateSpawner) spawner.copy());
            callEvent(event);
            if (event.isCancelled()) {
                entity.markRemoved();
                continue;
            }
            if (addEntity(entity, CreatureSpawnEvent.SpawnReason.SPAWNER)) {
                spawned = true;
            }
        }
        if (spawned) {
            resetDelay(spawner);
        }
    }

    private void resetDelay(StandInBlockStateSpawner spawner) {
        int min = spawner.getMinSpawnDelay();
        int max = spawner.getMaxSpawnDelay();
        spawner.setDelay(max <= min ? min : min + random.nextInt(max - min));
    }

    static void callEvent(@NotNull Event event) {
        if (Bukkit.getServer() != null) {
            Bukkit.getPluginManager().callEvent(event);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return "StandInWorld{name=" + name + "}";
    }

    // ---- kept over a restart

    /**
     * Writes the blocks to the file: their material and, of spawners, their settings and persistent data (contents of
     * containers and signs are not kept).
     */
    void save(@NotNull File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeInt(blocks.size());
            for (StandInBlockState state : blocks.values()) {
                out.writeInt(state.x);
                out.writeInt(state.y);
                out.writeInt(state.z);
                out.writeUTF(state.type.name());
                if (state instanceof StandInBlockStateSpawner) {
                    StandInBlockStateSpawner spawner = (StandInBlockStateSpawner) state;
                    out.writeObject(spawner.getSpawnedType() == null ? null : spawner.getSpawnedType().name());
                    for (int value : new int[]{spawner.getDelay(), spawner.getMinSpawnDelay(), spawner.getMaxSpawnDelay(), spawner.getSpawnCount(),
                            spawner.getMaxNearbyEntities(), spawner.getRequiredPlayerRange(), spawner.getSpawnRange()}) {
                        out.writeInt(value);
                    }
                    out.writeObject(((DataContainer) spawner.getPersistentDataContainer()).toMap());
                }
            }
        }
    }

    /**
     * Puts back the blocks that {@link #save(File)} wrote (their chunks are loaded).
     */
    @SuppressWarnings("unchecked")
    void load(@NotNull File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (int i = in.readInt(); i > 0; i--) {
                int x = in.readInt();
                int y = in.readInt();
                int z = in.readInt();
                StandInBlockState state = StandInBlockState.create(Material.valueOf(in.readUTF()));
                if (state instanceof StandInBlockStateSpawner) {
                    StandInBlockStateSpawner spawner = (StandInBlockStateSpawner) state;
                    String type = (String) in.readObject();
                    spawner.setSpawnedType(type == null ? null : EntityType.valueOf(type));
                    spawner.setDelay(in.readInt());
                    int minDelay = in.readInt();
                    spawner.setMinSpawnDelay(0);
                    spawner.setMaxSpawnDelay(in.readInt());
                    spawner.setMinSpawnDelay(minDelay);
                    spawner.setSpawnCount(in.readInt());
                    spawner.setMaxNearbyEntities(in.readInt());
                    spawner.setRequiredPlayerRange(in.readInt());
                    spawner.setSpawnRange(in.readInt());
                    ((DataContainer) spawner.getPersistentDataContainer()).putAll((Map<String, Object>) in.readObject());
                }
                putState(x, y, z, state);
            }
        }
    }

    /**
     * Persistent data held in a map of primitive values (nested containers for container values).
     */
    public static final class DataContainer implements PersistentDataContainer, PersistentDataAdapterContext {

        private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> void set(@NotNull NamespacedKey key, @NotNull PersistentDataType<P, C> type, @NotNull C value) {
            Objects.requireNonNull(key, "The provided key for the custom value was null");
            Objects.requireNonNull(value, "The provided value for the custom value was null");
            P primitive = type.toPrimitive(value, this);
            if (!type.getPrimitiveType().isInstance(primitive)) {
                throw new IllegalArgumentException("The value " + primitive + " is not a " + type.getPrimitiveType().getSimpleName());
            }
            values.put(key, copyValue(primitive));
        }

        @Override
        public <P, C> boolean has(@NotNull NamespacedKey key, @NotNull PersistentDataType<P, C> type) {
            Object value = values.get(key);
            return value != null && type.getPrimitiveType().isInstance(value);
        }

        @Override
        public boolean has(@NotNull NamespacedKey key) {
            return values.containsKey(key);
        }

        @Nullable
        @Override
        public <P, C> C get(@NotNull NamespacedKey key, @NotNull PersistentDataType<P, C> type) {
            Object value = values.get(key);
            if (value == null) {
                return null;
            }
            if (!type.getPrimitiveType().isInstance(value)) {
                throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName()
                        + ") cannot store " + type.getPrimitiveType().getSimpleName());
            }
            return type.fromPrimitive(type.getPrimitiveType().cast(copyValue(value)), this);
        }

        @NotNull
        @Override
        public <P, C> C getOrDefault(@NotNull NamespacedKey key, @NotNull PersistentDataType<P, C> type, @NotNull C defaultValue) {
            C value = get(key, type);
            return value != null ? value : defaultValue;
        }

        @NotNull
        @Override
        public Set<NamespacedKey> getKeys() {
            return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(values.keySet()));
        }

        @Override
        public void remove(@NotNull NamespacedKey key) {
            values.remove(key);
        }

        @Override
        public boolean isEmpty() {
            return values.isEmpty();
        }

        @NotNull
        @Override
        public PersistentDataContainer newPersistentDataContainer() {
            return new DataContainer();
        }

        /**
         * The values by key ("namespace:key"), nested containers as maps.
         */
        @NotNull
        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            values.forEach((key, value) -> map.put(key.toString(), value instanceof DataContainer ? ((DataContainer) value).toMap() : value));
            return map;
        }

        /**
         * Sets the values of a {@link #toMap()} result.
         */
        @SuppressWarnings("unchecked")
        void putAll(@NotNull Map<String, Object> map) {
            map.forEach((key, value) -> {
                DataContainer nested = new DataContainer();
                if (value instanceof Map) {
                    nested.putAll((Map<String, Object>) value);
                }
                values.put(new NamespacedKey(key.substring(0, key.indexOf(':')), key.substring(key.indexOf(':') + 1)), value instanceof Map ? nested : value);
            });
        }

        @NotNull
        public DataContainer copy() {
            DataContainer copy = new DataContainer();
            for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
                copy.values.put(entry.getKey(), copyValue(entry.getValue()));
            }
            return copy;
        }

        private static Object copyValue(Object value) {
            if (value instanceof DataContainer) {
                return ((DataContainer) value).copy();
            }
            if (value instanceof byte[]) {
                return ((byte[]) value).clone();
            }
            if (value instanceof int[]) {
                return ((int[]) value).clone();
            }
            if (value instanceof long[]) {
                return ((long[]) value).clone();
            }
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DataContainer)) {
                return false;
            }
            Map<NamespacedKey, Object> other = ((DataContainer) obj).values;
            if (!values.keySet().equals(other.keySet())) {
                return false;
            }
            for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
                if (!Objects.deepEquals(entry.getValue(), other.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return values.keySet().hashCode();
        }

        @Override
        public String toString() {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                String text;
                if (value instanceof byte[]) {
                    text = Arrays.toString((byte[]) value);
                } else if (value instanceof int[]) {
                    text = Arrays.toString((int[]) value);
                } else if (value instanceof long[]) {
                    text = Arrays.toString((long[]) value);
                } else {
                    text = String.valueOf(value);
                }
                sorted.put(entry.getKey().toString(), text);
            }
            StringBuilder builder = new StringBuilder("{");
            sorted.forEach((key, value) -> builder.append(builder.length() > 1 ? ", " : "").append(key).append('=').append(value));
            return builder.append('}').toString();
        }
    }
}
