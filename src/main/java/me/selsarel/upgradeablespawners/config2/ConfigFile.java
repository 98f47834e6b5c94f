/*
 * Keeps a plugin YAML file in step with the default bundled in the plugin jar and exposes its
 * options through typed lookups keyed by lowercased paths. The constructor first works on the file
 * on disk. If the file exists, it is rewritten line by line from the bundled default, keeping the
 * user's values and appending any missing options to the changelog; if it is absent, the default
 * is saved. load() then flattens the parsed YAML into separate value, list, set, time and sound
 * maps, and every read method consults only those maps, so reads reflect the last load() plus
 * whatever setters added. Each constructed instance is kept in a static collection so reloadAll
 * can re-run saveDefault, load and the registered checker on all of them.
 */
package me.selsarel.upgradeablespawners.config2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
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

import me.selsarel.upgradeablespawners.api.framework.configuration.Configuration;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.pricing.AmountType;
import me.selsarel.upgradeablespawners.cxrwk.config.range.TimeRange;
import me.selsarel.upgradeablespawners.cxrwk.config.range.TimeRangeList;
import me.selsarel.upgradeablespawners.core.util2.ColorUtils;
import me.selsarel.upgradeablespawners.core.util2.FileUtil;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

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
 * Lookups ignore case because stored keys and queried paths both pass through
 * StringUtil.toLowerCase; readAmount is the exception, since it uses its path exactly as given.
 */
@Deprecated
public class ConfigFile implements Configuration {
    /**
     * Every instance is added here as the last step of its constructor, and reloadAll walks this
     * collection.
     */
    private static final Collection<ConfigFile> instances = new ArrayList();
    /**
     * Scalar options from load(), keyed by lowercased path with some suffixes stripped (see load),
     * plus entries added by setValue and readAmount.
     */
    private final Map<String, Object> values = new HashMap();
    /**
     * Seconds parsed from options ending in "_time", stored under the key with "_time" removed;
     * load() does not clear this map, so entries are replaced only when the same key is parsed
     * again.
     */
    private final Map<String, Long> times = new HashMap();
    private final Map<String, NamespacedKey> namespacedKeys = new HashMap();
    private final Map<String, Set> sets = new HashMap();
    private final Map<String, List> lists = new HashMap();
    /**
     * Filled only through setMap; load() neither fills nor clears this map, nor the materials and
     * namespacedKeys maps.
     */
    private final Map<String, Map> maps = new HashMap();
    private final Map<String, Material> materials = new HashMap();
    private final Plugin plugin;
    private final String logPrefix;
    private final String fileName;
    private final String folder;
    /**
     * Parsed sound options, keyed by path with a leading "sounds." and a trailing "_sound"
     * removed.
     */
    private final Map<String, SoundEffect> sounds = new HashMap();
    /**
     * Set by setChecker, then run again by checkConfig on every reload.
     */
    private Runnable checker;

