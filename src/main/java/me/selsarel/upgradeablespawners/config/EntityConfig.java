/*
 * Loads the "types" section of the entities YAML file into a map from EntityType to MobOption and
 * picks one default type. Callers then look options up by entity type, by spawn-egg style
 * material, or by a JSON array of type names. onConfigLoaded rebuilds the map from scratch on each
 * load. It also hands each entry's skull to the default GuiConfig and refreshes the public types
 * array. Nullable lookups return null for types that are not loaded, while non-nullable ones fall
 * back to the default type's option.
 */
package me.selsarel.upgradeablespawners.config;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.upgradeablespawners.config2.ConfigMode;
import me.selsarel.upgradeablespawners.config2.YamlConfigFile;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class EntityConfig extends YamlConfigFile {
    /**
     * Rebuilt at the end of each load from the loaded type names, plus PIG when it is added as a
     * fallback; the order follows HashSet iteration, so it is unspecified.
     */
    public String[] types;

    private final Map<EntityType, MobOption> entities = new HashMap<>();
    /**
     * Replaced during each load by the entry marked default, or reset to PIG when no entry is
     * marked.
     */
    private EntityType defaultType = EntityType.PIG;

    public EntityConfig(Plugin plugin) {
        super(plugin, "entities");
    }

    @NotNull
    public EntityType getDefaultType() {
        return defaultType;
    }

    public MobOption getEntityForMaterial(Material material) {
        // Cuts from the first "_SPAWN" onward, so "PIG_SPAWN_EGG" becomes "PIG"; a name without
        // that part passes through unchanged.
        String name = material.toString().split("_SPAWN")[0];
        EntityType type;

        try {
            type = EntityType.valueOf(name);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // compatibility
            try {
                // Fallback lookup for names the enum constant lookup rejects; any Throwable here
                // makes the method return null.
                type = EntityType.fromName(name);
            } catch (Throwable t) {
                return null;
            }
        }

        // Nullable, so a type that exists but has no loaded entry yields null rather than the
        // default option.
        return getEntity(type, true);
    }

    /**
     * An empty string gives an empty list. Otherwise the string must parse as a JSON array of enum
     * names, such as ["PIG","COW"], in the form entitiesToJson writes. Unknown names and types
     * without a loaded entry are skipped, and duplicates are kept.
     */
    public Collection<MobOption> parseEntities(String json) {
        List<MobOption> found = new ArrayList<>();

        if (json.length() != 0) {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();

            array.forEach(element -> {
                EntityType type;
                try {
                    type = EntityType.valueOf(element.getAsString());
                } catch (IllegalArgumentException ex) {
                    return;
                }

                MobOption mobOption = getEntity(type, true);
                if (mobOption == null) {
                    return;
                }

                found.add(mobOption);
            });
        }

        return found;
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    @Override
    public void addDefaults(ImmutableMap.Builder<String, Object> builder) {
    }

    public boolean hasEntity(EntityType entityType) {
        return entities.containsKey(entityType);
    }

    public MobOption getEntity(EntityType type, boolean nullable) {
        // After a load the default type always has an entry, because either the marked entry or
        // the PIG fallback is put into the map, so non-nullable lookups then get an option.
        return entities.getOrDefault(type, nullable ? null : entities.get(defaultType));
    }

    public Collection<MobOption> getEntities() {
        // Live view of the map values; the next load clears and refills it.
        return entities.values();
    }

    @Override
    protected void onConfigLoaded(FileConfiguration configuration) {
        // Cleared first so that entries removed or disabled since the previous load disappear.
        this.entities.clear();

        ConfigurationSection section = configuration.getConfigurationSection("types");
        if (section == null) {
            // The map has already been cleared, so a missing section leaves no entities loaded.
            throw new IllegalArgumentException("Entites file is empty.");
        }

        boolean defaultEntitySet = false;
        Set<String> entityTypes = new HashSet<>();
        List<MobOption> mobOptions = new ArrayList<>();

        for (String key : section.getKeys(false)) {
            ConfigurationSection entity = section.getConfigurationSection(key);
            if (entity == null) {
                continue;
            }

            // Entries without an "enabled" key count as enabled.
            if (entity.contains("enabled") && !entity.getBoolean("enabled")) {
                continue;
            }

            EntityType entityType;
            try {
                // Keys are matched case-insensitively against enum names, so "zombie" maps to
                // ZOMBIE.
                entityType = EntityType.valueOf(StringUtil.toUpperCase(key));
            } catch (IllegalArgumentException ex) {
                log(Level.WARNING, "Invalid entity type. This entity was not found for your current server version (entities.yml). Entity: " + key);
                continue;
            }

            // Without a "skull" key, the material named like the key is used, else SKELETON_SKULL.
            // A value starting with "skin:" has those five characters removed before the rest is
            // turned into a texture URL.
            String skullOrHash = entity.getString("skull");
            if (skullOrHash == null) {
                try {
                    skullOrHash = Material.valueOf(StringUtil.toUpperCase(key)).toString();
                } catch (IllegalArgumentException ex) {
                    skullOrHash = Material.SKELETON_SKULL.toString();
                }
            } else {
                if (skullOrHash.startsWith("skin:")) {
                    skullOrHash = ItemUtil.toTextureUrl(skullOrHash.substring(5));
                }
            }

            String displayName = entity.getString("name");
            if (displayName == null) {
                // An unnamed "cave_spider" shows as "cave spider", without colour codes.
                displayName = key.replace("_", " ");
            } else {
                displayName = StringUtil.colorize(displayName);
            }

            {
                // skull
                GuiConfig.getDefault().putSkull(key, skullOrHash);
            }

            // Bukkit returns 0.0 when "cost" is absent.
            double cost = entity.getDouble("cost");

            // Stays null when the key is absent, but becomes an empty list when the key is present
            // and every entry is invalid.
            List<MobOption.DropEntry> drops = null;
            if (entity.contains("butcher-drops")) {
                drops = new ArrayList<>();

                for (String drop : entity.getStringList("butcher-drops")) {
                    // The format is material[:min[:max]]. A bound that fails to parse stays at 1.
                    // "bone:2" gives min 2 and max 1, which trips the check below and resets both
                    // bounds to 1.
                    String[] split = drop.split(":");
                    Material material;
                    try {
                        material = Material.valueOf(StringUtil.toUpperCase(split[0]));
                    } catch (IllegalArgumentException ex) {
                        log(Level.WARNING, "Invalid material: " + drop);
                        continue;
                    }

                    int min = 1;
                    int max = 1;

                    if (split.length > 1) {
                        try {
                            min = Integer.parseInt(split[1]);
                        } catch (IllegalArgumentException ex) {
                            log(Level.WARNING, "Invalid drop configuration: " + drop);
                        }

                        if (split.length > 2) {
                            try {
                                max = Integer.parseInt(split[2]);
                            } catch (IllegalArgumentException ex) {
                                log(Level.WARNING, "Invalid drop configuration: " + drop);
                            }
                        }

                        if (min > max) {
                            log(Level.WARNING, "Invalid drop configuration. Min is greater than max: " + min + ":" + max);
                            min = max = 1;
                        }
                    }

                    drops.add(new MobOption.DropEntry(material, min, max));
                }
            }

            // force-butcher.always and no-conditions default to false; bedrock-image is null when
            // absent.
            MobOption option = new MobOption(entityType,
                    displayName,
                    cost,
                    drops,
                    entity.getBoolean("force-butcher.always", false),
                    entity.getBoolean("no-conditions", false),
                    entity.getString("bedrock-image"));

            mobOptions.add(option);
            entities.put(entityType, option);
            entityTypes.add(entityType.toString());

            // When several entries set default, the last one in key iteration order wins.
            if (entity.getBoolean("default")) {
                defaultEntitySet = true;
                defaultType = entityType;
            }
        }

        if (!defaultEntitySet) {
            log(Level.WARNING, "Default entity type is not set in entities.yml. Make sure to add 'default: true' to the entity of your choice.");
            defaultType = EntityType.PIG;
            // The PIG fallback has cost 0 and no drops, and it is added only if PIG was not loaded
            // from the file.
            if (getEntity(EntityType.PIG, true) == null) {
                MobOption option = new MobOption(EntityType.PIG, "Pig", 0, null, false, false, null);
                entities.put(EntityType.PIG, option);
                entityTypes.add(EntityType.PIG.toString());
            }
        }

        {
            types = new String[entityTypes.size()];
            entityTypes.toArray(types);
        }
    }
}
