/*
 * Holds the plugin's main configuration as a single instance, created through init, whose
 * constructor runs fullReload. validate copies settings into fields of this class and into static
 * fields of SpawnerImpl, RedstoneSettings and SimpleRole, registers the persistent-data keys and
 * calls loadLevels. loadLevels reads levels.yml into a map per UpgradeType from level index to
 * Level and ensures each type has a level-1 entry. The remaining methods answer lookups on those
 * levels, tools and worlds, and convert level and entity lists to and from JSON strings for
 * storage.
 */
package me.selsarel.upgradeablespawners.config;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.tracker.RedstoneSettings;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.api.role.ManagementFlag;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerFlag;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.config2.AbstractConfigFile;
import me.selsarel.upgradeablespawners.config2.ConfigMode;
import me.selsarel.upgradeablespawners.core.util2.CategorySets;
import me.selsarel.upgradeablespawners.core.util2.HttpUtils;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpawnerConfig extends AbstractConfigFile {

	private boolean vanillaClaimOnSpawn;
	private boolean vanillaSpawn;
	private int xpDrop;

	/**
	 * Assigned in validate from the "uspawners" key, the same key writeSpawnerData writes, so
	 * hasSpawnerKey detects containers marked there.
	 */
	private NamespacedKey spawnerKey;

	/**
	 * Level values for SPAWN_INTERVAL are stored in ticks, not seconds.
	 */
	private final Map<UpgradeType, HashMap<Integer, Level>> levels = new HashMap<>();
	/**
	 * Holds one level per UpgradeType, filled by the validation pass in loadLevels.
	 */
	private final Map<UpgradeType, Level> defaultLevels = new HashMap<>();

	private static SpawnerConfig instance;

	private Set<String> worlds;
	private final Set<Material> allowedTools = new HashSet<>();

	private boolean allTools;
	/**
	 * Static and empty until loadSpecialEntityTypes runs, so isSpecialEntity is false for every
	 * entity before that call.
	 */
	private static final Set<EntityType> specialEntityTypes = new HashSet<>();

	public static void loadSpecialEntityTypes() {
		specialEntityTypes.clear();
		specialEntityTypes.addAll(CategorySets.animalTypes);
		specialEntityTypes.addAll(CategorySets.monsterTypes);
	}

	public String getAllowedToolNames() {
		return allowedTools.stream().map(Material::toString).collect(Collectors.joining(", "));
	}

	public boolean isAllowedTool(Material type) {
		// An "all" entry in allowed-tools makes every material pass.
		return allTools || allowedTools.contains(type);
	}

	public static boolean isSpecialEntity(Entity entity) {
		return specialEntityTypes.contains(entity.getType());
	}

	@Override
	public ConfigMode getMode() {
		return ConfigMode.NORMAL;
	}

	@Override
	public void addDefaults(ImmutableMap.Builder<String, Object> builder) {
	}

	public int getXpDrop() {
		return xpDrop;
	}

	public boolean isVanillaSpawn() {
		return vanillaSpawn;
	}

	public boolean isVanillaClaimOnSpawn() {
		return vanillaClaimOnSpawn;
	}

	public static SpawnerConfig getInstance() {
		return instance;
	}

	public boolean isJockeysEnabled() {
		return getBoolean("spawner.jockeys");
	}

	public final boolean isEntityChangeEnabled() {
		return getBoolean("spawner.entity-change");
	}

	/**
	 * Private; instances come only from init.
	 */
	private SpawnerConfig(UpgradeableSpawners plugin) {
		super(plugin, plugin.getDataFolder().getAbsolutePath(), "config", "[Config]");
		fullReload();
	}

	/**
	 * Only the first call creates the instance, and later calls return it and ignore their
	 * argument; getInstance is null until this runs.
	 */
	public static SpawnerConfig init(UpgradeableSpawners plugin) {
		if (instance == null) {
			instance = new SpawnerConfig(plugin);
		}

		return instance;
	}

	public boolean hasSpawnerKey(Entity entity) {
		return entity.getPersistentDataContainer().has(spawnerKey, PersistentDataType.INTEGER);
	}

	/**
	 * Fills the given map in place with the level-1 lookup of each type and returns that same map;
	 * types whose lookup is null are left out.
	 */
	public HashMap<UpgradeType, Level> fillLevels(HashMap<UpgradeType, Level> map) {
		for (UpgradeType type : UpgradeType.values()) {
			Level level = getLevel(type, 1);
			if (level != null) {
				map.put(type, level);
			}
		}

		return map;
	}

	public void writeSpawnerData(PersistentDataContainer container, Location location) {
		// The marker value 2 goes under the "uspawners" key, alongside the world UID as a string
		// and the block coordinates.
		container.set(getKey("uspawners"), PersistentDataType.INTEGER, 2);
		container.set(getKey("world"), PersistentDataType.STRING,
				location.getWorld().getUID().toString());

		container.set(getKey("x"), PersistentDataType.INTEGER, location.getBlockX());
		container.set(getKey("y"), PersistentDataType.INTEGER, location.getBlockY());
		container.set(getKey("z"), PersistentDataType.INTEGER, location.getBlockZ());
	}

	public boolean hasAllLevels() {
		// True once every UpgradeType has a map, which the validation in loadLevels ensures.
		return this.levels.size() == UpgradeType.values().length;
	}

	public JsonArray entitiesToJson(Collection<MobOption> entities) {
		JsonArray array = new JsonArray();
		for (MobOption entity : entities) {
			array.add(entity.getEntityType().toString());
		}

		return array;
	}

	public Map<UpgradeType, Level> getDefaultLevels() {
		return defaultLevels;
	}

	@Nullable
	public Level getLevel(UpgradeType type, int level) {
		return findLevel(type, level, false);
	}

	@Nullable
	public Level findLevel(UpgradeType type, int level, boolean findSmaller) {
		Map<Integer, Level> map = levels.get(type);
		if (map == null) {
			return null;
		}

		Level found = map.get(level);
		if (found != null) {
			return found;
		}

		// falls back to a higher level, then optionally to a lower one
		int highest = map.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
		for (int index = level + 1; index <= highest; index++) {
			found = map.get(index);
			if (found != null) {
				return found;
			}
		}

		if (findSmaller) {
			for (int index = level - 1; index > 0; index--) {
				found = map.get(index);
				if (found != null) {
					return found;
				}
			}
		}

		return null;
	}

	@Nullable
	public Level getExactLevel(UpgradeType type, int level) {
		HashMap<Integer, Level> map = levels.get(type);
		if (map == null) {
			return null;
		}

		return map.get(level);
	}

	@NotNull
	public Collection<Level> getLevels(UpgradeType type) {
		// Throws NullPointerException with the type in its message when the type has no level map.
		return Objects.requireNonNull(levels.get(type), "no levels for: " + type.toString()).values();
	}

	@NotNull
	public HashMap<UpgradeType, Level> parseLevels(String json) {
		HashMap<UpgradeType, Level> levels = new HashMap<>();

		if (json.length() != 0) {
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(json).getAsJsonArray();
			for (JsonElement element : array) {
				if (!element.isJsonPrimitive()) {
					continue;
				}

				String[] split = element.getAsString().split(":");
				UpgradeType type;
				try {
					type = UpgradeType.valueOf(split[0]);
				} catch (IllegalArgumentException ex) {
					continue;
				}

				int level = Integer.parseInt(split[1]);

				Level finalLevel = UpgradeableSpawners.getInstance().getConfiguration().findLevel(type, level, true);
				if (finalLevel == null) {
					continue;
				}

				levels.put(type, finalLevel);
			}
		}

		// fill in missing upgrade types with level 1
		for (UpgradeType type : UpgradeType.values()) {
			if (!levels.containsKey(type)) {
				levels.put(type, getLevel(type, 1));
			}
		}

		return levels;
	}

	public Set<String> getWorlds() {
		return worlds;
	}

	public boolean isSpawnerMaterial(Material material) {
		return CategorySets.spawnEggMaterials.contains(material);
	}

	public boolean isWorldEnabled(World world) {
		// Names are compared in lower case, matching how validate stores them; a "*" entry enables
		// every world.
		return worlds.contains(world.getName().toLowerCase()) || worlds.contains("*");
	}

	@NotNull
	public JsonArray levelsToJson(Collection<Level> levels) {
		JsonArray array = new JsonArray();
		for (Level level : levels) {
			// Writes the type name and level index joined by a colon, which is the form
			// parseLevels splits.
			array.add(level.getType().toString() + ":" + level.getIndex());
		}

		return array;
	}

	@Override
	protected void validate(boolean initEverything) {
		// Reset so that tools dropped from the config since the last run no longer count.
		allowedTools.clear();
		allTools = false;

		{
			String path = "general.worlds";
			runSafely(path, () -> {
				worlds = new HashSet<>(StringUtil.toLowerCaseList(getStringList(path)));
				if (worlds.isEmpty()) {
					log(java.util.logging.Level.WARNING, "There aren't any worlds configured. Option: " + path);
				}
			});
		}

		{
			SpawnerImpl.hologramsHidden = getBoolean("hologram.only-paused");
			// Enabling third-party stacking turns off spawn-amount evaluation in SpawnerImpl.
			SpawnerImpl.evalSpawnAmountEnabled = !getBoolean("integration.3rd-party-stacking");
		}

		{
			String path = "limit.area.chunk-radius";
			// A negative radius is written back to the config as 0.
			if (getInt(path) < 0) {
				log(java.util.logging.Level.WARNING, "Invalid chunk-radius option. Must be >= 0");
				setValue(path, 0);
			}
		}

		// The keys are registered before getKey reads "uspawners"; writeSpawnerData also looks up
		// "world", "x", "y" and "z", registered below.
		registerKeys("uspawners", "o", "l", "entity", "bought", "spawned_by_spawner");
		spawnerKey = getKey("uspawners");

		registerKeys("world", "x", "y", "z");
		registerKeys("entities", "period");

		if (getBoolean("spawner.visitor-break")) {
			// Only grants the flag; this method never revokes it when the option is false.
			SimpleRole.VISITOR.allow(ManagementFlag.DELETE);
		}

		{
			SpawnerImpl.removeAiEnabled = getBoolean("limit.remove-ai");
			// The excluded set is replaced only when remove-ai is on; otherwise any earlier set
			// stays as it was.
			if (SpawnerImpl.removeAiEnabled) {
				// set excluded entity types
				SpawnerImpl.excludedEntityTypes = new HashSet<>();

				for (String s : getStringList("limit.remove-ai.blacklist")) {
					try {
						SpawnerImpl.excludedEntityTypes.add(EntityType.valueOf(StringUtil.toUpperCase(s)));
					} catch (IllegalArgumentException ex) {
						log(java.util.logging.Level.WARNING, "Invalid entity type: " + s);
					}
				}
			}
		}

		// loadLevels returns early when levels are already loaded, so later runs of validate keep
		// the first levels.yml contents.
		loadLevels();

		{
			// default settings of a spawner
			String path = "spawner.default-settings";
			runSafely(path, () -> {
				List<SpawnerFlag> list = new ArrayList<>();
				for (String s : getStringList(path)) {

					SpawnerFlag flag;
					try {
						flag = SpawnerFlag.valueOf(StringUtil.toUpperCase(s));
					} catch (IllegalArgumentException ex) {
						log(java.util.logging.Level.WARNING, "Invalid SpawnerSetting '" + s + "'.");
						continue;
					}

					// Duplicates are dropped while the first-seen order is kept, before the list
					// is stored under "default-settings".
					if (!list.contains(flag)) {
						list.add(flag);
					}
				}

				setList("default-settings", list);
			});
		}

		vanillaClaimOnSpawn = getBoolean("spawner.vanilla.claim.on-spawn");
		vanillaSpawn = getBoolean("spawner.vanilla.spawn");
		xpDrop = getInt("spawner.xp-drop");
		RedstoneSettings.pauseOnSignal = getBoolean("optimization.redstone.pause-on-signal");

		// An "all" entry in any position clears the tools gathered so far and stops reading the
		// rest of the list.
		for (String name : getStringList("spawner.allowed-tools")) {
			if (name.equalsIgnoreCase("all")) {
				allTools = true;
				allowedTools.clear();
				break;
			}

			Material type;
			try {
				type = Material.valueOf(StringUtil.toUpperCase(name));
			} catch (IllegalArgumentException ex) {
				log(java.util.logging.Level.WARNING, "Invalid tool in list allowed-tools: " + name);
				continue;
			}

			allowedTools.add(type);
		}
	}

	/**
	 * Stays true unless levels.yml has a NEARBY_ENTITIES section that sets enabled to false.
	 */
	private boolean nearbyEntitiesEnabled = true;

	public boolean isNearbyEntitiesEnabled() {
		return nearbyEntitiesEnabled;
	}

	private void loadLevels() {
		if (!levels.isEmpty()) {
			return;
		}

		try {
			FileConfiguration configuration = loadOrCreateYaml(
					UpgradeableSpawners.getInstance().getDataFolder().getAbsolutePath(), "levels.yml");

			for (String key : configuration.getKeys(false)) {
				ConfigurationSection section = configuration.getConfigurationSection(key);
				if (section == null) {
					continue;
				}

				UpgradeType type;
				try {
					type = UpgradeType.valueOf(StringUtil.toUpperCase(key));
				} catch (IllegalArgumentException ex) {
					log(java.util.logging.Level.WARNING, "Invalid level type: " + key);
					continue;
				}

				if (type == UpgradeType.NEARBY_ENTITIES) {
					nearbyEntitiesEnabled = section.getBoolean("enabled", true);
				}

				HashMap<Integer, Level> loadedLevels = new HashMap<>();
				// The map is registered before its entries are parsed, so a type section with no
				// valid levels still gets an empty map.
				levels.put(type, loadedLevels);

				for (String name : section.getKeys(false)) {
					int index;
					try {
						index = Integer.parseInt(name);
					} catch (NumberFormatException ex) {
						log(java.util.logging.Level.WARNING, "Invalid level name. Must be a number: " + name);
						continue;
					}

					ConfigurationSection level = section.getConfigurationSection(name);
					if (level == null) {
						continue;
					}

					double cost = level.getDouble("cost");
					int value = level.getInt("value");

					// Seconds are converted to ticks at 20 per second, so 30 becomes 600. Values
					// below 1 are raised to 1 first, giving 20 ticks.
					if (type == UpgradeType.SPAWN_INTERVAL) {
						if (value < 1) {
							log(java.util.logging.Level.WARNING,
									"Invalid spawn interval for level " + index + ". Value must be greater than 0.");
							value = 1;
						}

						// move to ticks from seconds
						value *= 20;
					}

					loadedLevels.put(index, new Level(type, index, cost, value));
				}
			}
		} catch (Throwable ex) {
			// Levels parsed before the failure are kept, and the validation below still runs.
			log(java.util.logging.Level.WARNING, "Couldn't load levels.yml file.");
			ex.printStackTrace();
		}

		// validation
		for (UpgradeType type : UpgradeType.values()) {
			// getLevel also falls back upward, so a type whose lowest key is 3 uses level 3 as its
			// default with no warning. A type with only key 0, or no keys, gets a synthetic level
			// 1 with cost 1. Its value is 600 ticks for SPAWN_INTERVAL, already converted, and 1
			// for other types.
			Level defaultLevel = getLevel(type, 1);

			if (defaultLevel == null) {
				log(java.util.logging.Level.WARNING, "Level 1 is not set for level: " + type.toString()
						+ " Please add level 1 to this upgrade in the levels.yml file.");
				HashMap<Integer, Level> map;
				if (!levels.containsKey(type)) {
					map = new HashMap<>();
					levels.put(type, map);
				} else {
					map = levels.get(type);
				}

				int value;
				if (type == UpgradeType.SPAWN_INTERVAL) {
					value = 600;
				} else {
					value = 1;
				}

				defaultLevel = new Level(type, 1, 1, value);
				map.put(1, defaultLevel);
			}

			defaultLevels.put(type, defaultLevel);
		}
	}

	private Map<String, JsonObject> fetchHeads(String category, @Nullable Map<String, JsonObject> cache) {
		// Parses the remote response as a JSON array of objects for the given category.
		JsonArray array = new JsonParser()
				.parse(HttpUtils.readUrl("https://minecraft-heads.com/scripts/api.php?cat=" + category + "&tags=true"))
				.getAsJsonArray();

		// A passed cache is filled in place and returned. Keys are formatted names with spaces
		// removed, and objects sharing a key overwrite earlier ones.
		Map<String, JsonObject> map = cache != null ? cache : new HashMap<>();
		array.forEach(element -> {
			JsonObject object = element.getAsJsonObject();
			map.put(StringUtil.formatName(object.get("name").getAsString()).replace(" ", ""), object);
		});

		return map;
	}
}