    public ConfigFile(Plugin plugin, String folder, String fileName, String logPrefix) {
        this.plugin = plugin;
        this.logPrefix = logPrefix;
        this.folder = folder;
        // The ".yml" suffix is added once here, and both the file in the folder and the jar
        // resource are looked up under this name.
        fileName = fileName + ".yml";
        this.fileName = fileName;
        File file = new File(folder, fileName);
        if (file.exists()) {
            BufferedReader reader = null;
            BufferedReader resource = null;
            PrintWriter writer = null;

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                List<String> lines = FileUtil.readLines(reader);
                reader.close();
                // current lines of the existing file, keyed by option name; list items get a running index
                Map<String, String> settings = new LinkedHashMap();
                int i = 0;

                // First pass indexes the user's file, skipping comments. Keys keep their
                // indentation, so "  delay: 5" is stored under "  delay" and later matches only a
                // default line with the same indentation.
                for (String line : lines) {
                    String stripped = line.replaceFirst("\\s++$", "");
                    if (stripped.startsWith("#")) {
                        continue;
                    }

                    String[] s = stripped.split(":");
                    // Splitting on ":" removes every colon, so s[0] holds no colon and the key is
                    // s[0] unchanged.
                    String key = s[0].endsWith(":") ? s[0].substring(0, s[0].length() - 1) : s[0];
                    if (key.endsWith("_list")) {
                        settings.put(key, line);
                        continue;
                    }

                    String k = key.trim();
                    if (k.startsWith("-")) {
                        // List items get a trimmed key plus a running counter, e.g. "  - ZOMBIE"
                        // becomes "- ZOMBIE_0". The leading "-" is what the list-copy loop below
                        // tests for, and the counter keeps duplicate items apart.
                        settings.put(k + "_" + i++, line);
                        continue;
                    }

                    // A header such as "spawner:" splits into one element because trailing empty
                    // strings are dropped, so section headers and lines without a colon are not
                    // stored.
                    if (s.length == 1) {
                        continue;
                    }

                    settings.put(key, line);
                }

                // The bundled default drives the rewrite, so its order, layout and comments decide
                // the file's shape, and only values come from the user's file.
                resource = new BufferedReader(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8));
                lines = FileUtil.readLines(resource);
                resource.close();
                Set<String> keys = new HashSet();

                // Duplicate check over the default: every non-blank line that is not a header,
                // comment or list item is counted by its untrimmed key, and a repeat is only
                // logged.
                for (String line : lines) {
                    line = line.replaceFirst("\\s++$", "");
                    if (!line.replace(" ", "").isEmpty() && !line.endsWith(":")) {
                        String key = line.split(":")[0];
                        String k = key.trim();
                        if (!k.startsWith("#") && !k.startsWith("-")) {
                            if (keys.contains(key)) {
                                this.log(Level.WARNING, "The config file (" + fileName + ") includes a duplicate value: " + key);
                            } else {
                                keys.add(key);
                            }
                        }
                    }
                }

                // rewrite the file from the bundled default, keeping configured values and adding missing ones
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
                // Default lines written because the user's file lacked them; they are counted in
                // the log and listed in the changelog.
                List<String> added = new ArrayList();
                // inList: the current list option was written; listValue: its items were taken from the existing file
                boolean inList = false;
                boolean listValue = false;

                // Second pass walks the default's lines and writes each one, either as is or
                // replaced by the user's line.
                for (String line : lines) {
                    String stripped = line.replaceFirst("\\s++$", "");
                    if (stripped.replace(" ", "").isEmpty()) {
                        writer.println("");
                        continue;
                    }

                    String[] s = stripped.split(":");
                    String key = s[0].endsWith(":") ? s[0].substring(0, s[0].length() - 1) : s[0];
                    String k = key.trim();
                    // Comments always come from the default, because the first pass skipped the
                    // user's comments.
                    if (k.startsWith("#")) {
                        writer.println(line);
                    } else if (key.endsWith("_list")) {
                        inList = false;
                        listValue = false;

                        for (Map.Entry<String, String> entry : settings.entrySet()) {
                            if (!inList) {
                                if (!entry.getKey().equals(key)) {
                                    continue;
                                }

                                // A header like "mobs_list: []" sets listValue right away, so the
                                // default's items are suppressed and the list stays empty. A
                                // header without "[]" and with no items after it leaves listValue
                                // false, so the default's items are written.
                                if (!entry.getValue().replace(" ", "").endsWith("[]")) {
                                    writer.println(entry.getValue());
                                    inList = true;
                                    continue;
                                }

                                writer.println(entry.getValue());
                                inList = true;
                                listValue = true;
                            } else if (entry.getKey().startsWith("-")) {
                                writer.println(entry.getValue());
                                listValue = true;
                                continue;
                            }

                            break;
                        }

                        // The list key is missing from the user's file: the default header is
                        // written and recorded as added. With inList true and listValue false, the
                        // default's items that follow are written too.
                        if (!inList) {
                            writer.println(line);
                            added.add(line);
                            inList = true;
                            listValue = false;
                        }

                        continue;
                    } else if (k.startsWith("-")) {
                        if (inList) {
                            if (listValue) {
                                continue;
                            }

                            writer.println(line);
                        }

                        continue;
                    } else if (stripped.endsWith(":")) {
                        writer.println(line);
                    } else {
                        // Scalars are matched by their untrimmed key: the user's whole line
                        // replaces the default line when one exists, otherwise the default line is
                        // written and recorded as added.
                        String value = settings.get(key);
                        if (value == null) {
                            writer.println(line);
                            added.add(line);
                        } else {
                            writer.println(value);
                        }
                    }

                    // Any non-list line ends the current list, so "- " lines after it are not
                    // attributed to that list.
                    inList = false;
                    listValue = false;
                }

                writer.flush();
                writer.close();
                // Asks the plugin to reload its own configuration after the rewrite.
                plugin.reloadConfig();
                // Only a rewrite that actually added options produces a log line and a changelog
                // section, with one "+ Option:" line per added default line.
                if (!added.isEmpty()) {
                    this.log(Level.INFO, "Added " + added.size() + " new value(s) to the config file (" + fileName + "). More info -> /plugins/" + plugin.getName() + "/changelog.txt");
                    UpgradeableSpawnersCore.appendChangelog(plugin, "", "--> Config file (" + fileName + "):");

                    for (String addedValue : added) {
                        UpgradeableSpawnersCore.appendChangelog(plugin, "+ Option: " + addedValue);
                    }
                }
            } catch (Exception e) {
                // On any failure each opened stream is closed separately and the error is logged;
                // load() below still runs on whatever is on disk.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

                if (resource != null) {
                    try {
                        resource.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }

                e.printStackTrace();
                this.log(Level.INFO, "Failed to update config file. Please send error to support.");
            }
        } else {
            // When there is no file yet, the bundled default is copied as is, with no merge.
            this.saveDefault();
        }

