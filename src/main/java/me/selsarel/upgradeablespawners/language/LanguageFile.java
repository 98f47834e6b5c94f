/*
 * Scans a plugin's language folder for either chat or GUI files, turns each file name into a
 * locale string, and builds a language object for it through a factory the caller supplies. The
 * results go into a Registry keyed by normalized locale. Adding to the Registry also loads the
 * language: message languages are reloaded, and GUI languages load and then queue their menu
 * setup. After the scan, a fallback language is built from the fallback name if no file matched
 * it, and each language is also registered under its bare language code.
 */
package me.selsarel.upgradeablespawners.language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.bukkit.plugin.Plugin;

public class LanguageFile {
    protected final Locale locale;

    public LanguageFile(Locale locale) {
        this.locale = locale;
    }

    /**
     * Any failure while building the locale, including one from the builder path, falls back to
     * the JVM default locale, so this method never throws.
     */
    protected static Locale parseLocale(String in) {
        Locale locale;

        try {
            try {
                locale = Locale.forLanguageTag(in);
            } catch (IllegalArgumentException ignored) {
                locale = new Locale.Builder().setLanguage(in).build();
            }
        } catch(Throwable ignored) {
            locale = Locale.getDefault();
        }

        return locale;
    }
    public Locale getLocale() {
        return locale;
    }

    /**
     * Holds loaded languages by locale string, plus the language to use when no locale matches.
     */
    public static class Registry<L extends LanguageFile> {
        public final Map<String, L> byLocale = new HashMap<>();
        public L fallback;

        public void add(L language) {
            byLocale.put(StringUtil.normalize(language.getLocale().toString()), language);

            if (language instanceof MessageLanguage) {
                ((MessageLanguage) language).reload();
            } else if (language instanceof GuiLanguage) {
                GuiLanguage languageGui = ((GuiLanguage) language);

                languageGui.loadLanguage();
                UpgradeableSpawnersCore.queueTask(languageGui::setupMenus, true);
            }
        }
    }

    public enum Category {
        CHAT, GUI
    }

    protected static String getLanguageFolder(Plugin plugin) {
        return plugin.getDataFolder().getAbsolutePath() + File.separator + "Language";
    }

    private static boolean isGuiFile(String fileName) {
        return fileName.contains("_gui") || fileName.contains("-gui");
    }

    private static boolean isDiscordFile(String fileName) {
        return fileName.contains("_discord") || fileName.contains("-discord");
    }

    protected static Registry loadLanguages(Category category, Plugin plugin, String folder, String fallback, String[] sections, Function<String, LanguageFile> setup) {
        Registry<LanguageFile> registry = new Registry<>();
        File folderF = new File(folder);

        if (folderF.exists() && folderF.isDirectory()) {
            String[] files = folderF.list();

            if (files != null) {
                String pluginName = StringUtil.toLowerCase(plugin.getName()) + "-";
                String[] name = new String[] {pluginName + "chat-", pluginName + "gui-", "_gui-bedrock", "_gui", ".yml"};
                String[] to = new String[] {"", "", "", "", ""};

                for (String file : files) {
                    // Discord files are always skipped. CHAT keeps only files without a gui
                    // marker, and GUI keeps only files that have one.
                    if (isDiscordFile(file) || (category == Category.CHAT ? isGuiFile(file) : !isGuiFile(file))) {
                        continue;
                    }

                    // Strips the plugin-name prefixes, the gui suffixes and the extension to leave
                    // the locale string. With the plugin name UpgradeableSpawners,
                    // "upgradeablespawners-chat-en_us.yml" becomes "en_us".
                    String forLocale = org.apache.commons.lang.StringUtils.replaceEach(file, name, to);
                    LanguageFile language = setup.apply(forLocale);

                    // The factory may return null to skip a file.
                    if (language == null) continue;
                    if (language instanceof MessageLanguage) {
                        ((MessageLanguage) language).addSections(sections);
                    }
                    if (fallback.equalsIgnoreCase(forLocale)) {
                        registry.fallback = language;
                    }

                    registry.add(language);
                }
            }
        }

        // No file matched the fallback name, so the factory is asked to build it directly. For
        // CHAT the result is cast to MessageLanguage so it can receive the sections.
        if (registry.fallback == null) {
            LanguageFile tmp = setup.apply(fallback);

            if (tmp != null) {
                if (category == Category.CHAT) {
                    ((MessageLanguage) tmp).addSections(sections);
                }

                registry.add(tmp);
                registry.fallback = tmp;
            }
        }

        if (registry.byLocale.size() > 0) {
            // also register each language under its bare language code, unless already taken
            for (LanguageFile language : new ArrayList<>(registry.byLocale.values())) {
                // For "en_us", splitting on the underscore leaves "en".
                String country = language.getLocale().toString().split("_")[0];
                Locale locale;

                try {
                    locale = Locale.forLanguageTag(country);
                } catch (Throwable ignored) {
                    continue;
                }

                country = StringUtil.toLowerCase(locale.toString());

                if (!registry.byLocale.containsKey(country)) {
                    registry.byLocale.put(country, language);
                }
            }
        }

        return registry;
    }
}
