/*
 * Loads a per-language GUI configuration file from the plugin's data folder and fills it with any
 * keys it lacks from the bundled en-US and definitions resources. It removes menus that are absent
 * from those defaults, applies pending menu and item resets, and hands the merged configuration to
 * abstract hooks that build the menus. The call chain is reloadLanguage, then updateSettings, then
 * loadLanguage, then loadAll, which calls createMenu, loadMenu for each gui child and finally
 * loadMenus. The shared maps menus and strings are cleared before each load. The reset sets are
 * read during the load and cleared when it ends. Helper methods turn 1-based slot lists,
 * "NAME:volume:pitch" sound strings and command lists into the runtime objects that the hooks use.
 */
package me.selsarel.upgradeablespawners.core.items;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.regex.Pattern;

import me.selsarel.upgradeablespawners.api.framework.configuration.gui.GUIConfiguration;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;
import me.selsarel.upgradeablespawners.core.util.intset.RangeIntSet;
import me.selsarel.upgradeablespawners.core.util.intset.SingleIntSet;
import me.selsarel.upgradeablespawners.core.util.intset.UnionIntSet;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.gui.registry.Scope;
import me.selsarel.upgradeablespawners.core.items.entry.DefaultItem;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.menu.items.ActionSlots;
import me.selsarel.upgradeablespawners.language.LanguageFile;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.menu.paged.Menu;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A is the registry type stored for each loaded menu, and V is its item settings type. C is the
 * settings type for custom items; loadItemsForMenu casts the PLACEHOLDER entries of C back to V
 * without a check.
 */
public abstract class GuiLanguage<A extends ItemRegistry<V, W>, V extends ItemSettings, W extends PlaceholderBase<V>, C extends ItemSettings> extends LanguageFile implements GUIConfiguration {

    /**
     * matches() is used with this pattern, so the tags must wrap the whole command. parseCommands
     * strips 3 leading and 4 trailing characters, which are the lengths of "[C]" and "[/C]". For
     * example, "[C]say hi[/C]" becomes "say hi" and runs from the console.
     */
    public static final Pattern COMMAND_PATTERN = Pattern.compile("\\[C](.+?)\\[/C]");
    public static final int MIN_ROWS = 3, MAX_ROWS = 4;
    protected static final int MIN_ROW_LIMIT = 3, MAX_ROW_LIMIT = 4;
    /**
     * Each menu is stored under the key its loadMenu result carries, and getMenu normalizes the
     * key before looking it up. updateSettings empties this map before every reload.
     */
    protected final Map<String, A> menus = new HashMap<>();
    /**
     * Holds scalar values from the general section after they are colorized, under normalized
     * keys. It is rebuilt on each reload, so values put in by setString do not survive a reload.
     */
    protected final Map<String, String> strings = new HashMap<>();
    /**
     * Normalized item paths waiting to be reset to defaults. checkItem reads them during the next
     * load, and loadLanguage clears them at the end, so each request applies once.
     */
    protected final Set<String> resetItems = new HashSet<>();
    /**
     * Normalized menu names waiting to be reset. loadLanguage compares them with the last path
     * segment of each gui child and clears the set on every path out of a load.
     */
    protected final Set<String> resetMenus = new HashSet<>();
    protected final Plugin plugin;
    /**
     * Names of subsections under items.patches that are loaded after the default and custom items,
     * in array order. The constructor makes sure this is never null.
     */
    protected final String[] patches;
    private final Map<String, ActionSlots> actions = new HashMap<>();
    /**
     * Path relative to the plugin data folder; updateSettings may replace it.
     */
    protected String folder;
    protected String language;
    /**
     * Written as the YAML header each time the language file is saved.
     */
    protected String header;
    /**
     * Used by getFileName to build the "_<suffix>.yml" ending shared by the user fallback file and
     * the bundled resources.
     */
    private final String fileSuffix;

