/*
 * Loads one chat language file per locale and serves its messages, strings and lists by key. Each
 * instance merges a YAML file on disk with a bundled default resource of the same layout, then
 * builds a message provider for every string under its registered sections; a leading tag picks a
 * title, action bar, boss bar or prefixed chat message. A static registry maps locale strings to
 * instances, and lookups fall back from the full locale to the language code and then to the
 * default instance. The constructor only sets the prefix, sections and header, so the maps stay
 * empty until reload runs. Keys are stored and looked up after StringUtil.toLowerCase, so lookups
 * ignore case.
 */
package me.selsarel.upgradeablespawners.language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.configuration.messages.Messages;
import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.chat.message.ActionBarMessage;
import me.selsarel.upgradeablespawners.chat.message.FormattedMessage;
import me.selsarel.upgradeablespawners.chat.message.TitleMessage;
import me.selsarel.upgradeablespawners.message.display.bossbar.BossBarMessage;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.reflection.SkullUtil;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance holds the parsed content of a single language file; the static members form the
 * registry shared by all of them.
 */
public class MessageLanguage extends LanguageFile implements Messages {
    /**
     * Matches tokens of the form %group_name%: letters, then an underscore, then letters, digits,
     * underscores or braces. "%player_name%" matches, while "%name%" does not because the
     * underscore is required. A match only sets the placeholdersFound flag passed to each
     * provider.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%[a-zA-Z]+_[a-zA-Z0-9_{}]+%");
    /**
     * The (?i) flag makes "[NewLine]" and "[NEWLINE]" match too. In "general" strings the tag
     * becomes a real line break; in title messages it splits the parts.
     */
    public static final String NEWLINE_REGEX = "(?i)\\[newline]", NEWLINE = "\n";
    /**
     * Compared against the lowercased message, so "[NoPrefix]" also disables the prefix; the tag
     * is cut off before the text is colorized.
     */
    private static final String NO_PREFIX_TAG = "[noprefix]";
    /**
     * The lazy group stops at the first closing tag, so only the first [config]...[/config] block
     * is read as options.
     */
    private static final Pattern CONFIG_PATTERN = Pattern.compile("\\[config](.+?)\\[/config]");
    /**
     * Global switch ANDed with each message's own prefix flag when a FormattedMessage is built, so
     * a change only affects messages created by a later reload.
     */
    private static boolean prefixEnabled = true;
    /**
     * Keys are the section-derived key prefix plus the lowercased path inside the section; a later
     * section with the same key replaces the earlier provider.
     */
    private final HashMap<String, MessageProvider> messages = new HashMap<>();
    /**
     * Holds the values of the "general" section, keyed by lowercased path relative to that
     * section, e.g. "general.prefix.normal" is stored as "prefix.normal".
     */
    private final HashMap<String, String> strings = new HashMap<>();
    private final HashMap<String, List<String>> lists = new HashMap<>();
    private final Plugin plugin;
    /**
     * Lowercased path prefixes that the next load resets to the bundled defaults; reload clears
     * them afterwards, so they apply to one load only.
     */
    private final Collection<String> ignoredPaths = new ArrayList<>();
    /**
     * Ordered and duplicate-free through addSections; each entry is a YAML path whose string
     * values become messages.
     */
    private final Collection<String> sectionNames;
    public String prefix;
    private final String fileName;
    private String header = "";
    /**
     * Keyed by the locale strings produced by LanguageFile.loadLanguages; getForLocale probes it
     * with Locale.toString() and then with the language code.
     */
    private static final Map<String, MessageLanguage> instances = new HashMap<>();
    private static MessageLanguage defaultInstance;
    public static Locale defaultLocale;
    /**
     * The sections passed to the last loadAll, kept so reloadAll can repeat the call; null until
     * loadAll has run once.
     */
    private static String[]loadArgs;

    public static void setPrefixEnabled(boolean enabled) {
        prefixEnabled = enabled;
    }

    public static boolean getPrefixEnabled() {
        return prefixEnabled;
    }

    /**
     * Creates an "en-US" default that is neither registered in instances nor reloaded, so its maps
     * stay empty until reload is called on it. defaultLocale is read from the locale the
     * superclass derived from that name.
     */
    public static void init(Plugin plugin) {
        defaultInstance = new MessageLanguage(plugin, "en-US");
        defaultLocale = getDefault().getLocale();
    }

    /**
     * Console senders and null get the default instance. Player.locale() is missing on older
     * server APIs, and the resulting NoSuchMethodError also falls back to the default.
     */
    public static MessageLanguage getForSender(@Nullable CommandSender sender) {
        if (!(sender instanceof Player)) {
            return getDefault();
        }

        Locale locale;

        try {
            locale = ((Player) sender).locale();
        } catch (NoSuchMethodError ex) {
            return getDefault();
        }

        return getForLocale(locale);
    }

