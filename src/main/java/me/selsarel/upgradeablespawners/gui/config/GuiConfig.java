/*
 * Reads per-language GUI configuration files and turns their sections into menu registries and
 * item definitions. A static map, keyed by locale code, holds one instance per language file, plus
 * a fallback instance that is returned when no locale matches; load replaces both. Each instance
 * keeps physical items, additional items and skull stacks under normalized keys, which loadMenus
 * refills. createMenu builds the common registry first, and buildMenu then merges the common items
 * into every other menu, moving slots that do not fit. parseItemWithDefaults reads one item
 * section and falls back, field by field, to a matching common item.
 */
package me.selsarel.upgradeablespawners.gui.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.language.LanguageFile;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.core.menu.item.button.PredicateItem;
import me.selsarel.upgradeablespawners.core.menu.items.ActionSlots;
import me.selsarel.upgradeablespawners.core.items.EnchantmentLevel;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.gui.registry.Scope;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.BasicRegistry;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.FlaggedRegistry;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.RegistryBase;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.items.entry.ConfigurableItem;
import me.selsarel.upgradeablespawners.core.items.entry.DefaultItem;
import me.selsarel.upgradeablespawners.core.items.entry.StackItem;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;
import me.selsarel.upgradeablespawners.core.util.intset.RangeIntSet;
import me.selsarel.upgradeablespawners.core.util.intset.SingleIntSet;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentWrapper;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiConfig extends GuiLanguage {

    /**
     * Fallback that getSkull returns for unknown keys; the same stack object goes to every caller.
     */
    private static final ItemStack defaultHead = new ItemStack(Material.PLAYER_HEAD);
    /**
     * Keyed by StringUtil.toKey of the config key; emptied in updateSettings and refilled from the
     * "physical" section.
     */
    private final Map<String, StackItem> physicalItems = new HashMap<>();
    private final Map<String, ItemStack> skulls = new HashMap<>();
    /**
     * Filled from the "additional" section and, like physicalItems, emptied on every
     * updateSettings.
     */
    private final Map<String, StackItem> additionalItems = new HashMap<>();
    /**
     * A positive value makes wrapLore wrap lines at this length; zero or a negative value only
     * colorizes them.
     */
    private final int wrapLength;
    /**
     * Null until createMenu runs, so buildMenu and loadMenuItems check it before use; it supplies
     * default sizes, slots and item fallbacks.
     */
    private FlaggedRegistry commonConfig;

    /**
     * Static and shared by all instances; keys are the locale codes produced by loadLanguages,
     * such as full "en_US" or bare "en".
     */
    private static final Map<String, GuiConfig> instances = new HashMap<>();
    /**
     * Set by load to the bundle's fallback; null before the first load.
     */
    private static GuiConfig defaultInstance;

    /**
     * Returns the map's live values view, so it reflects later load or clearAll calls.
     */
    public static Collection<GuiConfig> getAll() {
        return instances.values();
    }

    /**
     * Leaves defaultInstance untouched, so getDefault still returns the previous fallback.
     */
    public static void clearAll() {
        instances.clear();
    }

    // Player#locale() is not available on every server implementation
    public static GuiConfig getForSender(@Nullable CommandSender sender) {
        // Null senders and non-player senders such as the console fail the instanceof test and get
        // the fallback.
        if (!(sender instanceof Player)) {
            return getDefault();
        }

        Locale locale;
        try {
            locale = ((Player) sender).locale();
        } catch (NoSuchMethodError ignored) {
            return getDefault();
        }

        return getForLocale(locale);
    }

    /**
     * A null PlayerData gets the fallback; otherwise its stored locale is resolved like any other.
     */
    public static GuiConfig getForPlayer(@Nullable PlayerData player) {
        if (player == null) {
            return getDefault();
        }

        return getForLocale(player.getLocale());
    }

    /**
     * Returns the static fallback whichever instance it is called on.
     */
    public GuiConfig getDefaultMenu() {
        return defaultInstance;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    public static GuiConfig getDefault() {
        return defaultInstance;
    }

    /**
     * For Locale en_US the lookups are "en_US", then "en", then the fallback; before load has run
     * this can return null.
     */
    public static GuiConfig getForLocale(@NotNull Locale locale) {
        // First check for full locale (e.g. "en_US")
        GuiConfig config = instances.get(locale.toString());

        // If not found, check for language only (e.g. "en")
        if (config == null) {
            config = instances.get(locale.getLanguage());
        }

        return (config == null ? getDefault() : config);
    }

    public GuiConfig getLocalized(Locale locale) {
        return null;
    }

    /**
     * clearAll runs first so locales from an earlier load do not survive; every file in the bundle
     * is then stored under its code.
     */
    public static void load(Plugin plugin, String folderName, Function<String, GuiConfig> constructor) {
        clearAll();
        final LanguageFile.Registry<GuiConfig> bundle = loadLanguages(LanguageFile.Category.GUI, plugin, getLanguageFolder(plugin), folderName, new String[]{}, constructor::apply);
        defaultInstance = bundle.fallback;

        bundle.byLocale.forEach((code, file) -> instances.put(code, file));
    }

    /**
     * The header is assigned a fixed text after the superclass constructor runs, whatever
     * headerLines were passed.
     */
    public GuiConfig(Plugin plugin, String folderName, String defaultLanguage, int wrapLength, String[] headerLines) {
        super(plugin, folderName, defaultLanguage, "gui", headerLines);

        this.wrapLength = wrapLength;
        this.language = defaultLanguage;
        this.folder = folderName;
        this.header = String.join("\n", new String[]{
                "Here you can edit all GUI menus.",
                "",
                "If you encounter any issues or have questions:",
                "Discord: https://discord.example/invite",
                "",
                "Wiki: https://wiki.example/gui-menus"
        });
    }

    /**
     * Returns null when no physical item is stored under the normalized key.
     */
    @Nullable
    public final StackItem getPhysicalItem(String key) {
        return physicalItems.get(StringUtil.toKey(key));
    }

    public final RegistryBase getCommonConfig() {
        return commonConfig;
    }

    /**
     * Throws NullPointerException, naming the requested key, when the item is absent.
     */
    @NotNull
    public final StackItem requirePhysicalItem(String name) {
        return Objects.requireNonNull(physicalItems.get(StringUtil.toKey(name)), "physical item does not exist: " + name);
    }

    /**
     * Never returns null; unknown keys yield the shared player-head stack.
     */
    @NotNull
    public final ItemStack getSkull(String key) {
        return skulls.getOrDefault(StringUtil.toKey(key), defaultHead);
    }

    /**
     * The value is first tried as a Material name after upper-casing, so "diamond" gives DIAMOND;
     * any other string is handed to ItemUtil.createMaterialOrHead.
     */
    public final void putSkull(String key, String value) {
        try {
            Material material = Material.valueOf(StringUtil.toUpperCase(value));
            skulls.put(StringUtil.toKey(key), new ItemStack(material));
        } catch (IllegalArgumentException ignored) {
            skulls.put(StringUtil.toKey(key), ItemUtil.createMaterialOrHead(value));
        }
    }

    /**
     * Item caches are emptied before the superclass reload so that removed entries do not linger;
     * skulls are not cleared here, and putSkull overwrites existing keys.
     */
    @Override
    protected final void updateSettings(@Nullable String key, @Nullable String old) {
        physicalItems.clear();
        additionalItems.clear();

        super.updateSettings(key, old);
    }

    /**
     * An empty list comes back unchanged; the colorize branch edits the list in place, which is
     * why the caller passes a copy.
     */
    private List<String> wrapLore(List<String> lore) {
        if (lore.isEmpty()) {
            return lore;
        }

        if (this.wrapLength > 0) {
            return ItemUtil.wrapLore(lore, this.wrapLength);
        } else {
            for (int index = 0; index < lore.size(); index++) {
                lore.set(index, StringUtil.colorize(lore.get(index)));
            }

            return lore;
        }
    }

    /**
     * The cast holds because buildMenu returns a FlaggedRegistry for Scope.COMMON; without a
     * "common" section the defaults are 45 slots, entry slots RangeIntSet(10, 36), an empty title
     * and auto-correct off.
     */
    @Override
    protected void createMenu(FileConfiguration config, Map changed, Collection items, Map before, Map after) {
        // 1. Load common items
        final ConfigurationSection common = config.getConfigurationSection("common");
        if (common != null) {
            this.commonConfig = (FlaggedRegistry) buildMenu(config, common, "common", true, Scope.COMMON, changed, items, before, after);
        } else {
            this.commonConfig = new FlaggedRegistry("common", Collections.emptyMap(), 45, new RangeIntSet(10, 36), "", false);
        }
    }

    /**
     * Builds one registry: it settles the size, copies the common items in (moving them if
     * needed), loads the menu's own items, and then picks the entry slots and the registry class
     * by scope.
     */
    protected RegistryBase buildMenu(FileConfiguration file, ConfigurationSection section, String name, boolean locked, Scope scope, Map<String, Object> changed, Collection<String> items, Map<String, Object[]> before, Map<String, Object[]> after) {
        final ActionSlots action = getAction(name);

        // Size precedence is the action's size, then the section's "size", then the common menu's
        // slot count; when commonConfig is null a missing "size" defaults to 45.
        int inventorySize;
        if (action != null) {
            inventorySize = action.size();
        } else {
            if (section.contains("size") || commonConfig == null) {
                inventorySize = section.getInt("size", 45);
            } else {
                inventorySize = commonConfig.getSlotCount();
            }
        }

        // Rounds up to a chest size that is a multiple of 9, capped at 54: 20 becomes 27, 0 or a
        // negative number becomes 9, and 100 becomes 54.
        if (inventorySize <= 9) {
            inventorySize = 9;
        } else if (inventorySize <= 18) {
            inventorySize = 18;
        } else if (inventorySize <= 27) {
            inventorySize = 27;
        } else if (inventorySize <= 36) {
            inventorySize = 36;
        } else if (inventorySize <= 45) {
            inventorySize = 45;
        } else {
            inventorySize = 54;
        }

        final String title = StringUtil.colorize(section.getString("title", ""));
        final Map<String, BaseItem> allItems = new LinkedHashMap<>();

        // Only non-common menus inherit common items, and they go into an insertion-ordered map
        // keyed by item key.
        if (scope != Scope.COMMON && this.commonConfig != null) {
            final int newCount = inventorySize;
            // The shift is negative when the menu is smaller than the common menu: a common size
            // of 54 and a menu of 27 give -27; an equal or larger menu gives 0.
            final int shift = (newCount < this.commonConfig.getSlotCount() ? -(this.commonConfig.getSlotCount() - newCount) : 0);

            // common items that don't fit into a smaller menu are shifted or reset
            this.commonConfig.getAllItems().forEach(item -> {
                BaseItem entry = item;

                // Only ConfigurableItem entries whose slots reach newCount or beyond are changed;
                // a pinned common menu moves them with set.shift(newCount, shift), otherwise they
                // are reset to slot 0.
                if (shift != 0 && item instanceof ConfigurableItem) {
                    IntSet set = item.getSlots();
                    if (!set.entirelyBelow(newCount)) {
                        if (commonConfig.pinned) {
                            set = set.shift(newCount, shift);
                            entry = ((ConfigurableItem) item).withSlots(set);
                        } else {
                            entry = ((ConfigurableItem) item).withSlots(new SingleIntSet(0));
                        }
                    }
                }

                allItems.put(item.key, entry);
            });
        }

        // The menu's own items are loaded with the prepared common entries passed in.
        final LinkedHashMap<String, BaseItem> menuItems = loadItemsForMenu(section, scope, inventorySize, allItems, file, changed, items, before, after);

        // Common items are appended only for keys the menu did not define itself, so menu entries
        // override them and come first in iteration order.
        allItems.forEach((key, item) -> {
            if (menuItems.containsKey(key)) {
                return;
            }

            if (item instanceof BaseItem) {
                menuItems.put(key, item);
            } else {
                logMessage(Level.WARNING, "menu item config is not a menu item config");
            }
        });

        // Static menus get DefaultItem.EMPTY, action menus use the action's slot set, and others
        // read slots from the section, passing the common entry slots when a common menu exists.
        final IntSet slotSet = scope == Scope.STATIC ? DefaultItem.EMPTY : (action == null ? getSlots(section, commonConfig == null ? null : commonConfig.getEntrySlots(), inventorySize) : action.getSlotSet());

        // Only the common menu reads "auto-correct"; all other scopes pass the locked flag to a
        // BasicRegistry.
        return scope == Scope.COMMON ? new FlaggedRegistry(name, menuItems, inventorySize, slotSet, title, section.getBoolean("auto-correct", false)) :
                new BasicRegistry(name, menuItems, inventorySize, title, locked, slotSet);
    }

    /**
     * The physical and additional sections load with slot count 0, empty sound maps, no slot
     * warning and NORMAL mode; the skull section is then read deeply, so nested keys arrive as
     * dotted paths.
     */
    @Override
    protected final void loadMenus(FileConfiguration config, Map changed, Collection items) {
        // 1. Physical Items
        loadMenuItems("physical", Scope.STATIC, config.getConfigurationSection("physical"), 0, physicalItems, config, changed, items, Collections.emptyMap(), Collections.emptyMap(), false, LoadType.NORMAL);

        // 2. Additional Items
        loadMenuItems("additional", Scope.STATIC, config.getConfigurationSection("additional"), 0, additionalItems, config, changed, items, Collections.emptyMap(), Collections.emptyMap(), false, LoadType.NORMAL);

        // 3. Skulls
        final ConfigurationSection skull = config.getConfigurationSection("skull");
        if (skull != null) {
            for (Map.Entry<String, Object> entry : skull.getValues(true).entrySet()) {
                putSkull(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    @Override
    protected final void loadMenuItems(String sectionKey, Scope scope, ConfigurationSection section, int slotCount,
                                   Map destination, FileConfiguration config, Map changed, Collection items, Map before,
                                   Map after, boolean force, LoadType loadMode) {
        // A missing section leaves the destination unchanged.
        if (section == null) {
            return;
        }

        // True only when the section itself is named "custom", ignoring case.
        final boolean physical = section.getName().equalsIgnoreCase("custom");

        for (String key : section.getKeys(false)) {
            final ConfigurationSection configItem = section.getConfigurationSection(key);
            // The type is parsed from the key's prefix, and the normalized key drops that prefix,
            // so prefixed and plain forms of a key share the same destination slot.
            final @NotNull ItemType type = ItemType.parse(key);

            final String normalizedKey = StringUtil.toKey(type.stripPrefix(key));

            // Keys holding plain values instead of subsections are skipped.
            if (configItem == null) {
                continue;
            }

            ItemEntry existingItem = null;

            // A NullPointerException marks an item that the common menu lacks, and existingItem
            // stays null; common lore is decolorized so it can be wrapped again from raw text.
            if (commonConfig != null) {
                try {
                    // the common menu may not contain this item
                    final BaseItem item = commonConfig.getItem(normalizedKey);
                    final List<String> rawLore = item.lore.stream().map(StringUtil::decolorize).collect(Collectors.toList());
                    existingItem = new ItemEntry(item, rawLore);
                } catch (NullPointerException ignored) {

                }
            }

            // checkItem runs before parsing and receives the same section, type and change
            // collections.
            checkItem(config, configItem, physical, changed, items, type);

            final boolean hasLore = configItem.contains("lore");
            // physical is passed as the forced flag and force as the slot-warning flag.
            final ItemEntry entry = parseItemWithDefaults(configItem, scope,type, existingItem, physical, slotCount, force, before, after);

            boolean add = true;
            // In PATCH mode, an item that already exists and has no "lore" key only takes the new
            // slots: a common-derived item is replaced by a copy with those slots, and any other
            // ConfigurableItem is changed in place.
            if (destination.containsKey(normalizedKey) && !hasLore && loadMode == LoadType.PATCH) {
                final ItemSettings current = (ItemSettings) destination.get(normalizedKey);

                if (current instanceof ConfigurableItem) {
                    if (existingItem != null) {
                        destination.put(normalizedKey, ((ConfigurableItem) current).withSlots(((BaseItem) entry.value).getSlots()));
                    } else {
                        ((ConfigurableItem) current).setSlots(((BaseItem) entry.value).getSlots());
                    }
                    add = false;
                }
            }

            if (add) {
                destination.put(normalizedKey, entry.value);
            }

            // The raw lore, split or taken as a list, is written back to the section.
            if (hasLore) {
                configItem.set("lore", entry.lore);
            }
        }
    }

    /**
     * forced is true, so the result is always built as a ConfigurableItem, with STATIC scope,
     * NORMAL type, no default item, no slot warning and no sound maps.
     */
    @NotNull
    public BaseItem parseItem(@NotNull ConfigurationSection section) {
        return (BaseItem) parseItemWithDefaults(section, Scope.STATIC, ItemType.NORMAL, null, true, 0,false, Collections.emptyMap(), Collections.emptyMap()).value;
    }

    /**
     * Each field comes from the section if present, otherwise from defaultItemConfig, otherwise
     * from a fixed default; the returned entry pairs the item with its unwrapped lore.
     */
    public GuiLanguage<RegistryBase, BaseItem, PredicateItem, StackItem>.@NotNull ItemEntry parseItemWithDefaults(@NotNull ConfigurationSection section, Scope scope, ItemType type, GuiLanguage<RegistryBase, BaseItem, PredicateItem, StackItem>.@Nullable ItemEntry defaultItemConfig, boolean forced, int slotCount, boolean warnSlot, Map<String, Object[]> before, Map<String, Object[]> after) {
        Objects.requireNonNull(section, "item section can't be null");

        final boolean isPlaceholderItem = forced || type.isPlaceholderLike();
        final String key = StringUtil.toKey(type.stripPrefix(section.getName()));
        final String fullPath = Objects.requireNonNull(section.getCurrentPath(), "item path can't be null");
        @Nullable IntSet slots = null;

        // Slots are read only for types that are not child or entry; a missing or invalid value
        // becomes slot 0, with a warning only when warnSlot is set, no inherited slots exist and
        // the scope is not COMMON.
        if (!type.isChildOrEntry()) {
            slots = parseSlots(fullPath, section.get("slots"), slotCount);

            if (slots == null) {
                if (warnSlot && (defaultItemConfig == null ? null : ((BaseItem) defaultItemConfig.value).getSlots()) == null && scope != Scope.COMMON) {
                    logMessage(Level.WARNING, "No valid slots configured for item: " + section.getCurrentPath());
                }

                slots = new SingleIntSet(0);
            }
        }

        // A missing material takes the default item's material name, or STONE; a "skin:" value
        // keeps the text after those five characters, passes it through ItemUtil.toTextureUrl and
        // sets customSkull.
        String material = section.getString("material");
        boolean customSkull = false;
        if (material == null) {
            material = defaultItemConfig == null ? Material.STONE.toString() : ((BaseItem) defaultItemConfig.value).itemStack.getType().toString();
        } else if (material.startsWith("skin:")) {
            customSkull = true;
            material = ItemUtil.toTextureUrl(material.substring(5));
        }

        final Map<String, Object> placeholderValues = loadItemData(defaultItemConfig, section);
        final String name = StringUtil.toKey(key);
        // A present "name" is colorized, even when empty; otherwise the default item's display
        // name or "" is used.
        final String displayName = section.contains("name") ? StringUtil.colorize(section.getString("name", "")) : (defaultItemConfig == null ? "" : ((BaseItem) defaultItemConfig.value).displayName);
        final Object lore = section.get("lore");
        final List<String> rawLore;

        // Lore can be absent (inherited or empty), a list of strings used as-is, or any other
        // value turned into text and split on the literal "[newline]", so "a[newline]b" gives
        // ["a", "b"].
        if (lore == null) {
            rawLore = (defaultItemConfig == null ? Collections.emptyList() : defaultItemConfig.lore);
        } else if (lore instanceof List && ((List<?>) lore).stream().allMatch(String.class::isInstance)) {
            rawLore = (List<String>) lore;
        } else {
            rawLore = Arrays.stream(lore.toString().split("\\[newline]")).collect(Collectors.toList());
        }

        // A copy is wrapped so that rawLore stays unwrapped for the returned entry and the
        // write-back in loadMenuItems.
        final List<String> wrappedLore = wrapLore(new ArrayList<>(rawLore));
        // The lore is scanned only when the display name has no placeholder match.
        boolean containsPlaceholders = MessageLanguage.PLACEHOLDER_PATTERN.matcher(displayName).find();
        if (!containsPlaceholders) {
            containsPlaceholders = containsPlaceholder(wrappedLore);
        }

        @Nullable
        final Integer customModelData;
        // Present "model-data" wins, then the default item's value; null means no custom model
        // data.
        if (section.contains("model-data")) {
            customModelData = section.getInt("model-data");
        } else if (defaultItemConfig != null) {
            customModelData = ((BaseItem) defaultItemConfig.value).customModelData;
        } else {
            customModelData = null;
        }

        // Both the glow and the amount default to the inherited item's values, or to false and 1
        // without one.
        final boolean enchanted = section.getBoolean("enchanted", defaultItemConfig != null && ((BaseItem) defaultItemConfig.value).glowing);
        final int amount = section.getInt("amount", defaultItemConfig == null ? 1 : ((BaseItem) defaultItemConfig.value).amount);

        // sounds
        @NotNull
        final Object[] clickSound = parseSound(name, before, section.getString("sound_click"));
        @NotNull
        final Object[] setSound = parseSound(name, after, section.getString("sound_set"));

        final Consumer actions = createActions(
                section.getStringList("commands"), (Sound) clickSound[0], (Float) clickSound[1], (Float) clickSound[2]);

        // The material text "inherit", ignoring case, turns on material cloning.
        final boolean cloneMaterial = material.equalsIgnoreCase("inherit");

        final Collection<EnchantmentLevel> enchants = new ArrayList<>();

        // [namespace]:[enchantment]:[level]
        for (String raw : section.getStringList("enchants")) {
            String[] split = raw.split(":");

            if (split.length < 2) {
                logMessage(Level.WARNING, "Invalid level entry: " + raw + " Expected at least \"namespace:enchantment\".");
                continue;
            }

            final Enchantment enchantment = EnchantmentWrapper.getByKey(new NamespacedKey(StringUtil.toKey(split[0]), StringUtil.toKey(split[1])));
            if (enchantment == null) {
                logMessage(Level.WARNING, "Enchantment doesn't exist. Namespace: " + split[0] + " Name: " + split[1]);
                continue;
            }

            int level = 1;

            if (split.length > 2) {
                try {
                    level = Integer.parseInt(split[2]);
                } catch (NumberFormatException throwable) {
                    logMessage(Level.WARNING, "Invalid enchantment level: " + split[2]);
                    continue;
                }
            }

            enchants.add(new EnchantmentLevel(enchantment, level));
        }

        // Attributes are hidden unless "attributes" is true.
        final boolean hideAttributes = !section.getBoolean("attributes", false);
        final boolean enabled = section.getBoolean("enabled", true);
        // Slotted types and forced or placeholder-like items become ConfigurableItem, which
        // requires slots; other types become DefaultItem, where a CHILD type always clones the
        // material.
        if (!type.isChildOrEntry() || isPlaceholderItem) {
            return new ItemEntry(
                    new ConfigurableItem(type, name, material, displayName, wrappedLore, containsPlaceholders, enchanted,
                            amount, customModelData, Objects.requireNonNull(slots, "range can't be null for item: " + fullPath), enabled, isPlaceholderItem, placeholderValues, actions, cloneMaterial,
                            setSound, enchants, hideAttributes, customSkull), rawLore);
        } else {
            return new ItemEntry(new DefaultItem(type, name, material, displayName, wrappedLore, containsPlaceholders,
                    enchanted, amount, customModelData, enabled, placeholderValues, actions, type == ItemType.CHILD || cloneMaterial, setSound,
                    enchants, hideAttributes, customSkull), rawLore);
        }
    }

    /**
     * Delegates directly to buildMenu, with the required flag used as the locked flag.
     */
    @Override
    protected ItemRegistry loadMenu(FileConfiguration config, ConfigurationSection section, String subSectionKey, boolean required, Scope scope, Map changedData, Collection addedItems, Map before, Map after) {
        return buildMenu(config, section, subSectionKey, required, scope, changedData, addedItems, before, after);
    }

}