    public GuiLanguage(Plugin plugin, String folder, String language,
                       String fileSuffix, String[] patches) {
        // The superclass gets the locale that parseLocale derives from the language code; this
        // happens before any field here is set.
        super(parseLocale(language));
        this.plugin = plugin;
        this.folder = folder;
        this.language = language;
        // A null patch list becomes an empty array, so the loop in loadItemsForMenu needs no null
        // check.
        this.patches = patches == null ? new String[0] : patches;
        this.fileSuffix = fileSuffix;
    }

    /**
     * getAction normalizes keys the same way, so an action is found whatever form of the key the
     * caller passes.
     */
    protected final void registerAction(String key, ActionSlots action) {
        this.actions.put(StringUtil.normalizeKey(key), action);
    }

    @Nullable
    protected final ActionSlots getAction(String key) {
        return this.actions.get(StringUtil.normalizeKey(key));
    }

    /**
     * This value is compared with the normalized name of each gui child, not its full path. It
     * takes effect on the next loadLanguage.
     */
    public final void resetMenu(String path) {
        this.resetMenus.add(StringUtil.normalizeKey(path));
    }

    /**
     * Turns each string into a click condition. Tagged commands run from the console, and all
     * others run as the player. The placeholder check is done once for the whole list, so if any
     * command holds a placeholder, every command goes through the placeholder parser.
     */
    public static List<NamedCondition> parseCommands(List<String> commands) {
        List<NamedCondition> actions = new ArrayList<>();
        boolean hasPlaceholder = containsPlaceholder(commands);

        for (String command : commands) {
            if (COMMAND_PATTERN.matcher(command).matches()) {
                actions.add(new NamedCondition(command.substring(3, command.length() - 4)) {
                    @Override
                    public boolean test(@Nullable Player player, @Nullable String[] target, String[] replacement) {
                        // Without a player, {player} is left as written and the console command
                        // still runs.
                        String cmd = player == null ? this.key : this.key.replace("{player}", player.getName());

                        // The replacements run in this order: {player}, then placeholders, then
                        // the caller's target/replacement pairs. With null arrays, commons-lang
                        // replaceEach returns the text unchanged. The result is whatever
                        // dispatchCommand reports.
                        return Bukkit.dispatchCommand(
                            Bukkit.getConsoleSender(),
                            StringUtils.replaceEach(
                                hasPlaceholder ? UpgradeableSpawnersCore
                                    .getInstance()
                                    .getPlaceholderParser()
                                    .parse(player, cmd) : cmd,
                                target,
                                replacement
                            )
                        );
                    }
                });
            } else {
                actions.add(new NamedCondition(command) {

                    @Override
                    public boolean test(@Nullable Player player, @Nullable String[] target, String[] replacement) {
                        // A player command cannot run without a player, so it reports failure.
                        if (player == null) {
                            return false;
                        }

                        String cmd = this.key.replace("{player}", player.getName());

                        // performCommand runs the command as the player, with that player's
                        // permissions.
                        return player.performCommand(StringUtils.replaceEach(
                            hasPlaceholder ? UpgradeableSpawnersCore
                                .getInstance()
                                .getPlaceholderParser()
                                .parse(player, cmd) : cmd,
                            target,
                            replacement
                        ));
                    }
                });
            }
        }

        return actions;
    }

    @NotNull
    public final A getMenu(@NotNull String key) {
        // An unknown key throws NullPointerException with the key in the message instead of
        // returning null.
        return Objects.requireNonNull(this.menus.get(StringUtil.normalizeKey(key)), "menu does not exist: " + key);
    }

    @NotNull
    @Override
    public final String getString(@NotNull String key) {
        // Returns the value stored for the normalized key, or null when loadAll stored nothing
        // under it.
        return this.strings.get(StringUtil.normalizeKey(key));
    }

    public final void reloadLanguage() {
        // The language comes from general.language in the main config. If that entry is missing,
        // updateSettings keeps the current language.
        updateSettings(this.folder, UpgradeableSpawnersCore.getInstance().getConfig().getString("general.language"));
    }

    public final void setString(@NotNull String key, @NotNull String value) {
        this.strings.put(StringUtil.normalizeKey(key), value);
    }

