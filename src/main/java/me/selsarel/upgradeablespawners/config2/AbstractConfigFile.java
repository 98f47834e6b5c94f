/*
 * Keeps one YAML file in the plugin's data folder in step with its bundled default, then flattens
 * it into typed lookup tables that the getters read. On construction the file is merged line by
 * line with the default resource. Options the user already has keep their lines, while new
 * options, comments and section headers come from the default, and additions go to the log and the
 * changelog. A reload reads the file back through Bukkit's YamlConfiguration and sorts each entry
 * by key suffix into values, lists, sets, sounds or parsed times, then runs the subclass's
 * validate step. In basic mode the file is rewritten again with forced values before that step,
 * and every instance is kept in a static list so reloadAll can refresh them together.
 */
package me.selsarel.upgradeablespawners.config2;

import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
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
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import me.selsarel.upgradeablespawners.api.framework.configuration.Configuration;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.ColorUtils;
import me.selsarel.upgradeablespawners.core.util2.FileUtil;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions;
import me.selsarel.upgradeablespawners.cxrwk.config.range.TimeRange;
import me.selsarel.upgradeablespawners.cxrwk.config.range.TimeRangeList;
import me.selsarel.upgradeablespawners.core.pricing.AmountType;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Construction only merges the file on disk; the lookup tables stay empty until reloadConfig,
 * fullReload or reloadAll has run loadValues, so getters called before that return their
 * fallbacks.
 */
@SuppressWarnings({"unused", "unchecked"})
public abstract class AbstractConfigFile extends ConfigModeBase implements Configuration {

    // Every constructed instance is added here and never removed, so reloadAll reaches all of
    // them; the list is static and shared by all subclasses.
    private static final Collection<AbstractConfigFile> instances = new ArrayList<>();
    // Scalar options keyed by normalized path, rebuilt by loadValues on each reload; list, set,
    // sound and time options are held in their own maps instead.
    private final Map<String, Object> values = new HashMap<>();
    // Durations in seconds, keyed by the option path with "_time" removed; loadValues does not
    // clear this map, so an entry survives a reload until it is overwritten.
    private final Map<String, Long> times = new HashMap<>();
    private final Map<String, NamespacedKey> keys = new HashMap<>();
    private final Map<String, Set> sets = new HashMap<>();
    private final Map<String, List> lists = new HashMap<>();
    // Maps and materials are only filled through setMap and setMaterial, and loadValues does not
    // clear them.
    private final Map<String, Map> maps = new HashMap<>();
    private final Map<String, Material> materials = new HashMap<>();
    private final Plugin plugin;
    private final String logPrefix;
    private final String fileName;
    private final String folder;
    // Parsed sound options, keyed by the option path with a leading "sounds." and a trailing
    // "_sound" removed.
    private final Map<String, SoundEffect> sounds = new HashMap<>();
    // Folder inside the plugin jar that holds the default file; null means the jar root, see
    // resolvePath.
    @Nullable
    private final String resourcePrefix;

    public AbstractConfigFile(Plugin plugin, String folder, String fileName, String logPrefix) {
        this(plugin, null, folder, fileName, logPrefix);
    }

    // The ".yml" suffix is added here, so callers pass the bare name. The merge runs with an empty
    // basic-mode map, which also strips basic-mode notices left in the file by an earlier run
    // while keeping the values they marked.
    public AbstractConfigFile(Plugin plugin, @Nullable String resourcePrefix, String folder, String fileName, String logPrefix) {
        this.plugin = plugin;
        this.resourcePrefix = resourcePrefix;
        this.logPrefix = logPrefix;
        this.folder = folder;
        this.fileName = fileName + ".yml";
        this.updateConfigFile(Collections.emptyMap());
        instances.add(this);
    }

    public final boolean hasTime(String key) {
        return times.containsKey(StringUtil.normalizeKey(key));
    }

    // Rewrites one output line for basic mode. The lookup key is the text before the first colon
    // with all spaces removed, so indentation does not matter; e.g. "  max-level: 9" with
    // {max-level=3} becomes "  max-level: 3" followed by the notice. Otherwise a line ending in
    // that notice is cut at its last '#', and any other line comes back unchanged.
    private String annotateBasicMode(String text, Map<String, Object> basicEditableMap) {
        String[] array = text.split(":");
        String option = this.extractKey(array).replace(" ", "");
        Object basicValue = basicEditableMap.get(option);
        if (basicValue != null) {
            return array[0] + ": " + basicValue.toString() + " # UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled.";
        }

        String trimmed = text.trim();
        // Single-token lines and lines not ending with the full notice give -1 and are returned as
        // they are.
        int lastIndex = (trimmed.split(" ").length <= 1 || !trimmed.endsWith("UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled."))
                ? -1
                : text.lastIndexOf("#");
        if (lastIndex == -1) return text;

        return text.substring(0, lastIndex);
    }