        // Runs on every path, so the lookup maps are filled even if the update above failed.
        this.load();
        instances.add(this);
    }

    /**
     * Calls reload() on each constructed instance in creation order.
     */
    public static void reloadAll() {
        instances.forEach(ConfigFile::reload);
    }

    /**
     * Returns seconds. Strings with a unit letter convert, e.g. "5m" gives 300 and "2h" gives
     * 7200; other letters count as seconds, so "10s" gives 10. A plain "30" gives 30, a single
     * character such as "m" parses as a number and fails to 0, and null gives 0.
     */
    public static long parseTime(String path, Object timeVal) {
        if (timeVal != null) {
            if (timeVal instanceof String) {
                String timeString = (String)timeVal;
                Character lastChar = timeString.length() > 1 ? timeString.charAt(timeString.length() - 1) : null;
                TimeUnit unit;
                long amount;
                // The letter is only checked when the string is longer than one character; for
                // "7", lastChar is null and the number branch handles it.
                if (lastChar != null && Character.isLetter(lastChar)) {
                    switch(StringUtil.toLowerCase(lastChar.toString())) {
                        default:
                            unit = TimeUnit.SECONDS;
                            break;
                        case "m":
                            unit = TimeUnit.MINUTES;
                            break;
                        case "d":
                            unit = TimeUnit.DAYS;
                            break;
                        case "h":
                            unit = TimeUnit.HOURS;
                    }

                    try {
                        amount = Long.parseLong(timeString.substring(0, timeString.length() - 1));
                    } catch (NumberFormatException e) {
                        UpgradeableSpawnersCore.warn("Invalid time format detected. Please edit your config. Option: " + path + " Invalid: " + timeString);
                        // A bad number before a unit letter falls back to one of that unit, or 60
                        // for seconds: "xxh" gives 3600 and "abc" gives 60.
                        amount = unit == TimeUnit.SECONDS ? 60L : 1L;
                    }
                } else {
                    unit = TimeUnit.SECONDS;

                    try {
                        amount = Long.parseLong(timeString);
                    } catch (NumberFormatException e) {
                        UpgradeableSpawnersCore.warn("Invalid time format detected. Using default instead. Please edit your config. Option: " + path + " Invalid: " + timeString);
                        // Strings without a unit letter that are not whole numbers, such as "1.5",
                        // become 0.
                        amount = 0L;
                    }
                }

                return TimeUnit.SECONDS.convert(amount, unit);
            }

            try {
                // YAML numbers are taken as seconds already: Double is truncated, Integer widened
                // and Long kept. Any other type, such as Boolean, throws ClassCastException and
                // gives 0.
                return timeVal instanceof Double ? ((Double)timeVal).longValue() : (timeVal instanceof Integer ? (long)((Integer)timeVal).intValue() : (Long)timeVal);
            } catch (ClassCastException e) {
                UpgradeableSpawnersCore.warn("Failed to calculate time (" + path + "). THIS IS NOT A PLUGIN ISSUE. EXPECTED VALUE: NUMBER - Please configure this option correctly. Message: " + e.getMessage());
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    public Object getRaw(String path) {
        return this.values.get(StringUtil.toLowerCase(path));
    }

    /**
     * A missing option gives false; a non-Boolean value logs a warning and also gives false.
     */
    public boolean readBoolean(String path) {
        Object rawVal = this.values.get(StringUtil.toLowerCase(path));

        try {
            return rawVal != null ? (Boolean)rawVal : false;
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Boolean (true or false) | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return false;
        }
    }

    /**
     * Parse errors fall back to white. A missing option reaches hexToColor as readString's
     * placeholder text, not as null.
     */
    public Color readColor(String path) {
        try {
            return ColorUtils.hexToColor(this.readString(path));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            this.log(Level.WARNING, "Invalid color code: " + this.readString(path) + " Option: " + path);
            return Color.WHITE;
        }
    }

    /**
     * Accepts Double or Integer; a Long or a string throws ClassCastException, which logs a
     * warning and gives 0.0, as a missing option does.
     */
    public double readDouble(String path) {
        Object rawVal = this.values.get(StringUtil.toLowerCase(path));
        if (rawVal == null) {
            return 0.0D;
        } else {
            try {
                return rawVal instanceof Double ? (Double)rawVal : (double)(Integer)rawVal;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Double | You need to edit this setting: " + path + " Message: " + e.getMessage());
                return 0.0D;
            }
        }
    }

    /**
     * Accepts Integer, or Double truncated toward zero; a Long or a string lands in the catch and
     * gives 0 with a stack trace.
     */
    public int readInt(String path) {
        Object rawVal = this.values.get(StringUtil.toLowerCase(path));
        if (rawVal == null) {
            return 0;
        } else {
            try {
                return rawVal instanceof Integer ? (Integer)rawVal : ((Double)rawVal).intValue();
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Integer (number) | You need to edit this setting: " + path);
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in later reads; a
     * missing path gives a fresh empty list on each call.
     */
    public <T> List<T> readList(String path) {
        List list = this.lists.get(StringUtil.toLowerCase(path));
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Accepts Long or Integer; a Double lands in the catch and gives 0.
     */
    public long readLong(String path) {
        Object rawVal = this.values.get(StringUtil.toLowerCase(path));
        if (rawVal == null) {
            return 0L;
        } else {
            try {
                return rawVal instanceof Long ? (Long)rawVal : (long)(Integer)rawVal;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Long | You need to edit this setting: " + path + " Message: " + e.getMessage());
                return 0L;
            }
        }
    }

    /**
     * Only returns what setMap stored; a missing path gives a fresh empty map.
     */
    public Map readMap(String path) {
        Map map = this.maps.get(StringUtil.toLowerCase(path));
        return map != null ? map : new HashMap();
    }

    /**
     * Null unless setMaterial stored a value for this path.
     */
    public Material readMaterial(String path) {
        return this.materials.get(StringUtil.toLowerCase(path));
    }

    public NamespacedKey readNamespacedKey(String path) {
        return this.namespacedKeys.get(StringUtil.toLowerCase(path));
    }

    /**
     * readAmount stores the type under path + ".nm"; this casts whatever is stored at the
     * lowercased path, so any other stored type throws ClassCastException.
     */
    public AmountType readAmountType(String path) {
        return (AmountType)this.values.get(StringUtil.toLowerCase(path));
    }

    public Set readSet(String path) {
        Set set = this.sets.get(StringUtil.toLowerCase(path));
        return set != null ? set : new HashSet();
    }

    /**
     * A missing option gives the text "String <path> not found." rather than null, so callers
     * never receive null for a missing option here.
     */
    public String readString(String path) {
        Object rawVal = this.values.get(StringUtil.toLowerCase(path));

        try {
            return rawVal != null ? rawVal.toString() : "String " + path + " not found.";
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return null;
        }
    }

    /**
     * Items are left as YAML parsed them; the list is neither converted nor copied.
     */
    public List<String> readStringList(String path) {
        List<String> list = this.lists.get(StringUtil.toLowerCase(path));
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Keys are stored without "_time", so the option "spawn_delay_time" is read as
     * readTime("spawn_delay"). A missing key logs a warning and gives 0.
     */
    public long readTime(String path) {
        path = StringUtil.toLowerCase(path);
        if (!this.times.containsKey(path)) {
            this.log(Level.WARNING, "Time does not exist: " + path);
            return 0L;
        } else {
            return this.times.get(StringUtil.toLowerCase(path));
        }
    }

    /**
     * The consumer gets the path and the raw value, which may be null; any throwable it raises is
     * logged with the path and swallowed.
     */
    public final void withValue(String path, Consumer<ConfigValue> consumer) {
        try {
            consumer.accept(new ConfigValue(path, this.getRaw(path)));
        } catch (Throwable e) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + path);
            e.printStackTrace();
        }

    }

    public void runSafely(String path, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + path);
            e.printStackTrace();
        }

    }

    /**
     * With no checker registered this reports success without running anything.
     */
    public boolean checkConfig() {
        return this.checker == null || this.runCheck(this.checker);
    }

    /**
     * Returns false and logs the stack trace when the checker throws anything, including Errors.
     */
    public boolean runCheck(Runnable checker) {
        try {
            checker.run();
            return true;
        } catch (Throwable e) {
            this.log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The Configuration getters below only delegate to the matching read methods, with their
     * fallbacks.
     */
    @Override
    public boolean getBoolean(@NotNull String path) {
        return this.readBoolean(path);
    }

    @Override
    public double getDouble(@NotNull String path) {
        return this.readDouble(path);
    }

    @Override
    public int getInt(@NotNull String path) {
        return this.readInt(path);
    }

    /**
     * Though declared nullable, this returns null only from readString's ClassCastException catch;
     * missing options give the placeholder text.
     */
    @Override
    public @Nullable String getString(@NotNull String path) {
        return this.readString(path);
    }

    @Override
    public @NotNull Color getColor(@NotNull String path) {
        return this.readColor(path);
    }

    @Override
    public long getLong(@NotNull String path) {
        return this.readLong(path);
    }

    /**
     * Parses the file from disk on every call, so results ignore values added through the setters.
     */
    public FileConfiguration getFileConfiguration() {
        return this.loadConfiguration(this.folder, this.fileName);
    }

    /**
     * If the file is missing, the bundled resource is extracted with overwrite off and the lookup
     * repeated; if it is still missing, IllegalArgumentException is thrown. Bukkit's saveResource
     * writes into the plugin's data folder, so the retry only succeeds when folder is that
     * directory.
     */
    public FileConfiguration loadConfiguration(String folder, String fileName) {
        File file = this.findFile(folder, fileName);
        if (file == null) {
            this.plugin.saveResource(fileName, false);
            file = this.findFile(folder, fileName);
            if (file == null) {
                throw new IllegalArgumentException("Could not create file: " + fileName);
            }
        }

        return YamlConfiguration.loadConfiguration(file);
    }

    public @Nullable File findFile(String folder, String fileName) {
        File file = new File(folder, fileName);
        return !file.exists() ? null : file;
    }

    /**
     * Same extraction as loadConfiguration, but returns null instead of throwing when the file
     * still does not exist.
     */
    public @Nullable File getFile() {
        File file = this.findFile(this.folder, this.fileName);
        if (file == null) {
            this.saveDefault();
            file = this.findFile(this.folder, this.fileName);
        }

        return file;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    /**
     * Takes the key as stored by load, e.g. "upgrade" for the option "sounds.upgrade" or
     * "menu.click" for "menu.click_sound".
     */
    public @Nullable SoundEffect getSound(String key) {
        return this.sounds.get(StringUtil.toLowerCase(key));
    }

    public @Nullable List<String> getStringListOrNull(String path) {
        return this.lists.get(StringUtil.toLowerCase(path));
    }

    /**
     * Unlike readString, a missing option logs "Option missing" and gives null, by catching the
     * NullPointerException from calling toString on null.
     */
    public @Nullable String readNullableString(String path) {
        try {
            return this.values.get(StringUtil.toLowerCase(path)).toString();
        } catch (NullPointerException e) {
            this.log(Level.WARNING, "Option missing: " + path);
            return null;
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return null;
        }
    }

    /**
     * Checks only the scalar map, so lists, sets, sounds and "_time" options report false.
     */
    @Override
    public boolean hasValue(@NotNull String key) {
        return this.values.containsKey(StringUtil.toLowerCase(key));
    }

    public void setTime(String path, long time) {
        this.times.put(StringUtil.toLowerCase(path), time);
    }

    /**
     * Each entry has the form "a:b", and both parts go through parseTime, so "5m:10" gives 300 and
     * 10; parts after the second are ignored. Entries whose second value is 0 or less are dropped,
     * and the first value is raised to at least 1.
     */
    public @NotNull TimeRangeList readExpirations(String path) {
        List<String> list = this.readStringList(path);
        List<TimeRange> expiration = new ArrayList<>();

        for(String entry : list) {
            String[] parts = entry.split(":");
            if (parts.length < 2) {
                this.log(Level.WARNING, "Invalid expiration entry: " + entry);
            } else {
                long duration;
                try {
                    duration = parseTime(path, parts[0]);
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + parts[0]);
                    continue;
                }

                long probability;
                try {
                    probability = parseTime(path, parts[1]);
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + parts[1]);
                    continue;
                }

                if (probability > 0L) {
                    expiration.add(new TimeRange(Math.max(1L, duration), probability));
                }
            }
        }

        // Sorted descending by from, so the largest range comes first in the TimeRangeList.
        expiration.sort((o1, o2) -> Long.compare(o2.from, o1.from));
        return new TimeRangeList(expiration);
    }

    /**
     * Every message from this class goes to the plugin logger with the instance's prefix and a
     * space.
     */
    public void log(Level level, String message) {
        this.plugin.getLogger().log(level, this.logPrefix + " " + message);
    }

    /**
     * An unknown key plays nothing; otherwise the volume and pitch parsed by load are used.
     */
    public void playSound(Player player, Location location, String key) {
        SoundEffect sound = this.getSound(key);
        if (sound != null) {
            player.playSound(location, sound.sound, sound.volume, sound.pitch);
        }
    }

    public void playSound(Collection<Player> players, Location location, String key) {
        SoundEffect sound = this.getSound(key);
        if (sound != null) {
            players.forEach((player) -> player.playSound(location, sound.sound, sound.volume, sound.pitch));
        }
    }

    /**
     * saveDefault only recreates a deleted file; the line-by-line merge with the bundled default
     * runs only in the constructor. The result of checkConfig is ignored.
     */
    public void reload() {
        this.saveDefault();
        this.load();
        this.checkConfig();
    }

    /**
     * Any failure, including the FileNotFoundException raised here, is passed on unchecked through
     * rethrow without being wrapped.
     */
    public void saveConfig(FileConfiguration conf) {
        try {
            File file = this.getFile();
            if (file == null) {
                throw new FileNotFoundException("Can't save file that does not exist.");
            } else {
                conf.save(file);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void saveDefault() {
        File file = new File(this.folder, this.fileName);
        if (!file.exists()) {
            this.plugin.saveResource(this.fileName, false);
        }

    }

    /**
     * Returns a new list with each entry lowercased; the input is left unchanged.
     */
    public Collection<String> normalizeAll(Collection<String> collection) {
        Collection<String> list = new ArrayList();

        for(String entry : collection) {
            list.add(StringUtil.toLowerCase(entry));
        }

        return list;
    }

    public void setList(String path, List list) {
        this.lists.put(StringUtil.toLowerCase(path), list);
    }

    /**
     * Skips null elements and adds each remaining element's toString, lowercased.
     */
    public void addAll(Iterable<?> iterable, HashSet<String> set) {
        for(Object obj : iterable) {
            if (obj != null) {
                set.add(StringUtil.toLowerCase(obj.toString()));
            }
        }

    }

    public void setMap(String path, Map map) {
        this.maps.put(StringUtil.toLowerCase(path), map);
    }

    public void setMaterial(String path, Material value) {
        this.materials.put(StringUtil.toLowerCase(path), value);
    }

    /**
     * Each name is lowercased before it becomes both the map key and the NamespacedKey's key under
     * this plugin.
     */
    public void registerKeys(String... keys) {
        for(String s : keys) {
            s = StringUtil.toLowerCase(s);
            this.namespacedKeys.put(s, new NamespacedKey(this.plugin, s));
        }

    }

    /**
     * Converts an amount option in place. "10%" stores 10 with PERCENTAGE, while 25 or "25" store
     * 25 with TOTAL. The number goes to path and the type to path + ".nm"; the path is not
     * lowercased, so it must match the lowercased keys load() wrote.
     */
    public void readAmount(String path) {
        Object rawVal = this.values.get(path);
        int value;
        AmountType type;
        if (rawVal == null) {
            this.log(Level.WARNING, "The value '" + path + "' is not configured. Expected: Number (time)");
            value = 0;
            type = AmountType.TOTAL;
        } else if (rawVal instanceof String) {
            String s = (String)rawVal;
            // A non-numeric percentage such as "x%" falls back to 5.
            if (s.endsWith("%")) {
                try {
                    value = Integer.parseInt(s.substring(0, s.length() - 1));
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                    value = 5;
                }

                type = AmountType.PERCENTAGE;
            } else {
                // A string without "%" that is not an integer throws NumberFormatException to the
                // caller, since this parse is not caught.
                value = Integer.parseInt(s);
                type = AmountType.TOTAL;
            }
        } else {
            try {
                // A Double here throws ClassCastException and falls back to 5 with type TOTAL.
                value = (Integer)rawVal;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path + " Message: " + e.getMessage());
                value = 5;
            }

            type = AmountType.TOTAL;
        }

        this.values.put(path, value);
        this.values.put(path + ".nm", type);
    }

    public void setSet(String path, Set set) {
        this.sets.put(StringUtil.toLowerCase(path), set);
    }

    /**
     * "spawn_delay_time" with "30m" stores 1800 under "spawn_delay"; every "_time" in the path is
     * removed, not only the suffix. The raw entry is dropped from values, so hasValue on the full
     * path reports false.
     */
    public void setTimeValue(String path, Object value) {
        path = StringUtil.toLowerCase(path);
        long time = parseTime(path, value);
        this.setTime(path.replace("_time", ""), time);
        this.values.remove(path);
    }

    public void setValue(String path, Object value) {
        this.values.put(StringUtil.toLowerCase(path), value);
    }

    /**
     * The checker runs once immediately; reload() runs it again through checkConfig.
     */
    public void setChecker(Runnable checker) {
        this.checker = checker;
        this.runCheck(checker);
    }

    /**
     * Sorts in place by each element's toString; failures, such as on an unmodifiable list, are
     * logged and leave the list unchanged.
     */
    public void sortList(List list) {
        try {
            list.sort(Comparator.comparing(Object::toString));
        } catch (Exception e) {
            e.printStackTrace();
            this.log(Level.WARNING, "Failed to sort list.");
        }

    }

    /**
     * Edits the file on disk using Bukkit's path syntax, without lowercasing; the in-memory maps
     * keep their old values until load or reload runs.
     */
    public void saveValue(String path, Object value) {
        FileConfiguration config = this.getFileConfiguration();
        config.set(path, value);
        this.saveConfig(config);
    }

    /**
     * Only values, lists, sets and sounds are cleared, so times, maps, materials and namespaced
     * keys from an earlier load survive.
     */
    private void load() {
        this.values.clear();
        this.lists.clear();
        this.sets.clear();
        this.sounds.clear();
        FileConfiguration conf = this.getFileConfiguration();

        // getValues(true) yields every nested path, and section entries are skipped, so only leaf
        // values are stored.
        for(Map.Entry<String, Object> entry : conf.getValues(true).entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof MemorySection)) {
                String key = StringUtil.toLowerCase(entry.getKey());
                String[] split = key.split("\\.");
                if (!key.endsWith("_sound") && !key.startsWith("sounds.")) {
                    if (key.endsWith("_time")) {
                        this.setTimeValue(key, value);
                    } else {
                        // For nested keys whose last segment splits into exactly two parts on "_",
                        // "_" plus the second part is removed everywhere in the key:
                        // "upgrades.max_level" becomes "upgrades.max". Top-level keys and names
                        // like "max_spawn_delay" keep their full names.
                        if (split.length > 1) {
                            String last = split[split.length - 1];
                            String[] vals = last.split("_");
                            if (vals.length == 2) {
                                key = key.replace("_" + vals[1], "");
                            }
                        }

                        if (value instanceof List) {
                            // Lists are copied without null items, and "_list" is removed from the
                            // key, so "mobs_list" is read as readList("mobs").
                            value = ((List)value).stream().filter(Objects::nonNull).collect(Collectors.toList());
                            key = key.replace("_list", "");
                            this.lists.put(key, (List)value);
                        } else if (value instanceof Set) {
                            value = ((Set)value).stream().filter(Objects::nonNull).collect(Collectors.toSet());
                            key = key.replace("_list", "");
                            this.sets.put(key, (Set)value);
                        } else {
                            this.values.put(key, value);
                        }
                    }
                } else {
                    // sound options are written as "SOUND:volume:pitch"
                    String soundKey = value.toString().replace(" ", "");
                    // An empty sound option is ignored rather than logged as invalid.
                    if (!soundKey.isEmpty()) {
                        String[] parts = soundKey.split(":");
                        Sound sound;
                        float volume;
                        float pitch;
                        try {
                            // An unknown sound name logs a warning and skips the option; volume
                            // and pitch start at 1.0.
                            sound = Sound.valueOf(StringUtil.toUpperCase(parts[0]));
                            volume = 1.0F;
                            pitch = 1.0F;
                        } catch (IllegalArgumentException e) {
                            this.log(Level.WARNING, "Invalid sound: " + StringUtil.toUpperCase(soundKey) + " Option: " + key);
                            continue;
                        }

                        try {
                            // A missing volume silently keeps 1.0; a non-numeric one is logged and
                            // also keeps 1.0. Pitch below follows the same rules.
                            volume = Float.parseFloat(parts[1]);
                        } catch (IndexOutOfBoundsException e) {
                        } catch (NumberFormatException e) {
                            this.log(Level.WARNING, "Invalid sound (volume is invalid): " + StringUtil.toUpperCase(soundKey) + " Option: " + key);
                        }

                        try {
                            pitch = Float.parseFloat(parts[2]);
                        } catch (IndexOutOfBoundsException e) {
                        } catch (NumberFormatException e) {
                            this.log(Level.WARNING, "Invalid sound (pitch is invalid): " + StringUtil.toUpperCase(soundKey) + " Option: " + key);
                        }

                        // Strips the 7-character "sounds." prefix and the 6-character "_sound"
                        // suffix, so "sounds.upgrade" is stored as "upgrade".
                        this.sounds.put(key.substring(key.startsWith("sounds.") ? 7 : 0, key.endsWith("_sound") ? key.length() - 6 : key.length()), new SoundEffect(sound, volume, pitch));
                    }
                }
            }
        }

    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged with no
        // checked-exception declaration; callers write "throw rethrow(e)" so the compiler treats
        // the path as ending there.
        throw (T) thrown;
    }
}