    protected final void saveLanguageFile(FileConfiguration cfg, File file) {
        // The header is set on the options before saving so that it is written into the file. An
        // IOException is logged and not thrown again, so the load still finishes.
        cfg.options().header(this.header);

        try {
            cfg.save(file);
        } catch (IOException exception) {
            exception.printStackTrace();
            logMessage(Level.WARNING, "Couldn't save language file. Please send error to report via Pm or Discord.");
        }
    }

    /**
     * Passed to loadMenuItems: NORMAL for the default and custom item sections, PATCH for each
     * items.patches subsection.
     */
    protected enum LoadType {
        NORMAL, PATCH
    }

    @Nullable
    protected IntSet parseSlots(String path, @Nullable Object rawSlots, int upperLimit) {
        IntSet set;
        List<IntSet> sets = new ArrayList<>();

        if (rawSlots != null) {
            if (rawSlots instanceof List) {
                List<?> list = (List<?>) rawSlots;


                for (Object obj : list) {
                    if (obj == null) {
                        continue;
                    }

                    set = parseSlot(obj.toString(), path, upperLimit);
                    if (set != null) {
                        sets.add(set);
                    }
                }
            } else {
                set = parseSlot(rawSlots.toString(), path, upperLimit);

                if (set != null) {
                    sets.add(set);
                }
            }
        }

        if (sets.isEmpty()) {
            return null;
        } else if (sets.size() == 1) {
            return sets.get(0);
        } else {
            return new UnionIntSet(sets);
        }
    }

    /**
     * Config slots are 1-based and inventory slots are 0-based, so one is subtracted. "10-18"
     * gives start 9 and end 17. "3-" splits into one part and is caught as an
     * ArrayIndexOutOfBoundsException. A leading minus such as "-5" leaves an empty first part and
     * fails as NumberFormatException, so negative numbers are always rejected as an invalid range.
     */
    protected IntSet parseSlot(String raw, String path, int upperLimit) {
        int start, end;

        if (raw.contains("-")) {
            final String[] parts = raw.split("-");

            try {
                start = Integer.parseInt(parts[0]) - 1;
                end = Integer.parseInt(parts[1]) - 1;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
                logMessage(Level.WARNING, "Invalid slot range: " + raw + " - " + exception.getMessage());
                return null;
            }

            // Equal ends pass this check; only a reversed range such as "9-3" is rejected.
            if (end < start) {
                logMessage(Level.WARNING, "Invalid slot range: " + raw + " - End must be larger than start.");
                return null;
            }

            // Checking both ends is enough, because start <= end puts every slot between them
            // inside the same bounds.
            if (checkSlot(path, start, upperLimit) && checkSlot(path, end, upperLimit)) {
                return new RangeIntSet(start, end);
            }
        } else {
            try {
                start = Integer.parseInt(raw) - 1;
            } catch (NumberFormatException exception) {
                logMessage(Level.WARNING, "Invalid slot: " + raw);
                return null;
            }

            if (checkSlot(path, start, upperLimit)) {
                return new SingleIntSet(start);
            }
        }

        // Reached when checkSlot rejects a slot; the warning has already been logged.
        return null;
    }

    /**
     * A valid slot lies in 0..upperLimit-1. For a 27-slot menu, config value 28 becomes 27 and is
     * rejected. The message shows the 0-based value.
     */
    private boolean checkSlot(String path, int slot, int upperLimit) {
        if (slot < 0) {
            logMessage(Level.WARNING, "Invalid slot. Can't be negative: " + slot + " Path: " + path);
            return false;
        } else if (slot >= upperLimit) {
            logMessage(Level.WARNING, "Invalid slot. Can't be larger than GUI size: " + slot + " Path: " + path);
            return false;
        }

        return true;
    }

