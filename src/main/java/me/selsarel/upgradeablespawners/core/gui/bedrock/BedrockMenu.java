/*
 * Loads one Bedrock form GUI configuration per language and picks the right one for a sender,
 * player data or locale. load empties the static map, loads every language file through
 * loadLanguages, keeps the registry's fallback and registers each menu under its locale key.
 * Lookups try the full locale string, then the bare language, then the fallback. Within one
 * language, createMenu builds the shared common menu, and buildMenu merges its buttons and values
 * into each other menu without overriding that menu's own entries; until createMenu has run,
 * common is null and nothing is merged.
 */
package me.selsarel.upgradeablespawners.core.gui.bedrock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.api.framework.player.PlayerData;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;
import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.forms.component.FormButton;
import me.selsarel.upgradeablespawners.core.items.entry.DefaultItem;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.core.gui.registry.Scope;
import me.selsarel.upgradeablespawners.core.gui.registry.menu.ContentMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.menu.FloodgateMenuBuilder;
import me.selsarel.upgradeablespawners.language.LanguageFile;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.intset.BelowIntSet;
import me.selsarel.upgradeablespawners.core.util.intset.IntSet;
import me.selsarel.upgradeablespawners.core.util.intset.RangeIntSet;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BedrockMenu extends GuiLanguage {
    /**
     * Menu built from the "common" section; supplies default buttons, values and entry slots to
     * every other menu, and the previous entry that parseItem inherits a display name from.
     */
    private ContentMenu common;
    /**
     * Static and shared by all lookups; forLocale reads it first with Locale.toString() and then
     * with Locale.getLanguage(), and load replaces its whole content.
     */
    private static final Map<String, BedrockMenu> instances = new HashMap<>();
    private static BedrockMenu fallback;

    public static Collection<BedrockMenu> getAll() {
        return instances.values();
    }

    public static void clearAll() {
        instances.clear();
    }

    /**
     * Anything that is not a Player, including null, gets the fallback menu.
     */
    public static BedrockMenu forSender(@Nullable CommandSender sender) {
        if (!(sender instanceof Player)) {
            return getFallback();
        }

        final Locale locale;

        try {
            locale = ((Player) sender).locale();
        } catch (NoSuchMethodError e) {
            return getFallback();
        }

        return forLocale(locale);
    }

    public static BedrockMenu forPlayerData(@Nullable PlayerData data) {
        if (data == null) {
            return getFallback();
        }

        return forLocale(data.getLocale());
    }

    public BedrockMenu getDefault() {
        return fallback;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    public static BedrockMenu getFallback() {
        return fallback;
    }

    /**
     * For a locale de_DE this tries the key "de_DE", then "de", and only then the fallback, which
     * may itself be null before load has run.
     */
    public static BedrockMenu forLocale(@NotNull Locale locale) {
        BedrockMenu menu = instances.get(locale.toString());
        if (menu == null) {
            menu = instances.get(locale.getLanguage());
        }

        return menu == null ? getFallback() : menu;
    }

    public BedrockMenu localize(Locale locale) {
        return null;
    }

    public static void load(Plugin plugin, String prefix, Function<String, BedrockMenu> createMenu) {
        // Clearing first stops menus from an earlier load staying reachable when a language file
        // is gone.
        clearAll();

        final LanguageFile.Registry<BedrockMenu> registry = loadLanguages(LanguageFile.Category.GUI, plugin, getLanguageFolder(plugin), prefix, new String[0], createMenu::apply);
        fallback = registry.fallback;
        registry.byLocale.forEach((key, form) -> instances.put(key, form));
    }

    protected BedrockMenu(Plugin plugin, String prefix, String name, String[] ignorePaths) {
        super(plugin, prefix, name, "gui-bedrock", ignorePaths);
        header = "# This optional configuration is for the GUI that only Bedrock players will see.\n" +
                "# If you want Bedrock players to be able to join your server, you can install the Geyser and floodgate plugin: https://geysermc.org/download\n" +
                "# Please note that this is completely optional. If you don't allow Bedrock players on your server, you can ignore this file.\n" +
                "#\n" +
                "# Each button can have an icon. You can either provide a URL or path to the texture in the resource pack.\n" +
                "# More information: https://wiki.menus.example/Bedrock-Menus";
    }

    /**
     * True only when the menu builder in use is the Floodgate one and the English Bedrock GUI file
     * is bundled in the plugin jar.
     */
    public static boolean isAvailable(Plugin plugin) {
        return (UpgradeableSpawnersCore.getInstance().getMenuBuilder() instanceof FloodgateMenuBuilder
                && plugin.getResource("Language/en-US_gui-bedrock.yml") != null);
    }

    public static boolean isUrl(@Nullable String string) {
        return string != null && StringUtil.toLowerCase(string).startsWith("http");
    }

    /**
     * Turns one item section into a FormButton wrapped in an ItemEntry, taking the display name
     * from b when the section has no "name", and resolving sounds, commands, image, slot and flags
     * from the section.
     */
    @NotNull
    public GuiLanguage<ContentMenu, AbstractFormButton, FormBase, AbstractFormButton>.ItemEntry parseItem(@NotNull ConfigurationSection section, String menuName, ItemType type,
                                                                                                          @Nullable GuiLanguage<ContentMenu, AbstractFormButton, FormBase, AbstractFormButton>.ItemEntry b,
                                                                                                          boolean custom, Map<String, Object[]> lastClickSound, Map<String, Object[]> lastSetSound) {
        Objects.requireNonNull(section, "item section can't be null");

        // Custom menus and placeholder-like item types both produce editable buttons.
        boolean editable = custom || type.isPlaceholderLike();
        String i_name = type.stripPrefix(section.getName());
        String name = StringUtil.toLowerCase(i_name);

        // Data:
        Map<String, Object> data = loadItemData(b, section);

        // Text:
        String key = StringUtil.toLowerCase(name);
        String text = section.contains("name") ? StringUtil.colorize(section.getString("name", "")) : b == null ? "" : b.value.displayName;
        // Marks the button as needing placeholder replacement when the text contains any match of
        // the language placeholder pattern.
        boolean placeholder = MessageLanguage.PLACEHOLDER_PATTERN.matcher(text).find();

        // Each sound array is read below as a Sound followed by two Float values, so parseSound
        // must return that layout.
        @NotNull Object[] clickSound = parseSound(key, lastClickSound, section.getString("sound_click"));
        @NotNull Object[] setSound = parseSound(key, lastSetSound, section.getString("sound_set"));

        // Actions:
        Consumer<Player> action = createActions(section.getStringList("commands"), (Sound) clickSound[0], (Float) clickSound[1], (Float) clickSound[2]);

        FormImage.Type imgType = null;
        String img = section.getString("image");
        String type_str = section.getString("type");
        if (type_str != null) {
            // Only "path" (any case) selects a resource-pack path; every other explicit type value
            // means URL.
            imgType = type_str.equalsIgnoreCase("path") ? FormImage.Type.PATH : FormImage.Type.URL;
        }

        boolean fromCommon = false;

        if (img != null) {
            if (img.equalsIgnoreCase("inherit")) {
                // An "inherit" image keeps the image from the common menu; img stays the literal
                // word and is not resolved here.
                fromCommon = true;
            } else {
                String img_key = key;
                // "ref:close" borrows another key's default image: img_key becomes "close" and img
                // becomes "default", so the branch below builds the default URL for close.
                if (img.startsWith("ref:")) {
                    // use other image ref
                    img_key = img.substring(4);
                    img = "default";
                }

                // flag default is used to load default official images
                if (img.equalsIgnoreCase("default") || img.equalsIgnoreCase("default_general")) {
                    imgType = FormImage.Type.URL;

                    String domain = "https://images.assets.example/" + StringUtil.toLowerCase(this.plugin.getName()) + "/bedrock-gui/";
                    if (img.equalsIgnoreCase("default_general")) {
                        // General icons
                        img = domain + img_key + ".png";
                    } else {
                        img = domain + menuName + "/" + img_key + ".png";
                    }
                }
            }

            // auto determine url or local path
            if (imgType == null) {
                imgType = img.startsWith("http") ? FormImage.Type.URL : FormImage.Type.PATH;
            }
        }

        // Items with neither image nor type still get PATH, so imgType is never null when the
        // button is built.
        if (imgType == null) {
            imgType = FormImage.Type.PATH;
        }

        boolean optional = section.getBoolean("optional");
        boolean enabled = section.getBoolean("enabled", true);

        Object entrySlot = section.get("slot");
        // Entry items default to slot 0 and all others to Integer.MAX_VALUE; only an Integer value
        // replaces that, so "3" as a string or 3.5 is ignored.
        int slot = type == ItemType.ENTRY ? 0 : Integer.MAX_VALUE;
        if (entrySlot instanceof Integer) {
            slot = (Integer) entrySlot;
        }

        return new ItemEntry(
                new FormButton(type, key, text, imgType, img, placeholder, DefaultItem.EMPTY, slot, editable, enabled, optional, data, action, fromCommon, setSound),
                Collections.emptyList()
        );
    }

    /**
     * Parses every subsection of content into a button and stores it in buttons under its
     * lowercased, prefix-stripped key; keys whose value is not a section are skipped.
     */
    @Override
    protected void loadMenuItems(String name, Scope scope, ConfigurationSection content, int slotCount, Map buttons, FileConfiguration config, Map requirementMap,
                                 Collection registeredKeys, Map lastClickSounds, Map lastSetSounds, boolean custom, LoadType mode) {
        if (content == null) {
            return;
        }

        // A content section named "custom", in any case, makes every item in it custom and
        // therefore editable.
        boolean isCustom = content.getName().equalsIgnoreCase("custom");

        for (String key : content.getKeys(false)) {
            ConfigurationSection section = content.getConfigurationSection(key);

            @NotNull ItemType type = ItemType.parse(key);
            key = StringUtil.toLowerCase(type.stripPrefix(key));

            if (section == null) {
                continue;
            }

            ItemEntry previous = null;
            if (common != null) {
                try {
                    // getItem throws NullPointerException when the common menu lacks the key,
                    // which leaves previous null, so only keys defined in common inherit from it.
                    AbstractFormButton value = common.getItem(key);
                    previous = new ItemEntry(value, Collections.emptyList());
                } catch (NullPointerException ignored) {
                }
            }

            // Runs before parsing so the item's requirements and registered key are recorded even
            // if the result is later merged into an existing button.
            checkItem(config, section, isCustom, requirementMap, registeredKeys, type);

            ItemEntry b = parseItem(section, name, type, previous, isCustom, lastClickSounds, lastSetSounds);

            boolean put = true;
            // In PATCH mode an existing FormButton is updated rather than replaced: a key shared
            // with common gets a copy carrying the new requirement, so the common button itself is
            // untouched, while any other key is changed in place with the new index and
            // requirement.
            if (buttons.containsKey(key) && mode == LoadType.PATCH) {
                ItemSettings button = (ItemSettings) buttons.get(key);
                if (button instanceof FormButton) {
                    FormButton formButton = (FormButton) button;

                    if (previous != null) {
                        buttons.put(key, formButton.copyWithRequirement(((AbstractFormButton) b.value).getSlots()));
                    } else {
                        formButton.setIndex(((AbstractFormButton) b.value).getIndex());
                        formButton.setRequirement(((AbstractFormButton) b.value).getSlots());
                    }
                    put = false;
                }
            }

            if (put) {
                buttons.put(key, (AbstractFormButton) b.value);
            }
        }
    }

    /**
     * Builds a ContentMenu from one menu section; outside the common scope, the common menu's
     * buttons and values fill every key the section leaves undefined.
     */
    protected ContentMenu buildMenu(FileConfiguration config, ConfigurationSection section, String name, boolean custom, Scope scope, Map<String, Object> requirementMap, Collection<String> registeredKeys, Map<String, Object[]> lastClickSounds, Map<String, Object[]> lastSetSounds) {
        @NotNull String title = StringUtil.colorize(section.getString("title", "Menu"));
        Map<String, AbstractFormButton> commonButtons = new LinkedHashMap<>();

        // Building the common menu itself, or running before it exists, skips the seeding.
        if (scope != Scope.COMMON && common != null) {
            common.getAllItems().forEach(b -> commonButtons.put(b.key, b));
        }

        Map<String, AbstractFormButton> buttons = loadItemsForMenu(section, scope, 0, commonButtons, config, requirementMap, registeredKeys, lastClickSounds, lastSetSounds);

        // Make sure to add common menu as well
        commonButtons.forEach((key, button) -> {
            if (buttons.containsKey(key)) {
                return;
            }

            buttons.put(key, button);
        });

        // The common menu's entry slots are passed on, or null when there is no common menu.
        IntSet inventorySlots = getSlots(section, common == null ? null : common.getEntrySlots(), -1);
        @Nullable String content = section.getString("content");
        if (content != null) {
            content = StringUtil.colorize(content);
        }

        // Values
        Map<String, String> values = new HashMap<>();
        ConfigurationSection content_section = section.getConfigurationSection("values");

        if (content_section != null) {
            // Keys are read deeply and lowercased, so a nested value is stored under its dotted
            // path, matching the lowercasing in ContentMenu.getText.
            for (String key : content_section.getKeys(true)) {
                values.put(StringUtil.toLowerCase(key), StringUtil.colorize(content_section.getString(key)));
            }
        }

        if (scope != Scope.COMMON && common != null) {
            common.getValues().forEach((key, value) -> {
                if (values.containsKey(key)) {
                    return;
                }

                values.put(key, value);
            });
        }

        // Bedrock forms have no fixed size, so the slot count is -1.
        return new ContentMenu(name, buttons, -1, title, custom, content, values, inventorySlots);
    }

    @Override
    @Nullable
    protected IntSet parseSlots(String menuName, @Nullable Object object, int type) {
        // Any number becomes a BelowIntSet of its int value, so 3.7 gives the set for 3; any other
        // value, including a list or string, gives null.
        if (object instanceof Number) {
            return new BelowIntSet(((Number) object).intValue());
        }

        return null;
    }

    @Override
    protected void createMenu(FileConfiguration config, Map requirementMap, Collection registeredKeys, Map lastClickSounds, Map lastSetSounds) {
        ConfigurationSection section = config.getConfigurationSection("common");
        if (section != null) {
            // The common menu is built as custom in Scope.COMMON, so buildMenu merges nothing into
            // it.
            common = buildMenu(config, section, "common", true, Scope.COMMON, requirementMap, registeredKeys, lastClickSounds, lastSetSounds);
        } else {
            // Without a "common" section, an empty menu with 45 slots and entry slots
            // RangeIntSet(10, 36) is used, so common is never null after this call.
            common = new ContentMenu("common", Collections.emptyMap(), 45, "", false, "", Collections.emptyMap(), new RangeIntSet(10, 36));
        }
    }

    @Override
    protected void loadMenus(FileConfiguration config, Map requirementMap, Collection registeredKeys) {

    }

    @Override
    protected ItemRegistry loadMenu(FileConfiguration config, ConfigurationSection section, String name, boolean custom, Scope scope, Map requirementMap, Collection registeredKeys, Map lastClickSounds, Map lastSetSounds) {
        // All scopes are built by buildMenu; the ItemRegistry return type hides the ContentMenu.
        return buildMenu(config, section, name, custom, scope, requirementMap, registeredKeys, lastClickSounds, lastSetSounds);
    }
}