    public static Collection<MessageLanguage> getAll() {
        return instances.values();
    }

    /**
     * A null player gets the default; otherwise the player's stored locale goes through the same
     * fallback chain as getForLocale.
     */
    public static MessageLanguage getForPlayer(@Nullable PlayerData player) {
        if (player == null) {
            return getDefault();
        }

        return getForLocale(player.getLocale());
    }

    /**
     * Instance-side access to the static default; it is null if neither init nor loadAll has run.
     */
    public MessageLanguage getDefaultLang() {
        return defaultInstance;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    public static MessageLanguage getDefault() {
        return defaultInstance;
    }

    /**
     * For a locale like de_DE it tries "de_DE", then "de", then the default instance. The result
     * is null only when no default has been set.
     */
    public static MessageLanguage getForLocale(@NotNull Locale locale) {
        MessageLanguage ret = instances.get(locale.toString());

        if (ret == null) {
            ret = instances.get(locale.getLanguage());
        }

        if (ret == null) {
            ret = getDefault();
        }

        return ret;
    }

    /**
     * Empties the registry but leaves defaultInstance in place, so lookups still fall back to it.
     */
    public static void clearAll() {
        instances.clear();
    }

    /**
     * Replaces the whole registry with the result of LanguageFile.loadLanguages. Each language is
     * built by the factory lambda, and the registry's fallback becomes the new default. The
     * sections are saved first so reloadAll can reuse them.
     */
    public static void loadAll(Plugin plugin, String defaultLanguage, String[] sections) {
        clearAll();

        loadArgs = sections;

        Registry<MessageLanguage> files = LanguageFile.loadLanguages(LanguageFile.Category.CHAT, plugin, LanguageFile.getLanguageFolder(plugin), defaultLanguage, sections, (name) -> new MessageLanguage(plugin, name));
        defaultInstance = files.fallback;
        files.byLocale.forEach((loc, lang) -> instances.put(loc, lang));
    }

    /**
     * Used by reload both as the resource folder inside the plugin jar and as the subfolder of the
     * data folder.
     */
    public static String getTypeName() {
        return "Language";
    }

    public String getMessage(String key) {
        return getMessage(key, null, null);
    }

    /**
     * Always keeps the prefix; the arrays are handed unchanged to the provider's
     * getMinecraftMessage.
     */
    public String getMessage(String key, String[] placeholderNames, String[] placeholderValues) {
        return formatMessage(key, placeholderNames, placeholderValues, true);
    }

    /**
     * Unlike the send methods, a missing key throws a NullPointerException carrying "message not
     * found: <key>". With prefix false, the prefix is stripped only when the rendered text starts
     * with exactly this.prefix; a [noprefix] message comes back unchanged.
     */
    public String formatMessage(String key, String[] placeholderNames, String[] placeholderValues, boolean prefix) {
        String msg = Objects.requireNonNull(findMessage(key), "message not found: " + key).getMinecraftMessage(placeholderNames,
                placeholderValues);
        if (!prefix && msg.startsWith(this.prefix)) {
            msg = msg.substring(this.prefix.length());
        }

        return msg;
    }

    /**
     * A name such as "en-US" gives the file name "en-US.yml". The colored prefix built from the
     * plugin name stays in use until reload replaces it with the "prefix.normal" string. For a
     * plugin named Foo, the sections registered are "foo.command", "foo.message" and "help".
     */
    public MessageLanguage(Plugin plugin, String name) {
        super(parseLocale(name));

        this.plugin = plugin;
        this.fileName = name + ".yml";

        prefix = ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + plugin.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY;

        /* Includes all sections which are translated via this file. */
        sectionNames = new ArrayList<>();

        {
            String pluginName = StringUtil.toLowerCase(plugin.getName());
            addSections(pluginName + ".command", pluginName + ".message", "help");
        }

        String header = "Here you can edit all chat messages." +
                "\n\nIf you encounter any issues or have questions:" +
                "\nDiscord: https://invite.example/support" +
                "\n\nWiki: https://wiki.example/Messages";
        setHeader(header);
    }

    /**
     * Unlike sendNotFound, this notice is sent without a color code.
     */
    private static void sendNotFoundTo(Collection<? extends CommandSender> to, String message) {
        to.forEach(receiver -> receiver.sendMessage("Message not found: " + message));
    }

    public static void sendNotFound(CommandSender to, String message) {
        to.sendMessage(ChatColor.RED + "Message not found: " + message);
    }

    /**
     * True only for the five style codes; RESET and every color code return false.
     */
    public static boolean isFormat(net.md_5.bungee.api.ChatColor color) {
        return color == net.md_5.bungee.api.ChatColor.MAGIC ||
                color == net.md_5.bungee.api.ChatColor.BOLD ||
                color == net.md_5.bungee.api.ChatColor.STRIKETHROUGH ||
                color == net.md_5.bungee.api.ChatColor.UNDERLINE ||
                color == net.md_5.bungee.api.ChatColor.ITALIC;
    }

    /**
     * Returns the last color code before the text that follows it, letting a later hex color
     * override it. Format codes are skipped. An '&' followed by an unknown character ends the scan
     * once a color has been found, so "&aA &zB &cC" yields green. The hex scan uses the last
     * HEX_PATTERN match that ends after the chosen code. The result is null when nothing matches.
     */
    public static net.md_5.bungee.api.ChatColor parseColor(@NotNull String message) {
        message = StringUtil.uncolorize(message);
        net.md_5.bungee.api.ChatColor color = null;
        int colorEnd = 0, length = message.length();

        // The i < length - 1 check stops a trailing '&' from reading past the end of the string.
        for (int i = 0; i <= length - 1; i++) {
            if (message.charAt(i) == '&' && i < length - 1) {
                net.md_5.bungee.api.ChatColor newColor = net.md_5.bungee.api.ChatColor.getByChar(message.charAt(i + 1));

                if (newColor != null) {
                    if (isFormat(newColor)) {
                        if (newColor.equals(net.md_5.bungee.api.ChatColor.RESET))
                            break;
                    } else {
                        // Records where the legacy code ends so that hex matches ending at or
                        // before it are ignored below.
                        colorEnd = i + 1;
                        color = newColor;
                    }

                } else if (color != null) {
                    break;
                }
            }
        }

        String hex = null;
        Matcher matcher = SkullUtil.HEX_PATTERN.matcher(message);

        while (matcher.find()) {
            int end = matcher.end();
            if (end <= colorEnd)
                continue;

            hex = message.substring(matcher.start(), end);
        }

        if (hex != null) {
            color = net.md_5.bungee.api.ChatColor.of(hex);
        }

        return color;
    }

    /**
     * A null array is ignored, and names already present are skipped, so registration order is
     * kept and no section is loaded twice.
     */
    public void addSections(@Nullable String... sectionNames) {
        if (sectionNames == null) {
            return;
        }

        for (String name : sectionNames) {
            if (this.sectionNames.contains(name)) {
                continue;
            }

            this.sectionNames.add(name);
        }
    }

    /**
     * Runs a full reload right away; the paths affect only that load because reload clears them at
     * the end.
     */
    public void ignorePaths(String... paths) {
        for (String path : paths) {
            this.ignoredPaths.add(StringUtil.toLowerCase(path));
        }

        reload();
    }

    /**
     * Index 0 maps to "player" and every other index, including negative ones, maps to "name".
     */
    public String getPlaceholderName(int index) {
        switch (index) {
            case 0:
                return "player";
            default:
                return "name";
        }
    }

    /**
     * A missing key yields a fresh two-line notice that names the key. A found list is the stored
     * one, so changes made by the caller show up in later lookups.
     */
    public List<String> getList(String key) {
        List<String> list = this.lists.get(StringUtil.toLowerCase(key));
        if (list == null) {
            list = new ArrayList<>();
            list.add("List not found.");
            list.add("Key: " + key);
        }

        return list;
    }

    @Nullable
    public List<String> findList(String key) {
        return this.lists.get(StringUtil.toLowerCase(key));
    }

    @Nullable
    public MessageProvider findMessage(String key) {
        return this.messages.get(StringUtil.toLowerCase(key));
    }

    /**
     * Returns the live collection, so callers can add sections that take effect on the next
     * reload.
     */
    public Collection<String> getSections() {
        return this.sectionNames;
    }

    public String getName() {
        return this.fileName;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * A missing key never returns null; it returns red "String not found" text that names the key.
     */
    @Override
    @NotNull
    public String getString(@NotNull String key) {
        String s = this.strings.get(StringUtil.toLowerCase(key));

        if (s == null) {
            s = ChatColor.RED + "String not found: " + key;
        }

        return s;
    }

    @Nullable
    public String findString(String key) {
        return this.strings.get(StringUtil.toLowerCase(key));
    }

    /**
     * Reads the instance's own file and merges it with the bundled "en-US.yml". create is true, so
     * the folder is created and the merged file saved. Ignored paths are cleared only after
     * loading, so they apply to this load alone.
     */
    public void reload() {
        loadFile(getTypeName(), fileName, "en-US.yml", true);
        StringUtil.applyLanguage(this);
        this.ignoredPaths.clear();
    }

    /**
     * Uses the same fallback as getString, then runs the placeholder parser for a non-null player;
     * with a null player the raw string is returned.
     */
    @NotNull
    public String getStringFor(@Nullable Player player, @NotNull String key) {
        String s = this.strings.get(StringUtil.toLowerCase(key));

        if (s == null) {
            s = ChatColor.RED + "String not found: " + key;
        }

        return player == null ? s : UpgradeableSpawnersCore.getInstance().getPlaceholderParser().parse(player, s);
    }

    /**
     * Uses the configured "general.language" as the default language and reuses the sections from
     * the last loadAll.
     */
    public static void reloadAll() {
        loadAll(UpgradeableSpawnersCore.getInstance().getPlugin2(), UpgradeableSpawnersCore.getInstance().getConfig().getString("general.language"), loadArgs);
    }

    /**
     * Player is a CommandSender, so this resolves to the array overload with no placeholders.
     */
    public Object sendMessage(Player to, String key) {
        return send(to, key, (String[]) null, (String[]) null);
    }

    /**
     * Wraps the single pair into one-element arrays.
     */
    @Deprecated
    public Object send(Player to, String key, String placeholder, String replacement) {
        return send(to, key, new String[]{placeholder}, new String[]{replacement});
    }

    /**
     * Sends a object to a player.
     *
     * @param player
     *            = receiver
     * @param key
     *            = message key
     */
    public Object sendDisplay(Player player, String key, @Nullable String[] placeholders, @Nullable String[] values, int in, int stay, int out) {
        // A missing key sends the not-found notice and returns null; otherwise the provider
        // receives the fade-in, stay and fade-out values.
        MessageProvider provider = findMessage(key);

        if (provider == null) {
            sendNotFound(player, key);
            return null;
        }

        return provider.sendDisplay(player, placeholders, values, in, stay, out);
    }

    public Object send(CommandSender to, String key) {
        return send(to, key, (String[]) null, null);
    }

    @Deprecated
    public Object send(CommandSender to, String key, String placeholder, String replacement) {
        return send(to, key, new String[]{placeholder}, new String[]{replacement});
    }

    /**
     * Sends a object to a player.
     *
     * @param to
     *            = receiver
     * @param key
     *            = message key
     */
    public Object send(CommandSender to, String key, @Nullable String[] placeholders, @Nullable String[] values) {
        // Returns whatever the provider's sendMessage returns, or null after sending the not-found
        // notice when the key is unknown.
        MessageProvider provider = findMessage(key);

        if (provider == null) {
            sendNotFound(to, key);
            return null;
        }

        return provider.sendMessage(to, placeholders, values);
    }

    @Deprecated
    public Object sendVia(AbstractPlayerData on, String key) {
        return sendThrough(on, key, (String[]) null, null);
    }

    @Deprecated
    public Object sendVia(AbstractPlayerData on, String key, String placeholder, String replacement) {
        return sendThrough(on, key, new String[]{placeholder}, new String[]{replacement});
    }

    /**
     * Does not use this instance; the player data object resolves and sends the key itself.
     */
    @Deprecated
    public Object sendThrough(AbstractPlayerData player, String cmd, @Nullable String[] placeholders, @Nullable String[] values) {
        return player.sendMessage(cmd, placeholders, values);
    }

    /**
     * Sends raw text with no key lookup or placeholder handling.
     */
    public void sendPrefixed(CommandSender to, String message) {
        to.sendMessage(prefix + ChatColor.GRAY + message);
    }

    /**
     * Players get a title with 20, 40 and 20 ticks for fade-in, stay and fade-out; other senders
     * get both texts joined by a space in chat.
     */
    public void sendTitle(CommandSender to, String title, String subTitle) {
        if (to instanceof Player) {
            ((Player) to).sendTitle(title, subTitle, 20, 40, 20);
        } else {
            to.sendMessage(title + " " + subTitle);
        }
    }

    @Deprecated
    public void sendList(Player to, String listKey, String[] placeholders, String[] replacements) {
        List<String> list = this.lists.get(StringUtil.toLowerCase(listKey));
        if (list == null) {
            to.sendMessage(ChatColor.RED + this.prefix + "List not found: " + listKey);
            return;
        }

        list.forEach(s -> to.sendMessage(StringUtils.replaceEach(s, placeholders, replacements)));
    }

    @Deprecated
    public void sendListWith(Player to, String listKey, String[] placeholders, String[] replacements, String findKey, List<String> toReplace) {
        List<String> list = this.lists.get(StringUtil.toLowerCase(listKey));
        if (list == null) {
            to.sendMessage(ChatColor.RED + this.prefix + "List not found: " + listKey);
            return;
        }

        findKey = StringUtil.toLowerCase(findKey);

        List<String> finished;

        if (placeholders != null) {
            finished = new ArrayList<>();
            for (String s : list) {
                finished.add(StringUtils.replaceEach(s, placeholders, replacements));
            }
        } else {
            // Copies the list so the removal below never changes the stored list.
            finished = new ArrayList<>(list);
        }

        for (int i = 0; i < finished.size(); i++) {
            String s = finished.get(i);
            if (s.contains(findKey)) {
                // The loop breaks at once after editing, so the index shift caused by addAll
                // cannot skip or repeat a line.
                finished.remove(i);
                finished.addAll(i, toReplace);
                break;
            }
        }

        finished.forEach(to::sendMessage);
    }

    @Deprecated
    public void sendListTo(Collection<Player> to, String listKey, String[] placeholders, String[] replacements) {
        List<String> list = this.lists.get(StringUtil.toLowerCase(listKey));
        List<String> converted = new ArrayList<>();

        if (list != null) {
            for (String s : list) {
                converted.add(StringUtils.replaceEach(s, placeholders, replacements));
            }
        } else {
            converted.add("List not found: " + listKey);
        }

        to.forEach(player -> converted.forEach(player::sendMessage));
    }

    @Deprecated
    public void sendTo(Collection<Player> to, String key, String placeholder, String value) {
        sendToAll(to, key, new String[]{placeholder}, new String[]{value});
    }

    /**
     * Unknown keys send the uncolored notice to every receiver and return null.
     */
    public Object sendToAll(Collection<? extends CommandSender> to, String key, @Nullable String[] placeholders, @Nullable String[] values) {
        MessageProvider provider = findMessage(key);

        if (provider == null) {
            sendNotFoundTo(to, key);
            return null;
        }

        return provider.sendMessageToAll(to, placeholders, values);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Changes only the in-memory map; nothing is saved, and the next reload overwrites the key if
     * the file's "general" section has it.
     */
    public void setString(String path, String content) {
        this.strings.put(StringUtil.toLowerCase(path), content);
    }

    @NotNull
    private File getLanguageFile(String name) {
        return new File(LanguageFile.getLanguageFolder(plugin), StringUtil.toLowerCase(plugin.getName()) + "-" + "chat" + "-" + name);
    }

    /**
     * True only for file names containing "en-US" when "general.force-default" is set in the
     * config.
     */
    public static boolean shouldForceDefault(String name) {
        return name.contains("en-US") && UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("general.force-default");
    }

    /**
     * Merges the file on disk with the bundled default and fills strings, messages and lists.
     * Missing default keys are added, keys absent from the default are deleted, the result is
     * saved unless the file failed to parse, and then every entry is converted.
     */
    private void loadFile(String folder, String fileName, String defaultName, boolean create) {
        // Without the bundled default nothing is loaded and the maps keep their previous contents.
        InputStream defaultStream = this.plugin.getResource(folder + "/" + defaultName);
        if (defaultStream == null) {
            return;
        }

        String folderPath = plugin.getDataFolder().getAbsolutePath() + File.separator + folder;
        if (create) {
            new File(folderPath).mkdirs();
        }

        // The plugin-prefixed file in the language folder takes priority; otherwise the plain file
        // name inside the type folder is used, even if it does not exist yet.
        File system = getLanguageFile(fileName);
        if (!system.exists()) {
            system = new File(folderPath, fileName);
        }

        boolean systemFileExists = system.exists();
        FileConfiguration systemFile;

        if (systemFileExists) {
            // When forcing defaults, the file is deleted; systemFileExists stays true only if the
            // delete failed, which decides whether changes get logged later.
            boolean delete = shouldForceDefault(this.fileName);
            if (delete) {
                systemFileExists = !system.delete();
            }

            systemFile = YamlConfiguration.loadConfiguration(system);
            // Moves old top-level sections before the merge so their keys match the default
            // layout.
            migrateOldFormat(systemFile, system);
        }

        Map<String, Object> defaultValuesOriginal;
        try {
            // Flattens the default to dotted paths, e.g. "general.prefix.normal", so keys can be
            // compared directly with the user file.
            defaultValuesOriginal = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream, StandardCharsets.UTF_8)).getValues(true);
        } catch (NullPointerException ex) {
            String msg = "Failed to load default language file. Please make sure restart your server.";
            logMessage(Level.WARNING, msg);

            try {
                // Repeats the warning every second; if scheduling fails, the error is ignored and
                // loading continues with empty defaults.
                UpgradeableSpawnersCore.getInstance().getScheduler().runTaskTimerAsynchronously(() -> {
                    logMessage(Level.WARNING, msg);
                }, 1L, 1L, TimeUnit.SECONDS);
            } catch (Throwable e) {
            }

            defaultValuesOriginal = new HashMap<>();
        }

        // Check for invalid format
        Map<String, Object> systemBroken;

        // The file is read again so the migration result is seen. An empty top level means the
        // YAML did not parse.
        if (system.exists()) {
            systemFile = YamlConfiguration.loadConfiguration(system);
            Map<String, Object> systemValuesFiltered = systemFile.getValues(false);

            if (systemValuesFiltered.isEmpty()) {
                for (int i = 0; i < 8; i++) {
                    logMessage(Level.WARNING, "You have some YML format mistakes in your messages language file (" + system.getName() + ")." +
                            " Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                // Keeps the unparsed values and loads the bundled default instead; a non-null
                // systemBroken prevents the user's file from being overwritten below.
                systemBroken = systemFile.getValues(true);
                systemFile = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(Objects.requireNonNull(plugin.getResource(folder + "/" + defaultName),
                                "resource is null: " + defaultName), StandardCharsets.UTF_8));
            } else {
                systemBroken = null;
            }
        } else {
            systemBroken = null;
            // With no file on disk the bundled default is the starting point and is saved as the
            // new file.
            systemFile = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(plugin.getResource(folder + "/" + defaultName), "file not found"), StandardCharsets.UTF_8));
        }

        // Added to detect which values have been removed.
        Map<String, Object> systemValuesOriginal = systemFile.getValues(true);

        // Dropping ignored keys from the snapshot makes the next loop treat them as missing, so
        // their values are reset to the bundled defaults.
        if (!this.ignoredPaths.isEmpty()) {
            // filter paths.
            for (String key : new ArrayList<>(systemValuesOriginal.keySet())) {
                for (String path : this.ignoredPaths) {
                    if (StringUtil.toLowerCase(key).startsWith(path)) {
                        systemValuesOriginal.remove(key);
                    }
                }
            }
        }

        // Add default values which where not set in language file.
        for (Map.Entry<String, Object> entry : defaultValuesOriginal.entrySet()) {
            // Only keys absent from the snapshot receive defaults, so existing user edits survive.
            if (!systemValuesOriginal.containsKey(entry.getKey())) {
                systemFile.set(entry.getKey(), entry.getValue());
            }
        }

        // Remove values not used by plugin anymore.
        for (String key : systemValuesOriginal.keySet()) {
            // A user key such as "foo.message.old" that the default lacks is set to null and
            // disappears when the file is saved.
            if (!defaultValuesOriginal.containsKey(key)) {
                systemFile.set(key, null);
            }
        }

        // Save file if anything has changed and detect changes.
        if (create && systemBroken == null) {
            // Saves only when creation is allowed and the file parsed; the header set in the
            // constructor is written with it.
            saveFile(systemFile, system);

            if (systemFileExists) {
                // Find new keys
                Collection<String> added = defaultValuesOriginal.keySet().stream().filter(s -> !systemValuesOriginal.containsKey(s)).collect(Collectors.toList());

                if (!added.isEmpty()) {
                    logMessage(Level.INFO, "Added " + added.size() + " new value(s) to the language file. More info " +
                            "-> /plugins/" + this.plugin.getName() + "/changelog.txt");

                    // Writes a heading line, then one line per key; keys under "general." are
                    // labeled String and all others Message.
                    UpgradeableSpawnersCore.appendChangelog(plugin, "", "--> Language file (" + fileName + "): ");

                    for (String nKey : added) {
                        UpgradeableSpawnersCore.appendChangelog(plugin, ("+ " + (nKey.startsWith("general.") ? "String" : "Message") + ": " + nKey));
                    }
                }

                // Same keys the removal loop above set to null, collected for the log.
                Collection<String> removedValues = new ArrayList<>();
                for (String key : systemValuesOriginal.keySet()) {
                    if (!defaultValuesOriginal.containsKey(key)) {
                        removedValues.add(key);
                    }
                }

                if (removedValues.size() != 0) {
                    logMessage(Level.INFO, "Removed " + removedValues.size() + " no longer used values from language file: " + removedValues);
                }
            }

            // Reload file.
            systemFile = YamlConfiguration.loadConfiguration(system);
        }

        // load "general" section
        String section = "general";
        String[] sections = new String[]{section};

        for (String sec : sections) {
            ConfigurationSection configSection = systemFile.getConfigurationSection(sec);
            if (configSection != null) {
                Map<String, Object> values = configSection.getValues(true);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String value = entry.getValue().toString();
                    String converted = StringUtil.colorize(value.replaceAll(NEWLINE_REGEX, NEWLINE));
                    this.strings.put(StringUtil.toLowerCase(entry.getKey()), converted);
                }
            }
        }