    /**
     * Returns {Sound or null, Float volume, Float pitch}, with volume and pitch defaulting to 1.
     * "NAME:0.5:2" gives volume 0.5 and pitch 2.
     */
    protected Object[] parseSound(@NotNull String debugName, Map<String, Object[]> defaultSounds, @Nullable String txt) {
        @Nullable Sound sound = null;
        float volume = 1F;
        float pitch = 1F;

        if (txt != null) {
            try {
                final String[] args = Objects.requireNonNull(txt, "sound can not be null").split(":");
                // An unknown name makes valueOf throw IllegalArgumentException.
                // NumberFormatException is a subclass, so bad numbers are caught here too. Values
                // parsed before the failure are kept: a valid sound with a bad pitch keeps the
                // sound and volume, and pitch stays 1.
                sound = Sound.valueOf(args[0]);

                if (args.length > 1) {
                    volume = Float.parseFloat(args[1]);

                    if (args.length > 2) {
                        pitch = Float.parseFloat(args[2]);
                    }
                }
            } catch (IllegalArgumentException | NullPointerException exception) {
                logMessage(Level.WARNING, "Invalid sound: " + txt);
            }
        } else {
            // With no configured sound, the default is looked up by the text before the first
            // underscore, so "confirm_button" uses the "confirm" entry. That same array object is
            // returned.
            String key = debugName.split("_")[0];

            if (defaultSounds != null && defaultSounds.containsKey(key)) {
                return defaultSounds.get(key);
            }
        }

        // An invalid or missing sound with no default yields a null first element; loadAll uses
        // this to drop the entry.
        return new Object[]{sound, volume, pitch};
    }

    protected void logMessage(Level level, String message) {
        this.plugin.getLogger().log(level, "[GUI] " + message);
    }

    /**
     * Returns null when there are neither commands nor a sound, so callers can attach no action.
     * Otherwise the consumer runs each command in order, ignores their results and then plays the
     * sound at the player.
     */
    protected Consumer<Player> createActions(@Nullable List<String> commands,
                                             @Nullable Sound sound,
                                             float volume,
                                             float pitch) {
        if ((commands == null || commands.isEmpty()) && sound == null) {
            return null;
        }

        final List<NamedCondition> list;

        // An empty but non-null list still goes through parseCommands and gives an empty list.
        // This is reached only when a sound is set.
        if (commands != null) {
            list = parseCommands(commands);
        } else {
            list = null;
        }

        return (player -> {
            if (list != null) {
                for (NamedCondition click : list) {
                    // The null target and replacement arrays leave each command text unchanged
                    // apart from {player} and placeholders.
                    click.test(player, null, null);
                }
            }

            if (sound != null) {
                player.playSound(player.getLocation(), sound, volume, pitch);
            }
        });
    }

    /**
     * A null argument keeps the current folder or language. Both maps are emptied before the load,
     * so getMenu and getString find nothing until loading fills them again.
     */
    protected void updateSettings(@Nullable String folder, @Nullable String sLanguage) {
        if (folder != null) {
            this.folder = folder;
        }

        if (sLanguage != null) {
            this.language = sLanguage;
        }

        this.menus.clear();
        this.strings.clear();
        loadLanguage();
    }

    @NotNull
    private File languageFile() {
        return new File(
            this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder,
            StringUtil.normalizeKey(plugin.getName()) + "-gui-" + this.language + ".yml"
        );
    }

    protected final String getFileName() {
        // Gives names such as "<language>_<suffix>.yml" for the fallback user file, and
        // "Language/en-US_<suffix>.yml" and "definitions_<suffix>.yml" for the bundled resources.
        return "_" + this.fileSuffix + ".yml";
    }