    // Returns the text before the first colon of a line already split on ':', leading indentation
    // included.
    private String extractKey(String[] array) {
        return array[0].endsWith(":") ? array[0].substring(0, array[0].length() - 1) : array[0];
    }

    // Path of the default file inside the jar; e.g. prefix "lang" and "messages.yml" give
    // "lang/messages.yml", and without a prefix the name is used alone.
    protected final String resolvePath(String fileName) {
        return (resourcePrefix == null ? "" : resourcePrefix + "/") + fileName;
    }

    // The output follows the default line by line, so its layout, comments and headers win, while
    // each option the user file already has keeps the user's whole line. Options are matched by
    // the text before the first colon including indentation, so a key re-indented in either file
    // counts as new. The basic-mode map is applied to every option line and list key written.
    private void updateConfigFile(@NotNull Map<String, Object> basicEditableMap) {
        // Copies the default out of the jar first when the user file is missing, so the exists
        // check below only fails if that copy did not happen.
        this.ensureFileExists();
        final File file = new File(folder, fileName);

        if (file.exists()) {
            BufferedReader bufferedReader = null;
            BufferedReader bufferedReaderResource = null;
            PrintWriter printWriter = null;

            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                List<String> currentFileLines = FileUtil.readLines(bufferedReader);
                bufferedReader.close();

                // Insertion order matters: the list handling below walks this map from the start
                // and relies on list items directly following their list key.
                Map<String, String> currentFileMap = new LinkedHashMap<>();
                int i = 0;

                for (String currentLine : currentFileLines) {
                    String stripped = currentLine.replaceFirst("\\s++$", "");
                    // User comment lines are dropped here, so comments the user added do not
                    // survive the rewrite.
                    if (stripped.startsWith("#")) continue;
                    String[] currentLineArray = stripped.split(":");
                    String optionString = this.extractKey(currentLineArray);

                    // List keys are kept even with nothing after the colon, since their items
                    // follow on later lines.
                    if (optionString.endsWith("_list")) {
                        currentFileMap.put(optionString, currentLine);
                        continue;
                    }

                    String trimmed = optionString.trim();
                    // List items get a running counter, e.g. "- a" is stored as "- a_0", so equal
                    // items stay distinct and keep their order.
                    if (trimmed.startsWith("-")) {
                        currentFileMap.put(trimmed + "_" + i++, currentLine);
                        continue;
                    }
                    // Line is not important if it does not contain at least key+value
                    if (currentLineArray.length == 1) {
                        continue;
                    }

                    // Stored under the untrimmed key, so the same name at a different indentation
                    // is a separate entry.
                    currentFileMap.put(optionString, currentLine);
                }

                // A missing resource throws here and ends in the catch block below; the user file
                // is untouched because the writer has not been opened yet.
                InputStream defaultConfig = plugin.getResource(resolvePath(fileName));
                Objects.requireNonNull(defaultConfig, "File doesn't exist: " + fileName);
                bufferedReaderResource = new BufferedReader(new InputStreamReader(defaultConfig, StandardCharsets.UTF_8));
                List<String> defaultConfigLines = FileUtil.readLines(bufferedReaderResource);
                bufferedReaderResource.close();

                // find duplicates in the default file
                Set<String> allOptions = new HashSet<>();

                // This pass only logs duplicates, compared with their indentation; it does not
                // change what the loop below writes.
                for (String currentLine : defaultConfigLines) {
                    currentLine = currentLine.replaceFirst("\\s++$", "");
                    // No empty lines for value check
                    if (currentLine.replace(" ", "").isEmpty() || currentLine.endsWith(":")) {
                        continue;
                    }

                    String currentOption = currentLine.split(":")[0];
                    String trimmed = currentOption.trim();
                    if (trimmed.startsWith("#") || trimmed.startsWith("-")) continue;

                    if (allOptions.contains(currentOption)) {
                        this.log(Level.WARNING, "The config file (" + fileName + ") includes a duplicate value: " + currentOption);
                        continue;
                    }

                    allOptions.add(currentOption);
                }

                // Opening the stream truncates the user file, so from here on its content exists
                // only in currentFileMap and in the lines written back.
                printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
                List<String> added = new ArrayList<>();
                // isList marks that a list key was just written; listWritten marks that its items
                // came from the user file, so the default items following it are skipped.
                boolean isList = false;
                boolean listWritten = false;

                for (String defaultLine : defaultConfigLines) {
                    String stripped = defaultLine.replaceFirst("\\s++$", "");
                    String[] defaultLineArray = stripped.split(":");

                    // is empty line
                    if (stripped.replace(" ", "").isEmpty()) {
                        printWriter.println("");
                        continue;
                    }
                    // is comment
                    String optionString = this.extractKey(defaultLineArray);
                    String trimmedOption = optionString.trim();
                    // Comments come from the default and end any list in progress.
                    if (trimmedOption.startsWith("#")) {
                        printWriter.println(defaultLine);
                        isList = false;
                        listWritten = false;
                        continue;
                    }
                    // is list
                    if (optionString.endsWith("_list")) {
                        // Walks the user's entries in order: skip to the matching list key, print
                        // it, then print each following item until the first entry that is not an
                        // item.
                        isList = false;
                        listWritten = false;

                        for (Map.Entry<String, String> current : currentFileMap.entrySet()) {
                            if (!isList) {
                                if (!current.getKey().equals(optionString)) {
                                    continue;
                                }

                                // In default config: key: on separate line (list). As value in current config: key: []
                                if (!(current.getValue().replace(" ", "").endsWith("[]"))) {
                                    // A block list key: the loop goes on to collect its item
                                    // lines, and if none follow, listWritten stays false and the
                                    // default items are copied in, so an emptied block list is
                                    // refilled.
                                    printWriter.println(annotateBasicMode(current.getValue(), basicEditableMap));
                                    isList = true;
                                    continue;
                                }
                                // The user chose an empty inline list, so listWritten stops the
                                // default items below from being copied.
                                printWriter.println(annotateBasicMode(current.getValue(), basicEditableMap));
                                isList = true;
                                listWritten = true;
                                break;
                            }
                            if (!current.getKey().startsWith("-")) {
                                break;
                            }

                            printWriter.println(current.getValue());
                            listWritten = true;
                        }

                        // The user file lacks this list, so the default key is written and
                        // recorded as added; listWritten stays false so the default items that
                        // follow are copied too.
                        if (!isList) {
                            printWriter.println(defaultLine);
                            added.add(defaultLine);
                            isList = true;
                            continue;
                        }
                        // list was written, continue with logic
                        continue;
                    }

                    // Default items are only copied while a list is open and its items did not
                    // come from the user file; items outside a list are dropped.
                    if (trimmedOption.startsWith("-")) {
                        if (!isList || listWritten) continue;
                        printWriter.println(defaultLine);
                        continue;
                    }

                    // begin section in the config with the name of the section
                    if (stripped.endsWith(":")) {
                        printWriter.println(defaultLine);
                    } else {
                        // Looked up by the untrimmed key, so "  level: 4" in the user file
                        // replaces "  level: 1" from the default but not a top-level "level: 1".
                        String value = currentFileMap.get(optionString);

                        if (value == null) { // current file doesn't have this key and value. Add to new config
                            printWriter.println(this.annotateBasicMode(defaultLine, basicEditableMap));
                            added.add(defaultLine);
                        } else { // the option already exists in the old config, keep its old value
                            printWriter.println(this.annotateBasicMode(value, basicEditableMap));
                        }
                    }

                    // Any option or section line ends a list, so later item lines in the default
                    // are not taken as its items.
                    isList = false;
                    listWritten = false;
                }

                printWriter.flush();
                printWriter.close();
                // This reloads Bukkit's own plugin config, whichever file this instance manages.
                plugin.reloadConfig();

                // Only lines taken from the default for lack of a user match are reported: one
                // changelog header for the file, then one entry per added option.
                if (!added.isEmpty()) {
                    this.log(Level.INFO, "Added " + added.size() + " new value(s) to the config file (" + fileName + "). More info -> /plugins/" + plugin.getName() + "/changelog.txt");
                    UpgradeableSpawnersCore.appendChangelog(plugin, "", "--> Config file (" + fileName + "):");

                    for (String line : added) {
                        UpgradeableSpawnersCore.appendChangelog(plugin, "+ Option: " + line);
                    }
                }
            } catch (Exception exception) {
                // Each opened stream is closed on its own so one failed close does not skip the
                // others; the error is printed and logged but not rethrown, so the caller goes on
                // with whatever is on disk.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedReaderResource != null) {
                    try {
                        bufferedReaderResource.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (printWriter != null) {
                    try {
                        printWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                exception.printStackTrace();
                this.log(Level.INFO, "Failed to update config file. Please send error to support.");
            }
        } else {
            // Reached when saveResource did not produce the file.
            UpgradeableSpawnersCore.warn("Couldn't create config file: " + fileName);
        }
    }

    // Passing false to reloadConfig keeps applyBasicMode, which calls this method, from running
    // again and recursing.
    public final void reload(@NotNull Map<String, Object> basicEditableMap, boolean initEverything) {
        this.updateConfigFile(basicEditableMap);
        this.reloadConfig(initEverything, false);
    }

    // Refreshes every instance ever constructed, with basic mode applied and initEverything false.
    public static void reloadAll() {
        for (AbstractConfigFile configFile : instances) {
            configFile.reloadConfig(false, true);
        }
    }

    // Converts a duration option to seconds. A string ending in a letter uses it as unit: m, h and
    // d mean minutes, hours and days, any other letter seconds; e.g. "5m" gives 300, "2h" 7200,
    // "30s" 30 and a bare "45" gives 45. Numbers from YAML count as seconds, with Doubles
    // truncated, and null gives 0.
    public static long parseTime(String option, Object value) {
        long time = 0;

        if (value != null) {
            if (value instanceof String string) {
                long count;
                // A one-character string has no unit letter, so "5" is parsed whole and "m" fails
                // as a number.
                Character unitLetter = string.length() > 1 ? string.charAt(string.length() - 1) : null;
                TimeUnit unit;

                if (unitLetter != null && Character.isLetter(unitLetter)) {
                    String unitString = unitLetter.toString();

                    if (unitString.equalsIgnoreCase("m")) {
                        unit = TimeUnit.MINUTES;
                    } else if (unitString.equalsIgnoreCase("h")) {
                        unit = TimeUnit.HOURS;
                    } else if (unitString.equalsIgnoreCase("d")) {
                        unit = TimeUnit.DAYS;
                    } else {
                        unit = TimeUnit.SECONDS;
                    }

                    try {
                        count = Long.parseLong(string.substring(0, string.length() - 1));
                    } catch (NumberFormatException exception) {
                        UpgradeableSpawnersCore.warn("Invalid time format detected. Using default instead. Please edit your config. Option: " + option + " Invalid: " + string);
                        // The fallback is one unit, or 60 for seconds, so "xm" gives 60 seconds
                        // and "xd" gives 86400.
                        count = unit == TimeUnit.SECONDS ? 60 : 1;
                    }
                } else {
                    unit = TimeUnit.SECONDS;

                    try {
                        count = Long.parseLong(string);
                    } catch (NumberFormatException exception) {
                        UpgradeableSpawnersCore.warn("Invalid time format detected. Using default instead. Please edit your config. Option: " + option + " Invalid: " + string);
                        // A unitless string that is not a number falls back to 60 seconds.
                        count = 60;
                    }
                }

                time = TimeUnit.SECONDS.convert(count, unit);
            } else {
                try {
                    if (value instanceof Double) {
                        time = ((Double) value).longValue();
                    } else if (value instanceof Integer) {
                        time = ((Integer) value).intValue();
                    } else {
                        // Cast to Long and unboxed; any other type, such as a Boolean, throws
                        // ClassCastException and leaves time at 0.
                        time = (long) value;
                    }
                } catch (ClassCastException exception) {
                    UpgradeableSpawnersCore.warn("Failed to calculate time (" + option + "). THIS IS NOT A PLUGIN ISSUE. EXPECTED VALUE: NUMBER - Please configure this option correctly. Message: " + exception.getMessage());
                }
            }
        }

        return time;
    }

    // Raw value as loaded, or null; list, set, sound and time options are not in this map.
    public Object getObject(String path) {
        return values.get(StringUtil.normalizeKey(path));
    }

    @Override
    public boolean getBoolean(@NotNull String path) {
        // A missing option reads as false, and so does a non-Boolean value after the warning.
        Object value = values.get(StringUtil.normalizeKey(path));

        try {
            return value != null && (boolean) value;
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Boolean (true or false) | You need to edit this setting: " + path + " Message: " + exception.getMessage());
            return false;
        }
    }

    @Override
    @NotNull
    public Color getColor(@NotNull String path) {
        // A missing option yields getString's not-found text, which reaches the hex parser like
        // any other value; failures of the two caught types fall back to white.
        Color color;

        try {
            color = ColorUtils.hexToColor(this.getString(path));
        } catch (NumberFormatException | IndexOutOfBoundsException exception) {
            this.log(Level.WARNING, "Invalid color code: " + this.getString(path) + " Option: " + StringUtil.normalizeKey(path));
            color = Color.WHITE;
        }

        return color;
    }

    @Override
    public double getDouble(@NotNull String path) {
        // YAML whole numbers arrive as Integer, so both Double and Integer are accepted, e.g. 2
        // gives 2.0; any other type, Long included, logs and gives 0.
        Object value = values.get(StringUtil.normalizeKey(path));
        if (value == null) return 0;

        try {
            return value instanceof Double ? (double) value : ((Integer) value).doubleValue();
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Double | You need to edit this setting: " + path + " Message: " + exception.getMessage());
            return 0;
        }
    }

    @Override
    public int getInt(@NotNull String path) {
        // Integer is returned as is and Double is truncated toward zero, so 2.9 gives 2; other
        // types log with a stack trace and give 0.
        Object value = values.get(StringUtil.normalizeKey(path));
        if (value == null) {
            return 0;
        }

        try {
            return value instanceof Integer ? (int) value : ((Double) value).intValue();
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Integer (number) | You need to edit this setting: " + path);
            exception.printStackTrace();
            return 0;
        }
    }

    @NotNull
    public <T> List<T> getObjectList(@NotNull String path) {
        // Unchecked: the elements are whatever YAML produced, so T is not checked until an element
        // is used. A missing list gives a new empty list that is not stored.
        List<T> list = lists.get(StringUtil.normalizeKey(path));
        return list != null ? list : new ArrayList<>();
    }

    public final boolean applyBasicMode(boolean initEverything) {
        // Only in BASIC mode with at least one default from addDefaults is the file rewritten and
        // reloaded; true tells reloadConfig that init already ran inside reload.
        // ImmutableMap.Builder.build throws if addDefaults adds a key twice.
        if (getMode() == ConfigMode.BASIC) {
            ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
            this.addDefaults(builder);
            Map<String, Object> map = builder.build();

            if (!map.isEmpty()) {
                this.reload(map, initEverything);
                return true;
            }
        }

        return false;
    }

    @Override
    public long getLong(@NotNull String path) {
        // Accepts Long or Integer; a Double value logs and gives 0.
        Object value = values.get(StringUtil.normalizeKey(path));

        if (value == null) {
            return 0;
        }

        try {
            return value instanceof Long ? (long) value : ((Integer) value).longValue();
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Long | You need to edit this setting: " + path + " Message: " + exception.getMessage());
            return 0;
        }
    }

    @NotNull
    public Map getMap(String path) {
        // A missing map gives a new empty map that is not stored, so changes to it are lost.
        Map map = this.maps.get(StringUtil.normalizeKey(path));
        return map != null ? map : new HashMap<>();
    }

    public Material getMaterial(String path) {
        // Null unless setMaterial stored the path.
        return this.materials.get(StringUtil.normalizeKey(path));
    }

    public NamespacedKey getKey(String path) {
        // Null unless the path went through registerKeys, as "spawned_by" does on every init.
        return this.keys.get(StringUtil.normalizeKey(path));
    }

    public AmountType getAmountType(String path) {
        // loadAmount stores the type under its path plus ".nm"; any other value type throws
        // ClassCastException here.
        return (AmountType) values.get(StringUtil.normalizeKey(path));
    }

    public Set getSet(String path) {
        Set set = this.sets.get(StringUtil.normalizeKey(path));
        return set != null ? set : new HashSet<>();
    }

    @Override
    @Nullable
    public String getString(@NotNull String path) {
        // Never null for a missing option: it returns a text naming the path, which callers see as
        // an ordinary string. Numbers and booleans come back in their toString form.
        Object value = values.get(StringUtil.normalizeKey(path));

        try {
            return value != null ? value.toString() : "String " + path + " not found.";
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + path + " Message: " + exception.getMessage());
            return null;
        }
    }

    public List<String> getStringList(String path) {
        // Elements are not checked to be strings. When present, the stored list itself is
        // returned, so changes by the caller show up in later reads.
        List<String> list = lists.get(StringUtil.normalizeKey(path));
        return list != null ? list : new ArrayList<>();
    }

    @Nullable
    public List<String> findStringList(String path) {
        // Unlike getStringList, null tells the caller that the list is absent.
        return lists.get(StringUtil.normalizeKey(path));
    }

    public long getTime(@NotNull String path) {
        try {
            // Unboxing a missing entry throws NullPointerException, which is caught to log and
            // return 0.
            return times.get(StringUtil.normalizeKey(path));
        } catch (NullPointerException exception) {
            this.log(Level.WARNING, "Time does not exist: " + path);
            return 0;
        }
    }

    public final void withValue(String option, Consumer<ConfigValue> consumer) {
        // Falls back to the list at the same path, so the consumer always gets a non-null value:
        // an empty list when the option is missing everywhere. Anything the consumer throws is
        // logged instead of passed on.
        Object value = this.getObject(option);

        if (value == null) {
            value = this.getObjectList(option);
        }

        try {
            consumer.accept(new ConfigValue(option, value));
        } catch (Throwable throwable) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + option);
            throwable.printStackTrace();
        }
    }

    @NotNull
    public final SpawnOptions createSettings(
            @NotNull String path,
            int maxAmount
    ) {
        // Fails with IllegalArgumentException when any of these five keys is missing under path;
        // "spaces" is not checked and reads as false when absent.
        for (String name : new String[]{"color", "format", "numbers", "only-latin", "length"}) {
            if (!this.hasValue(path + "." + name)) {
                throw new IllegalArgumentException("Path does not contain name config. Value: " + name);
            }
        }

        String prefix = path + ".";

        // Each method reads the current value on every call, so the object follows later reloads,
        // while maxAmount stays fixed at creation.
        return new SpawnOptions() {
            @Override
            public boolean isActive() {
                return AbstractConfigFile.this.getBoolean(prefix + "color");
            }

            @Override
            public boolean isDisabled() {
                return AbstractConfigFile.this.getBoolean(prefix + "spaces");
            }

            @Override
            public boolean isVisible() {
                return AbstractConfigFile.this.getBoolean(prefix + "format");
            }

            @Override
            public boolean isSpawnable() {
                return AbstractConfigFile.this.getBoolean(prefix + "numbers");
            }

            @Override
            public boolean isLocked() {
                return AbstractConfigFile.this.getBoolean(prefix + "only-latin");
            }

            @Override
            public int getRange() {
                return AbstractConfigFile.this.getInt(prefix + "length");
            }

            @Override
            public int getMaxAmount() {
                return maxAmount;
            }
        };
    }

    public void runSafely(String option, Runnable runnable) {
        try {
            // Anything thrown, errors included, is logged with the option name and does not reach
            // the caller.
            runnable.run();
        } catch (Throwable throwable) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + option);
            throwable.printStackTrace();
        }
    }

    // Subclass hook run by init after loadValues; initEverything is passed through from the reload
    // call.
    protected abstract void validate(boolean initEverything);

    private void setRequiredValues() {
        this.registerKeys("spawned_by");
    }

    protected void init(boolean initEverything) {
        // The two steps are guarded separately, so a failure registering keys does not stop
        // validation.
        try {
            this.setRequiredValues();
        } catch (Throwable throwable) {
            this.log(Level.WARNING, "Failed to set required values.");
        }

        try {
            this.validate(initEverything);
        } catch (Throwable throwable) {
            this.log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            throwable.printStackTrace();
        }
    }

    public FileConfiguration getFileConfiguration() {
        // Parses the file from disk on every call; nothing is cached.
        return this.loadOrCreateYaml(folder, fileName);
    }

    protected FileConfiguration loadOrCreateYaml(String folder, String fileName) {
        // Copies the default from the jar when the file is missing, and throws
        // IllegalArgumentException if it is still missing in folder afterwards.
        File file = this.findFile(folder, fileName);

        if (file == null) {
            plugin.saveResource(resolvePath(fileName), false);
            file = this.findFile(folder, fileName);
            if (file == null) {
                throw new IllegalArgumentException("Could not create file: " + fileName);
            }
        }

        return YamlConfiguration.loadConfiguration(file);
    }

    @Nullable
    protected File findFile(String folder, String fileName) {
        File file = new File(folder, fileName);
        if (!file.exists()) return null;

        return file;
    }

    @Nullable
    protected File findConfigFile() {
        // Can still return null when copying the default did not place the file in folder.
        File file = this.findFile(folder, fileName);

        if (file == null) {
            this.ensureFileExists();
            file = this.findFile(folder, fileName);
        }

        return file;
    }

    @Nullable
    public SoundEffect getSound(String path) {
        return sounds.get(StringUtil.normalizeKey(path));
    }

    @Nullable
    public String getStringValue(String path) {
        // Unlike getString, a missing option logs and returns null.
        try {
            return this.values.get(StringUtil.normalizeKey(path)).toString();
        } catch (NullPointerException exception) {
            this.log(Level.WARNING, "Option missing: " + path);
            return null;
        } catch (ClassCastException exception) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + path + " Message: " + exception.getMessage());
            return null;
        }
    }

    @Override
    public boolean hasValue(@NotNull String path) {
        // Only the scalar map is checked, so an option held as a list, set, sound or time reports
        // false.
        return this.values.containsKey(StringUtil.normalizeKey(path));
    }

    public void setTime(String path, long time) {
        times.put(StringUtil.normalizeKey(path), time);
    }

    @NotNull
    public TimeRangeList getExpirations(String path) {
        // Builds ranges from "min:max" entries, each side parsed by parseTime into seconds, e.g.
        // "5m:1h" gives 300 to 3600; parts after the second colon are ignored.
        List<String> stringList = this.getStringList(path);
        List<TimeRange> expirations = new ArrayList<>();

        for (String option : stringList) {
            String[] split = option.split(":");

            // Entries without a colon are skipped.
            if (split.length < 2) {
                this.log(Level.WARNING, "Invalid expiration entry: " + option);
                continue;
            }

            long min;

            try {
                min = parseTime(path, split[0]);
            } catch (NumberFormatException exception) {
                this.log(Level.WARNING, "Invalid expiration entry: " + option + " Error: Invalid minutes amount: " + split[0]);
                continue;
            }

            long max;

            try {
                max = parseTime(path, split[1]);
            } catch (NumberFormatException exception) {
                this.log(Level.WARNING, "Invalid expiration entry: " + option + " Error: Invalid minutes amount: " + split[1]);
                continue;
            }

            // Ranges with a max of 0 or less are dropped and min is raised to at least 1, so
            // "0:30" gives 1 to 30.
            if (max > 0) expirations.add(new TimeRange(Math.max(1, min), max));
        }

        // Sorted by start, largest first.
        expirations.sort((o1, o2) -> Long.compare(o2.from, o1.from));
        return new TimeRangeList(expirations);
    }

    public void log(Level level, String message) {
        plugin.getLogger().log(level, this.logPrefix + " " + message);
    }

    public void playSound(
            Player player,
            Location location,
            String option
    ) {
        SoundEffect sound = this.getSound(option);
        // Does nothing when the option has no parsed sound, which includes an empty or invalid
        // one.
        if (sound == null) return;

        player.playSound(location, sound.sound, sound.volume, sound.pitch);
    }

    public void playSoundToAll(
            Collection<Player> players,
            Location location,
            String option
    ) {
        SoundEffect sound = this.getSound(option);
        if (sound == null) return;

        players.forEach(player -> player.playSound(location, sound.sound, sound.volume, sound.pitch));
    }

    public void fullReload() {
        // Same as reloadAll for one instance, except that initEverything is true.
        this.reloadConfig(true, true);
    }

    public void reloadConfig(boolean initEverything, boolean applyBasicMode) {
        // Order matters: the file must exist before it is read, and values must be loaded before
        // basic mode can rewrite the file or validation can read them. When basic mode took
        // effect, init already ran inside reload and is skipped here.
        this.ensureFileExists();
        this.loadValues();

        if (applyBasicMode && this.applyBasicMode(initEverything)) {
            return;
        }

        this.init(initEverything);
    }

    // @SneakyThrows lets FileNotFoundException and the save's IOException escape without a throws
    // clause.
    @SneakyThrows
    protected void saveConfig(FileConfiguration fileConfiguration) {
        File file = this.findConfigFile();
        if (file == null) throw new FileNotFoundException("Can't save file that does not exist.");

        fileConfiguration.save(file);
    }

    protected void ensureFileExists() {
        File file = new File(folder, fileName);

        if (!file.exists()) {
            // The false flag means an existing file is never overwritten with the jar copy.
            plugin.saveResource(resolvePath(fileName), false);
        }
    }

    public void setList(String path, List list) {
        this.lists.put(StringUtil.normalizeKey(path), list);
    }

    public void setMap(String path, Map map) {
        this.maps.put(StringUtil.normalizeKey(path), map);
    }

    public void setMaterial(String path, Material material) {
        this.materials.put(StringUtil.normalizeKey(path), material);
    }

    // Each key is normalized first and then bound to this plugin's namespace; NamespacedKey throws
    // IllegalArgumentException for characters it does not allow.
    public void registerKeys(String... options) {
        for (String value : options) {
            String normalized = StringUtil.normalizeKey(value);
            this.keys.put(normalized, new NamespacedKey(plugin, normalized));
        }
    }

    public void loadAmount(String path) {
        // Unlike the other lookups, path is used without normalization. A string ending in '%' is
        // a percentage, e.g. "10%" gives 10 with PERCENTAGE, while other strings and numbers give
        // TOTAL.
        Object value = values.get(path);
        int total;
        AmountType type;

        if (value == null) {
            this.log(Level.WARNING, "The value '" + path + "' is not configured. Expected: Number (time)");
            total = 0;
            type = AmountType.TOTAL;
        } else if (value instanceof String string) {
            if (string.endsWith("%")) {
                try {
                    total = Integer.parseInt(string.substring(0, string.length() - 1));
                } catch (NumberFormatException exception) {
                    this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                    // An unparsable percentage falls back to 5, still as PERCENTAGE.
                    total = 5;
                }

                type = AmountType.PERCENTAGE;
            } else {
                // Parsed without a catch, so a non-numeric string without '%' throws
                // NumberFormatException to the caller.
                total = Integer.parseInt(string);
                type = AmountType.TOTAL;
            }
        } else {
            try {
                // Only Integer passes this cast; a Double such as 2.5 throws ClassCastException
                // and gives 5.
                total = (int) value;
            } catch (ClassCastException exception) {
                this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path + " Message: " + exception.getMessage());
                total = 5;
            }

            type = AmountType.TOTAL;
        }

        // The number replaces the raw value at path, and the type is stored at path plus ".nm".
        values.put(path, total);
        values.put(path + ".nm", type);
    }

    public void setSet(String path, Set set) {
        this.sets.put(StringUtil.normalizeKey(path), set);
    }

    public void migrateTime(String path) {
        // Moves a value already in the scalar map into times, e.g. "5m" becomes 300; a path
        // without "_time" keeps the same key.
        path = StringUtil.normalizeKey(path);
        this.setParsedTime(path, values.get(path));
    }

    public void setParsedTime(String path, Object value) {
        path = StringUtil.normalizeKey(path);
        // Every "_time" in the path is removed for the time key, so "delay_time" holding "10m" is
        // stored as time "delay" with 600, and any scalar under the full path is dropped.
        this.setTime(path.replace("_time", ""), parseTime(path, value));
        values.remove(path);
    }

    public void setValue(String path, Object value) {
        values.put(StringUtil.normalizeKey(path), value);
    }

    private void loadValues() {
        // Rebuilds values, lists, sets and sounds from the flattened file; times, keys, maps and
        // materials are left as they are.
        values.clear();
        this.lists.clear();
        this.sets.clear();
        sounds.clear();

        for (Map.Entry<String, Object> current : getFileConfiguration().getValues(true).entrySet()) {
            Object value = current.getValue();

            // Section nodes are skipped because their leaves appear as separate dotted entries.
            if (value instanceof MemorySection) {
                continue;
            }

            String key = StringUtil.normalizeKey(current.getKey());
            String[] array = key.split("\\.");

            if (key.endsWith("_sound") || key.startsWith("sounds.")) {
                // format: SOUND[:volume[:pitch]]
                String valueString = value.toString().replace(" ", "");
                if (valueString.isEmpty()) continue;
                String[] split = valueString.split(":");
                Sound sound;
                float volume;
                float pitch;

                try {
                    sound = Sound.valueOf(StringUtil.toUpperCase(split[0]));
                    volume = 1f;
                    pitch = 1f;
                } catch (IllegalArgumentException exception) {
                    this.log(Level.WARNING, "Invalid sound: " + StringUtil.toUpperCase(valueString) + " Option: " + key);
                    continue;
                }

                // Volume and pitch start at 1 and only change on a valid number, so "X:abc" logs
                // and keeps volume 1, and a missing part silently stays at 1.
                try {
                    volume = Float.parseFloat(split[1]);
                } catch (IndexOutOfBoundsException ignored) {
                } catch (NumberFormatException exception) {
                    this.log(Level.WARNING, "Invalid sound (volume is invalid): " + StringUtil.toUpperCase(valueString) + " Option: " + key);
                }

                try {
                    pitch = Float.parseFloat(split[2]);
                } catch (IndexOutOfBoundsException ignored) {
                } catch (NumberFormatException exception) {
                    this.log(Level.WARNING, "Invalid sound (pitch is invalid): " + StringUtil.toUpperCase(valueString) + " Option: " + key);
                }

                // The stored key drops the "sounds." prefix (7 characters) and the "_sound" suffix
                // (6 characters), so "sounds.upgrade" and "upgrade_sound" both become "upgrade",
                // and the one read later wins.
                sounds.put(key.substring(key.startsWith("sounds.") ? 7 : 0, key.endsWith("_sound") ? key.length() - 6 : key.length()), new SoundEffect(sound, volume, pitch));
            } else {
                if (key.endsWith("_time")) {
                    this.setParsedTime(key, value);
                } else {
                    // For a nested key whose last segment has exactly one underscore, that suffix
                    // is removed, e.g. "menu.slot_list" becomes "menu.slot". The replace acts on
                    // the whole key, so "a_name.b_name" becomes "a.b"; segments with two or more
                    // underscores are left whole.
                    if (array.length > 1) {
                        String[] preSplit = array[array.length - 1].split("_");

                        if (preSplit.length == 2) {
                            key = key.replace("_" + preSplit[1], "");
                        }
                    }

                    if (value instanceof List) {
                        // Null elements are filtered out, and "_list" is stripped here as well,
                        // which also covers top-level keys the step above skips, e.g.
                        // "spawns_list" becomes "spawns".
                        List list = (List) ((List) value).stream().filter(Objects::nonNull).collect(Collectors.toList());
                        key = key.replace("_list", "");
                        this.lists.put(key, list);
                    } else if (value instanceof Set) {
                        Set set = (Set) ((Set) value).stream().filter(Objects::nonNull).collect(Collectors.toSet());
                        key = key.replace("_list", "");
                        this.sets.put(key, set);
                    } else {
                        values.put(key, value);
                    }
                }
            }
        }
    }
}