        // reload passes this.fileName, so the prefix is refreshed from "prefix.normal"; if that
        // key is missing, the prefix becomes the red not-found text from getString.
        if (fileName.equals(this.fileName)) {
            setPrefix(getString("prefix.normal"));
        }

        // store values
        String pluginName = this.plugin.getName();

        // With plugin Foo, "foo.command" and "help" add no key prefix, while a section
        // "other.message" stores its entry "reload.usage" as "other.reload.usage".
        for (String sectionName : getSections()) {
            String[] split = sectionName.split("\\.");
            String prefix;

            if (split.length >= 2 && !split[0].equalsIgnoreCase(pluginName)) {
                prefix = split[0] + ".";
            } else {
                prefix = "";
            }

            ConfigurationSection sec = systemFile.getConfigurationSection(sectionName);
            if (sec != null) {
                Map<String, Object> values = sec.getValues(true);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    // Nested sections, lists and numbers are skipped; only plain strings become
                    // messages.
                    if (!(entry.getValue() instanceof String)) continue;
                    String message = entry.getValue().toString();
                    boolean placeholdersFound;
                    {
                        placeholdersFound = PLACEHOLDER_PATTERN.matcher(message).find();
                    }
                    String entryKey = prefix + StringUtil.toLowerCase(entry.getKey());
                    MessageProvider provider;

                    // "#t#" marks a title. Optional in, stay and out options replace the
                    // TitleMessage defaults when their values parse as integers.
                    if (message.startsWith("#t#")) {
                        String un = message.substring(3);
                        Map<String, ConfigValue> config = parseOptions(un);
                        int in = TitleMessage.DEFAULT_FADE_IN, stay = TitleMessage.DEFAULT_STAY, out = TitleMessage.DEFAULT_FADE_OUT;

                        if (!config.isEmpty()) {
                            // The "message" entry is always present when the map is not empty,
                            // because parseOptions adds it.
                            un = config.get("message").getValue();

                            if (config.containsKey("in")) {
                                in = config.get("in").getInt(in);
                            }
                            if (config.containsKey("stay")) {
                                stay = config.get("stay").getInt(stay);
                            }
                            if (config.containsKey("out")) {
                                out = config.get("out").getInt(out);
                            }
                        }

                        String value = StringUtil.colorize(un);
                        // Splits on [newline]; if that leaves a single part, "{newline}" is tried
                        // as the separator.
                        String[] parts = value.split(NEWLINE_REGEX);
                        if (parts.length == 1) {
                            parts = value.split("\\{newline}");
                        }

                        // parts[0] becomes the first text argument, parts[1] (or "" when absent)
                        // is passed as both the title and subtitle variable, and parts[2], if
                        // present, becomes the footer.
                        String title, subTitle, footer = null;
                        if (parts.length > 1) {
                            title = StringUtil.colorize(parts[1]);

                            if (parts.length > 2) {
                                footer = StringUtil.colorize(parts[2]);
                            }
                        } else {
                            title = "";
                        }

                        subTitle = title;
                        provider = new TitleMessage(placeholdersFound, StringUtil.colorize(parts[0]), subTitle, footer, in, stay, out);
                    } else if (message.startsWith("#a#")) {
                        // "#a#" marks an action bar; the rest of the text is colorized without
                        // trimming.
                        String value = StringUtil.colorize(message.substring(3));
                        provider = new ActionBarMessage(placeholdersFound, value);
                    } else {
                        // Chat and boss bar messages go through this prefix check. The [noprefix]
                        // tag, entries in the "help" section whose key starts with "command", and
                        // keys ending in a "header", "entry" or "footer" segment all turn the
                        // prefix off.
                        boolean prefixEnabled = true;

                        if (StringUtil.toLowerCase(message).startsWith(NO_PREFIX_TAG)) {
                            message = message.substring(NO_PREFIX_TAG.length());
                            prefixEnabled = false;
                        } else if (sectionName.equalsIgnoreCase("help") && entry.getKey().startsWith("command")) {
                            prefixEnabled = false;
                        } else {
                            // For "list.header" the last segment is "header", so that line is sent
                            // without the prefix.
                            int index = entry.getKey().lastIndexOf(".");
                            String lastKey = index != -1 ? entry.getKey().substring(index + 1) : entry.getKey();

                            final String msgHeader = "header";
                            final String msgMiddle = "entry";
                            final String msgFooter = "footer";

                            if (lastKey.equals(msgHeader) || lastKey.equals(msgMiddle) || lastKey.equals(msgFooter)) {
                                prefixEnabled = false;
                            }
                        }

                        // "#b#" marks a boss bar that defaults to purple, solid and a time of 6.
                        // An unknown color or style logs a warning and keeps the default.
                        if (message.startsWith("#b#")) {
                            String un = message.substring(3);
                            Map<String, ConfigValue> config = parseOptions(un);
                            BarColor color = BarColor.PURPLE;
                            BarStyle style = BarStyle.SOLID;
                            int time = 6;

                            if (!config.isEmpty()) {
                                un = config.get("message").getValue();

                                if (config.containsKey("color")) {
                                    try {
                                        color = BarColor.valueOf(StringUtil.toUpperCase(config.get("color").getValue()));
                                    } catch (IllegalArgumentException ignored) {
                                        logMessage(Level.WARNING, "Invalid color: " + config.get("color") + " Message: " + entryKey);
                                    }
                                }

                                if (config.containsKey("style")) {
                                    try {
                                        style = BarStyle.valueOf(StringUtil.toUpperCase(config.get("style").getValue()));
                                    } catch (IllegalArgumentException ignored) {
                                        logMessage(Level.WARNING, "Invalid style: " + config.get("style") + " Message: " + entryKey);
                                    }
                                }

                                if (config.containsKey("time")) {
                                    time = config.get("time").getInt(time);
                                }
                            }

                            String value = StringUtil.colorize(un);
                            provider = new BossBarMessage(entryKey, placeholdersFound, value, color, style, time);
                        } else {
                            // Plain chat text is trimmed, and the prefix is used only when both
                            // this message and the global switch allow it.
                            String value = StringUtil.colorize(message.trim());
                            provider = new FormattedMessage(this, placeholdersFound, value, prefixEnabled && MessageLanguage.prefixEnabled);
                        }
                    }

                    messages.put(entryKey, provider);
                }
            }
        }

        // Every key under "list", at any depth, is read as a string list and colorized in place
        // before it is stored under its lowercased path.
        ConfigurationSection listSection = systemFile.getConfigurationSection("list");
        if (listSection != null) {
            for (String key : listSection.getKeys(true)) {
                List<String> list = listSection.getStringList(key);
                list.replaceAll(StringUtil::colorize);
                this.lists.put(StringUtil.toLowerCase(key), list);
            }
        }
    }

    private void logMessage(Level logLevel, String message) {
        this.plugin.getLogger().log(logLevel, "[Language] " + message);
    }

    /**
     * "[config]color:red,time:10[/config]Hi" gives {color=red, time=10, message=Hi}. Pairs without
     * a colon are logged and skipped, and in "a:b:c" only "b" becomes the value. Without a block
     * the result is an empty immutable map.
     */
    private Map<String, ConfigValue> parseOptions(String message) {
        Matcher matcher = CONFIG_PATTERN.matcher(message);
        if (matcher.find()) {
            Map<String, ConfigValue> map = new HashMap<>();
            String config = message.substring(matcher.start(), matcher.end());
            // replace removes every copy of the block's exact text, so the remaining message
            // carries no option markup.
            message = message.replace(config, "");

            String values = config.substring("[config]".length(), config.length() - "[/config]".length());

            for (String str : values.split(",")) {
                String[] split = str.split(":");
                if (split.length < 2) {
                    logMessage(Level.WARNING, "Invalid config options detected: \"" + str + "\" in \"" + message + "\".");
                    continue;
                }

                map.put(split[0], new ConfigValue(split[1]));
            }

            map.put("message", new ConfigValue(message));
            return map;
        }

        return Collections.emptyMap();
    }

    public enum DisplayType {
        CHAT, TITLE, ACTIONBAR, BOSSBAR
    }

    /**
     * Old files keep "command" and "message" at the top level; both are copied under the
     * lowercased name of the core's plugin, removed from the top level, and the file is saved
     * right away.
     */
    private void migrateOldFormat(FileConfiguration file, File actualLangFile) {
        if (file.contains("command") || file.contains("message")) {
            logMessage(Level.INFO, "Old file format detected. Migrating...");
            String pluginName = StringUtil.toLowerCase(UpgradeableSpawnersCore.getInstance().getPlugin2().getName());
            ConfigurationSection commandSection = file.getConfigurationSection("command");

            if (commandSection != null) {
                file.createSection(pluginName + ".command", commandSection.getValues(true));
                file.set("command", null);
            }

            ConfigurationSection messageSection = file.getConfigurationSection("message");

            if (messageSection != null) {
                file.createSection(pluginName + ".message", messageSection.getValues(true));
                file.set("message", null);
            }

            // Save
            saveFile(file, actualLangFile);
            logMessage(Level.INFO, "Migration complete.");
        }
    }

    /**
     * Writes the stored header before saving; an IOException is logged and not rethrown, so
     * loading continues with the in-memory configuration.
     */
    private void saveFile(FileConfiguration file, File language) {
        file.options().header(this.header);
        try {
            file.save(language);
        } catch (IOException ex) {
            ex.printStackTrace();
            logMessage(Level.WARNING, "Couldn't save language file. Please send the error to plugin support via DISCORD or PRIVATE MESSAGE.");
        }
    }
}