    public final void loadLanguage() {
        final String path = this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder;
        // Creates the folder so that the later save has a directory to write to; the boolean
        // result is ignored.
        new File(path).mkdirs();

        //user language
        File userFile = languageFile();

        //fallback file name
        if (!userFile.exists()) {
            // If the primary name is absent, the older "<language>_<suffix>.yml" name is tried;
            // the file found here is also the one saved to.
            userFile = new File(path, this.language + getFileName());
        }

        boolean exists = userFile.exists();

        // When MessageLanguage forces defaults for this language, the user file is deleted. exists
        // turns false only if the delete succeeded, and the defaults are then saved to that path.
        if (exists && MessageLanguage.shouldForceDefault(this.language)) {
            exists = !userFile.delete();
        }

        //default language
        final Map<String, Object> map = YamlConfiguration.loadConfiguration(new InputStreamReader(
            Objects.requireNonNull(
                this.plugin.getResource("Language/en-US" + getFileName()),
                "couldn't load default GUI file. Please restart your server."
            ),
            StandardCharsets.UTF_8
        )).getValues(true);

        // broken is set when the user file parsed to no values. Such a file skips the change
        // report and is not saved over, so the user's text stays for correction while the defaults
        // serve in memory.
        boolean broken = false;
        int i;
        FileConfiguration cfg;

        if (exists) {
            // Bukkit's loadConfiguration logs a YAML syntax error and returns an empty
            // configuration. Emptiness is the only check here, so an empty but valid file is also
            // handled as broken.
            cfg = YamlConfiguration.loadConfiguration(userFile);

            if (cfg.getValues(true).isEmpty()) {
                for (i = 0; i < 8; i++) {
                    logMessage(Level.WARNING, "You have at least one YML format mistake in your GUI language file (" + userFile.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                broken = true;

                //load default
                cfg = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(
                        Objects.requireNonNull(
                            this.plugin.getResource("Language/en-US" + getFileName()),
                            "couldn't read default language, please restart your server"
                        ),
                        StandardCharsets.UTF_8
                    )
                );
            }
        } else {
            // With no user file, the bundled en-US content becomes the configuration and is saved
            // as the user file at the end.
            cfg = YamlConfiguration.loadConfiguration(new InputStreamReader(
                Objects.requireNonNull(
                    this.plugin.getResource("Language/en-US" + getFileName()),
                    "couldn't read default language, please restart your server"
                ),
                StandardCharsets.UTF_8
            ));
        }

        // Definitions are merged into the defaults map and overwrite en-US keys with the same
        // path. map becomes the reference for filling missing keys, pruning menus and resetting
        // entries.
        map.putAll(YamlConfiguration.loadConfiguration(new InputStreamReader(
            Objects.requireNonNull(
                this.plugin.getResource("definitions" + getFileName()),
                "couldn't read definitions" + getFileName() + ", please restart your server"
            ),
            StandardCharsets.UTF_8
        )).getValues(true));

        //ensure all values are there
        final Map<String, Object> cur = cfg.getValues(true);

        // Only keys missing from the user file are filled, so user values are kept. cur was taken
        // before filling, so later checks against it still see only the user's own keys.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!cur.containsKey(entry.getKey())) {
                cfg.set(entry.getKey(), entry.getValue());
            }
        }

        final ConfigurationSection guis = cfg.getConfigurationSection("gui");

        // Without a gui section, nothing is loaded, saved or closed; only the reset requests are
        // dropped.
        if (guis == null) {
            this.resetItems.clear();
            this.resetMenus.clear();
            return;
        }


        //remove unknown menus
        final Collection<String> removedKeys = new ArrayList<>();
        String menuPath;

        // A gui child whose path is not in the defaults map is deleted and reported as "<path>.*".
        // Children that are not sections are skipped.
        for (String key : guis.getKeys(false)) {
            final ConfigurationSection menu = guis.getConfigurationSection(key);
            if (menu == null) {
                continue;
            }

            menuPath = Objects.requireNonNull(menu.getCurrentPath(), "menu path can't be null");

            if (!map.containsKey(menuPath)) {
                cfg.set(menuPath, null);
                removedKeys.add(menuPath + ".*");
                continue;
            }

            //reset menu settings if ordered
            if (this.resetMenus.contains(StringUtil.normalizeKey(menu.getName()))) {
                logMessage(Level.INFO, "Resetting menu: " + menuPath);
                cfg.set(menuPath, map.get(menuPath));
            }
        }

