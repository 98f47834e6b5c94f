/*
 * Reads the stacking settings file and answers the stacking switches and whether spawned entities
 * of a given type should have their AI removed. The remove-ai blacklist is stored as strings in
 * the file but turned into a set of entity types during validation, and accepts reads that
 * converted set.
 */
package me.selsarel.stacking.config;

import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.spawn.filter.EntityTypeFilter;
import me.selsarel.upgradeablespawners.config2.AbstractConfigFile;
import me.selsarel.upgradeablespawners.config2.ConfigMode;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class StackingConfig extends AbstractConfigFile implements EntityTypeFilter {

    /**
     * Uses the plugin's absolute data folder with dir as subdirectory and name as label;
     * fullReload runs at construction so values are readable at once.
     */
    public StackingConfig(Plugin plugin, String dir, String name) {
        super(plugin, plugin.getDataFolder().getAbsolutePath(), dir, name);
        this.fullReload();
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    @Override
    public void addDefaults(ImmutableMap.Builder<String, Object> add) {

    }

    @Override
    public boolean isAllowed() {
        return getBoolean("entity.stacking.enabled");
    }

    public final boolean isPushingEnabled() {
        return getBoolean("entity.remove-ai.pushing");
    }

    public final boolean isLoadChunks() {
        return getBoolean("entity.stacking.load-chunks");
    }

    /**
     * True only when remove-ai is enabled and the type is absent from the validated blacklist set;
     * EntitySpawnUtil uses it to decide whether a spawned entity loses its AI.
     */
    @Override
    public boolean accepts(@NotNull EntityType entityType) {
        return (this.getBoolean("entity.remove-ai.enabled") && !getSet("entity.remove-ai.blacklist").contains(entityType));
    }

    @Override
    protected void validate(boolean reload) {
        // Replaces the raw string list with a set of EntityType, upper-casing each name first;
        // unknown names are logged as warnings and dropped, so the stored set holds only valid
        // types.
        runSafely("ai-blacklist", () -> {

            Set<EntityType> list = new HashSet<>();

            for (String str : getStringList("entity.remove-ai.blacklist")) {
                try {
                    list.add(EntityType.valueOf(StringUtil.toUpperCase(str)));
                } catch (IllegalArgumentException e) {
                    this.log(Level.WARNING, "Invalid entity type: " + str);
                }
            }

            this.setSet("entity.remove-ai.blacklist", list);
        });
    }
}
