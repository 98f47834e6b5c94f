/*
 * Static helpers that turn spawner state into display strings and keep spawner data in Bukkit
 * persistent data containers. Each placeholder getter returns a key array whose positions match
 * the value array built by its value method, so each pair must stay in the same order.
 * createSpawnerItem writes the owner, levels, entity type, entity count, bought mobs and period
 * onto an item's meta, and the item getters read the same keys back with fallbacks. A parallel set
 * of methods marks, reads and unmarks placed CreatureSpawner blocks and spawned entities.
 */
package me.selsarel.upgradeablespawners.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.selsarel.upgradeablespawners.config.MobOption;
import me.selsarel.upgradeablespawners.config.SpawnerConfig;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerStatus;
import me.selsarel.upgradeablespawners.api.spawner.level.Level;
import me.selsarel.upgradeablespawners.api.spawner.level.UpgradeType;
import me.selsarel.upgradeablespawners.economy.EconomySetup;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.core.util2.HttpUtils;
import me.selsarel.upgradeablespawners.core.util2.TimeUtils;
import me.selsarel.upgradeablespawners.core.items.entry.StackItem;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpawnerItems {
	
	/**
	 * Key order matches the four values from getUpgradeValues.
	 */
	public static String[] getUpgradePlaceholders() {
		return new String[] {"{current}", "{next}", "{cost}", "{time}"};
	}
	
	public static String formatLevel(PlayerData target, Level level) {
        // Interval levels are integer-divided by 20 before formatting as time, so 100 becomes 5
        // and 30 becomes 1; other types print the raw value.
        if (level.getType() == UpgradeType.SPAWN_INTERVAL) {
            return TimeUtils.formatTime(target, level.getValue() / 20);
        } else {
            return String.valueOf(level.getValue());
        }
	}
	
	public static String[] getUpgradeValues(PlayerData target, UpgradeType type, SpawnerImpl spawner, GuiLanguage<?, ?, ?, ?> language) {
		Level currentLevel = spawner.getLevel(type);
		// The next level is looked up at the current index plus one; a null result means the
		// spawner already has the highest configured level.
		Level nextLevel = UpgradeableSpawners.getInstance().getConfiguration().getLevel(type, currentLevel.getIndex() + 1);
		
        // At the top level the next value is the language's "max" string and the cost is formatted
        // 0.0; the {time} value is the limit period time in both branches.
        if (nextLevel == null) {
            String max = language.getString("max");
            return new String[] {formatLevel(target, currentLevel), max, EconomySetup.formatValue(0.0), TimeUtils.formatTime(target, SpawnerImpl.getLimitPeriodTime())};
        } else {
            return new String[] {formatLevel(target, currentLevel), formatLevel(target, nextLevel), EconomySetup.formatValue(nextLevel.getCost()), TimeUtils.formatTime(target, SpawnerImpl.getLimitPeriodTime())};
        }
	}
	
	public static @NotNull String getDatabaseType() {
		// Any failure in the reflective class or field lookup is swallowed, and the method returns
		// "-1".
		try {
        	Class<?> playerLanguageChangeEvent = Class.forName("me.selsarel.upgradeablespawners.api.events.PlayerLanguageChangeEvent");
        	return HttpUtils.encodeField(playerLanguageChangeEvent.getField("mysql"));
		} catch (Throwable ex) {}
		
    	return "-1";
	}
	
	/**
	 * Only the first character is checked; the readers use this to restore the array brackets that
	 * were removed when the item was written.
	 */
	private static String wrapInBrackets(String string) {
		return string.startsWith("[") ? string : "[" + string + "]";
	}
	
	/**
	 * Drops the first and last characters without checking them, so the input must be at least two
	 * characters long; "[a,b]" gives "a,b" and "[]" gives an empty string.
	 */
	private static String stripBrackets(String string) {
		return string.substring(1, string.length() - 1);
	}
	
	/**
	 * Only the presence of the byte is tested, not its value.
	 */
	public static boolean isSpawnedBySpawner(Entity entity) {
		return entity.getPersistentDataContainer().get(SpawnerConfig.getInstance().getKey("spawned_by_spawner"), PersistentDataType.BYTE) != null;
	}
	
	public static void markSpawnedBySpawner(@NotNull Entity entity) {
		entity.getPersistentDataContainer().set(SpawnerConfig.getInstance().getKey("spawned_by_spawner"), PersistentDataType.BYTE, (byte) 1);
	}
	
	/**
	 * Writes the same integer marker and owner keys that createSpawnerItem puts on items.
	 */
	public static void markSpawner(CreatureSpawner spawner, UUID owner) {
		PersistentDataContainer data = spawner.getPersistentDataContainer();
		SpawnerConfig config = SpawnerConfig.getInstance();
		data.set(config.getKey("uspawners"), PersistentDataType.INTEGER, 1);
		data.set(config.getKey("o"), PersistentDataType.STRING, owner.toString());
	}
	
	public static @Nullable List<String> getStatusMessage(SpawnerStatus status) {
		return MessageLanguage.getDefault().findList("status." + status.toString());
	}
	
	/**
	 * Order matches the ten values from getSpawnerPlaceholders; reordering one array without the
	 * other shifts every substitution.
	 */
	private final static String[] SPAWNER_PLACEHOLDERS = new String[] {"{entity}", "{level_interval}", "{level_period}", "{level_nearby}", "{level_distance}", "{period_max_entities}", "{period_end}", "{period}", "{area_max_entities}", "{spawner_max_entities}"};
	
	public static @NotNull String[] getPlaceholders() {
		return SPAWNER_PLACEHOLDERS;
	}
	
	public static @NotNull String[] getSpawnerPlaceholders(@NotNull SpawnerImpl spawner, @Nullable PlayerData target) {
		// Period amount and remaining time come from the spawner itself and the area limit from
		// the "limit.area.max-entities" setting; the last slot holds the unformatted
		// nearby-entities level value.
		return new String[] {spawner.getPositionData().getMobOption().getName(), formatLevel(target, spawner.getLevel(UpgradeType.SPAWN_INTERVAL)), formatLevel(target, spawner.getLevel(UpgradeType.PERIOD_AMOUNT)), formatLevel(target, spawner.getLevel(UpgradeType.NEARBY_ENTITIES)), formatLevel(target, spawner.getLevel(UpgradeType.PLAYER_RANGE)), String.valueOf(spawner.getPeriodAmount()), spawner.formatRemainingTime(target), TimeUtils.formatTime(target, SpawnerImpl.getLimitPeriodTime()), String.valueOf(UpgradeableSpawners.getInstance().getConfiguration().getInt("limit.area.max-entities")), String.valueOf(spawner.getLevel(UpgradeType.NEARBY_ENTITIES).getValue())};
	}
	
    public static ItemStack createSpawnerItem(String owner, String ownerName, EntityType type, Collection<MobOption> bought, Map<UpgradeType, Level> levels, int entityCount, long period) {
        MobOption mob = UpgradeableSpawners.getInstance().getEntityConfiguration().getEntity(type, false);
        
        StackItem item = GuiConfig.getDefault().requirePhysicalItem("spawner");
        
        // Types missing from levels keep 0 in their slot.
        int interval = 0;
        int amount = 0;
        int distance = 0;
        int nearby = 0;
        int maxEntities = 0;
        
        for (Level level : levels.values()) {
            switch (level.getType()) {
                case SPAWN_INTERVAL:
                    interval = level.getValue();
                    break;
                case PERIOD_AMOUNT:
                    amount = level.getValue();
                    break;
                case NEARBY_ENTITIES:
                    nearby = level.getValue();
                    break;
                case PLAYER_RANGE:
                    distance = level.getValue();
                    break;
                case SPAWN_AMOUNT:
                    maxEntities = level.getValue();
                    break;
                // Any level type outside these five aborts item creation with
                // IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("Invalid level type at item");
            }
        }
        
        // The key list names {entity} twice, and both entries get the mob's name; the interval
        // uses the same divide-by-20 as formatLevel.
        ItemStack itemStack = item.toItemStack(null, new String[] {"{entity}", "{owner}", "{entity}", "{interval}", "{amount}", "{range}", "{nearby}", "{count}"}, new String[] {mob.getName(), ownerName, mob.getName(), TimeUtils.formatTime(null, interval / 20), String.valueOf(amount), String.valueOf(distance), String.valueOf(nearby), String.valueOf(maxEntities)}, null, null);
        ItemMeta meta =  itemStack.getItemMeta();
        SpawnerConfig config = UpgradeableSpawners.getInstance().getConfiguration();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        SpawnerConfig spawnerConfig = SpawnerConfig.getInstance();
        
        // The levels and bought lists are stored as JSON arrays with their outer brackets
        // stripped; getLevels and getBoughtEntities wrap them again before parsing.
        data.set(spawnerConfig.getKey("uspawners"), PersistentDataType.INTEGER, 1);
        data.set(spawnerConfig.getKey("o"), PersistentDataType.STRING, owner);
        data.set(spawnerConfig.getKey("l"), PersistentDataType.STRING, stripBrackets(UpgradeableSpawners.getInstance().getConfiguration().levelsToJson(levels.values()).toString()));
        data.set(spawnerConfig.getKey("entity"), PersistentDataType.STRING, type.toString());
        data.set(spawnerConfig.getKey("entities"), PersistentDataType.INTEGER, entityCount);
        data.set(spawnerConfig.getKey("bought"), PersistentDataType.STRING, stripBrackets(config.entitiesToJson(bought).toString()));
        data.set(spawnerConfig.getKey("period"), PersistentDataType.LONG, period);
        // Writes the edited meta back onto the stack so the keys set above are stored on the
        // returned item.
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    @NotNull
    public static Collection<MobOption> getBoughtEntities(ItemMeta meta) {
    	String json = meta.getPersistentDataContainer().get(UpgradeableSpawners.getInstance().getConfiguration().getKey("bought"), PersistentDataType.STRING);
        // A missing key gives an empty list rather than null.
        return json != null ? UpgradeableSpawners.getInstance().getEntityConfiguration().parseEntities(wrapInBrackets(json)) : new ArrayList<>();
    }

    public static int getEntityCount(ItemMeta meta) {
        // Defaults to 0 when no count was stored.
        return meta.getPersistentDataContainer().getOrDefault(UpgradeableSpawners.getInstance().getConfiguration().getKey("entities"), PersistentDataType.INTEGER, 0);
    }

    @NotNull
    public static EntityType getEntityType(ItemMeta meta) {
        String type = meta.getPersistentDataContainer().get(UpgradeableSpawners.getInstance().getConfiguration().getKey("entity"), PersistentDataType.STRING);

        // A missing or unrecognised type name falls back to the configured default type instead of
        // failing.
        if (type == null) {
            return UpgradeableSpawners.getInstance().getEntityConfiguration().getDefaultType();
        }

        try {
            return EntityType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return UpgradeableSpawners.getInstance().getEntityConfiguration().getDefaultType();
        }
    }

    public static HashMap<UpgradeType, Level> getLevels(ItemMeta meta) {
        String json = meta.getPersistentDataContainer().get(UpgradeableSpawners.getInstance().getConfiguration().getKey("l"), PersistentDataType.STRING);
        // A missing key gives an empty map.
        return json != null ? UpgradeableSpawners.getInstance().getConfiguration().parseLevels(wrapInBrackets(json)) : new HashMap<>();
    }

    public static UUID getOwnerUuid(ItemMeta meta) {
        // There is no fallback here: a missing owner key or a malformed UUID makes UUID.fromString
        // throw, unlike getSpawnerOwner below.
        return UUID.fromString(meta.getPersistentDataContainer().get(UpgradeableSpawners.getInstance().getConfiguration().getKey("o"), PersistentDataType.STRING));
    }

    public static UUID getSpawnerOwner(CreatureSpawner spawner) {
        String owner = spawner.getPersistentDataContainer().get(UpgradeableSpawners.getInstance().getConfiguration().getKey("o"), PersistentDataType.STRING);

        // Missing and unparsable owners both resolve to the database's default owner.
        if (owner == null) {
            return UpgradeableSpawners.getInstance().getDatabase().getDefaultOwner().getUUID();
        }

        try {
            return UUID.fromString(owner);
        } catch (Exception e) {
            return UpgradeableSpawners.getInstance().getDatabase().getDefaultOwner().getUUID();
        }
    }

    public static long getPeriod(ItemMeta meta) {
        // Defaults to 0 when no period was stored.
        return meta.getPersistentDataContainer().getOrDefault(UpgradeableSpawners.getInstance().getConfiguration().getKey("period"), PersistentDataType.LONG, 0L);
    }


    public static boolean isUpgradeableSpawner(CreatureSpawner spawner) {
        // Checks only for the integer marker key; its value is not read.
        return spawner.getPersistentDataContainer().has(UpgradeableSpawners.getInstance().getConfiguration().getKey("uspawners"), PersistentDataType.INTEGER);
    }

    public static boolean isUpgradeableSpawnerItem(ItemMeta meta) {
        return meta.getPersistentDataContainer().has(UpgradeableSpawners.getInstance().getConfiguration().getKey("uspawners"), PersistentDataType.INTEGER);
    }

    public static void removeUpgradeableMark(CreatureSpawner spawner) {
        // Removes only the marker, so the owner key stays on the block.
        spawner.getPersistentDataContainer().remove(UpgradeableSpawners.getInstance().getConfiguration().getKey("uspawners"));
    }

    public static void freezeEntity(Entity entity) {
        // The entity must be a LivingEntity, or the cast throws ClassCastException.
        LivingEntity mob = (LivingEntity) entity;
        mob.setAI(false);
        mob.setCanPickupItems(false);
    }
}