        // Additions are reported only for a user file that already existed and parsed; a freshly
        // written or broken file has nothing to compare against.
        if (exists && !broken) {
            final List<String> newEntries = new ArrayList<>();
            String temp;
            int index;

            for (String key : map.keySet()) {
                if (cur.containsKey(key)) {
                    continue;
                }

                // Non-general keys are reported by their parent path, and only when that parent
                // has at least three dots. "gui.main.items.default.info.material" is reported once
                // as "gui.main.items.default.info", which has 4 dots. "gui.main.items" has parent
                // "gui.main" with 1 dot and is skipped. General keys are reported whole.
                if (!key.startsWith("general")) {
                    index = key.lastIndexOf(".");

                    if (index == -1) {
                        continue;
                    }

                    temp = key.substring(0, index);
                    if (StringUtils.countMatches(temp, ".") < 3) {
                        continue;
                    }

                    // The list removes duplicates while keeping first-seen order, so each item
                    // shows once in the changelog.
                    if (newEntries.contains(temp)) { //already added, skip
                        continue;
                    } else { //add
                        newEntries.add(temp);
                    }
                } else {
                    newEntries.add(key);
                }
            }

            if (!newEntries.isEmpty()) {
                logMessage(Level.INFO, "Added " + newEntries.size() + " new value(s) to the GUI file. More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");

                // Writes a header line and then one line per entry, labelled String for general
                // keys and Item for the rest.
                UpgradeableSpawnersCore.appendChangelog(this.plugin, "", "--> GUI file (" + this.language + ".yml): ");

                for (String key : newEntries) {
                    UpgradeableSpawnersCore.appendChangelog(this.plugin, "+ " + (key.startsWith("general.") ? "String" : "Item") + ": " + key);
                }
            }

            if (!removedKeys.isEmpty()) {
                // Removals are only logged; they are not written to the changelog.
                logMessage(Level.INFO, "Removed " + removedKeys.size() + " no longer used values from language file: " + removedKeys);
            }
        }


        // Loading runs before the save, so changes made to cfg during loading, such as checkItem's
        // sets and removals and the in-place colorizing in loadAll, are part of the saved file.
        loadAll(cfg, map, removedKeys);

        if (!broken) {
            saveLanguageFile(cfg, userFile);
        }

        //close the menus that players have open
        AbstractStorageManager manager = UpgradeableSpawnersCore.getInstance().getStorageManager();
        // Open menus were built from the previous configuration, so they are closed and players
        // must open them again.
        Bukkit.getOnlinePlayers().forEach(player -> {
            Menu menu = manager.getPlayerData(player).getOpenInventory();

            if (menu != null) {
                menu.closeInventory();
            }
        });

        this.resetItems.clear();
        this.resetMenus.clear();
    }

    public abstract void setupMenus();

    /**
     * An explicit data section takes priority, with its deep keys normalized. Otherwise the
     * default item's data is copied, and otherwise an empty immutable map is returned. If anything
     * throws, the failure is logged and the map built so far is returned, which may be partial or
     * empty.
     */
    protected final Map<String, Object> loadItemData(ItemEntry item, ConfigurationSection cfg) {
        Map<String, Object> map = Collections.emptyMap();

        try {
            final ConfigurationSection dataSection = cfg.getConfigurationSection("data");

            if (dataSection != null) {
                map = new HashMap<>();

                for (Map.Entry<String, Object> entry : dataSection.getValues(true).entrySet()) {
                    map.put(StringUtil.normalizeKey(entry.getKey()), entry.getValue());
                }
            } else if (item != null) {
                map = new HashMap<>(item.value.getData());
            }
        } catch (Throwable ex) {
            logMessage(Level.WARNING, "Failed to load data values for item. Item: " + cfg.getCurrentPath());
            ex.printStackTrace();
        }

        return map;
    }

    /**
     * Reads the entries key with the menu size as the upper limit. It falls back to defaultSlots,
     * then to DefaultItem.EMPTY with a warning, so the result is never null.
     */
    protected IntSet getSlots(ConfigurationSection cfg, IntSet defaultSlots, int size) {
        IntSet slots = parseSlots(cfg.getCurrentPath(), cfg.get("entries"), size);

        if (slots == null) {
            if (defaultSlots != null) {
                slots = defaultSlots;
            }

            if (slots == null) {
                logMessage(Level.WARNING, "No slot ranges configured for menu: " + cfg.getCurrentPath());
                slots = DefaultItem.EMPTY;
            }
        }

        return slots;
    }

    /**
     * Does nothing when hasData is true. A path missing from the defaults is deleted and reported
     * unless the item is CUSTOM. A path that is present and marked through resetItem is
     * overwritten with its non-null default.
     */
    protected final void checkItem(FileConfiguration cfg,
                                   ConfigurationSection menu,
                                   boolean hasData,
                                   Map<String, Object> map,
                                   Collection<String> removedKeys,
                                   ItemType type) {
        final String path = Objects.requireNonNull(menu.getCurrentPath(), "item path can't be null");

        //check for missing keys
        if (hasData) {
            return;
        }

        if (!map.containsKey(path)) {
            if (type != ItemType.CUSTOM) {
                cfg.set(path, null);
                removedKeys.add(path + ".*");
            }

            return;
        }

        //reset item if ordered
        if (!this.resetItems.contains(StringUtil.normalizeKey(path))) {
            return;
        }

        Object obj = map.get(path);
        if (obj == null) {
            return;
        }

        cfg.set(path, obj);
    }

    /**
     * The callers shown pass sections fetched with getConfigurationSection, so itemsSection is
     * null when the config lacks that subsection, and override is always true.
     */
    protected abstract void loadMenuItems(String menuKey,
                                          Scope menuScope,
                                          ConfigurationSection itemsSection,
                                          int size,
                                          Map<String, C> customItems,
                                          FileConfiguration cfg,
                                          Map<String, Object> map,
                                          Collection<String> removedKeys,
                                          Map<String, Object[]> defaultSounds,
                                          Map<String, Object[]> setSounds,
                                          boolean override,
                                          LoadType type);

    /**
     * Pairs an item's settings with its lore; loadItemData copies value.getData() when the config
     * has no data section of its own.
     */
    public class ItemEntry {

        public final V value;
        public final List<String> lore;

        public ItemEntry(V value, List<String> lore) {
            this.value = value;
            this.lore = lore;
        }

    }

    /**
     * Loads the default items, then the custom items, then each patch in array order, all into the
     * shared customItems map. It then returns the PLACEHOLDER entries of that map in its iteration
     * order.
     */
    protected final LinkedHashMap<String, V> loadItemsForMenu(ConfigurationSection section,
                                                              Scope scope,
                                                              int size,
                                                              Map<String, C> customItems,
                                                              FileConfiguration cfg,
                                                              Map<String, Object> map,
                                                              Collection<String> removedKeys,
                                                              Map<String, Object[]> defaultSounds,
                                                              Map<String, Object[]> setSounds) {
        loadMenuItems(section.getName(), scope, section.getConfigurationSection("items.default"), size, customItems, cfg, map, removedKeys, defaultSounds, setSounds, true, LoadType.NORMAL);
        loadMenuItems(section.getName(), scope, section.getConfigurationSection("items.custom"), size, customItems, cfg, map, removedKeys, defaultSounds, setSounds, true, LoadType.NORMAL);

        for (String key : this.patches) {
            loadMenuItems(section.getName(), scope, section.getConfigurationSection("items.patches." + key), size, customItems, cfg, map, removedKeys, defaultSounds, setSounds, true, LoadType.PATCH);
        }

        LinkedHashMap<String, V> phs = new LinkedHashMap<>();

        for (Map.Entry<String, C> entry : customItems.entrySet()) {
            if (entry.getValue().type == ItemType.PLACEHOLDER) {
                phs.put(entry.getKey(), (V) entry.getValue());
            }
        }

        return phs;
    }

    /**
     * Sounds are parsed first because createMenu and loadMenu take them as inputs.
     */
    private void loadAll(FileConfiguration cfg, Map<String, Object> map, Collection<String> removedKeys) {
        final ConfigurationSection defaultSoundsSection = cfg.getConfigurationSection("common_sounds");
        final Map<String, Object[]> defaultSounds = new HashMap<>();
        final Map<String, Object[]> setSounds = new HashMap<>();

        if (defaultSoundsSection != null) {
            // common_sounds.set fills setSounds and common_sounds.click fills defaultSounds. With
            // null defaults, a missing or invalid string gives a null sound, and that entry is
            // dropped.
            for (String type : new String[]{"set", "click"}) {
                ConfigurationSection section = defaultSoundsSection.getConfigurationSection(type);

                if (section != null) {
                    for (String key : section.getKeys(false)) {
                        Object[] sound = parseSound(key, null, section.getString(key));

                        if (sound[0] != null) {
                            if (type.equalsIgnoreCase("set")) {
                                setSounds.put(key, sound);
                            } else {
                                defaultSounds.put(key, sound);
                            }
                        }
                    }
                }
            }
        }

        // createMenu runs before the per-section loadMenu calls, and loadMenus runs only after all
        // gui children are loaded.
        createMenu(cfg, map, removedKeys, defaultSounds, setSounds);

        //load menus
        final ConfigurationSection guis = cfg.getConfigurationSection("gui");

        if (guis != null) {
            for (String id : guis.getKeys(false)) {
                ConfigurationSection section = guis.getConfigurationSection(id);
                // The scope comes from the section id, and the key passed to loadMenu is the name
                // with that scope's prefix stripped and then normalized; menu-cmd defaults to
                // true.
                Scope scope = Scope.parseScope(id);

                if (section != null) {
                    final A menu = loadMenu(cfg, section, StringUtil.normalizeKey(scope.stripPrefix(section.getName())), section.getBoolean("menu-cmd", true), scope, map, removedKeys, defaultSounds, setSounds);
                    // Two sections that give the same key overwrite each other, and the last one
                    // loaded wins.
                    this.menus.put(menu.key, menu);
                } else {
                    logMessage(Level.WARNING, "GUI section does not exist: " + id);
                }
            }

            loadMenus(cfg, map, removedKeys);
        } else {
            logMessage(Level.WARNING, "GUIs section does not exist.");
        }

        final ConfigurationSection general = cfg.getConfigurationSection("general");

        if (general != null) {
            // Deep values include the section nodes themselves, so those are skipped. Lists are
            // colorized in place inside cfg and are not put into strings. Each scalar is colorized
            // and stored under its normalized key.
            for (Map.Entry<String, Object> e : general.getValues(true).entrySet()) {
                final Object obj = e.getValue();

                if (obj instanceof MemorySection) {
                    continue;
                }

                if (obj instanceof List<?>) {
                    final List<String> actions = ((List<String>) obj);

                    for (int i = 0; i < actions.size(); i++) {
                        // The elements are replaced in the list object held by cfg, so the
                        // colorized elements are what the later save writes.
                        actions.set(i, StringUtil.colorize(actions.get(i)));
                    }

                    continue;
                }

                this.strings.put(StringUtil.normalizeKey(e.getKey()).replace(".general.", ""), StringUtil.colorize((String) obj));
            }
        }
    }

    protected abstract void loadMenus(FileConfiguration cfg, Map<String, Object> map, Collection<String> removedKeys);

    protected abstract A loadMenu(FileConfiguration cfg,
                                  ConfigurationSection menu,
                                  String id,
                                  boolean cmd,
                                  Scope scope,
                                  Map<String, Object> map,
                                  Collection<String> removedKeys,
                                  Map<String, Object[]> defaultSounds,
                                  Map<String, Object[]> setSounds);

    protected abstract void createMenu(FileConfiguration cfg,
                                       Map<String, Object> map,
                                       Collection<String> removedKeys,
                                       Map<String, Object[]> defaultSounds,
                                       Map<String, Object[]> setSounds);

    @NotNull
    public final String getLanguage() {
        return this.language;
    }

    /**
     * Returns true if any command contains a placeholder anywhere, since find() is used. A null or
     * empty list gives false.
     */
    protected static boolean containsPlaceholder(@Nullable List<String> list) {
        if (list != null) {
            for (String cmd : list) {
                if (MessageLanguage.PLACEHOLDER_PATTERN.matcher(cmd).find()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compared in checkItem with the normalized full item path, unlike resetMenu, which is
     * compared with a menu name. It takes effect on the next loadLanguage.
     */
    public final void resetItem(@NotNull String path) {
        this.resetItems.add(StringUtil.normalizeKey(path));
    }

}
