/*
 * Picks the plugin's economy backend at startup and holds the shared number formatting used to
 * display amounts. setupEconomy checks config flags in a fixed order (Vault, then exp, then level)
 * and hands either the Vault provider or a key string to caller-supplied factories. It falls back
 * to the "default" key when nothing was built or an error was caught, and then stores the result
 * on the core instance. formatValue and formatCompact read the static format and short pattern
 * that setupFormat replaces; before it runs they use a plain DecimalFormat and "${value}{unit}".
 * The rounding helpers do not touch that state.
 */
package me.selsarel.upgradeablespawners.economy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.config2.AbstractConfigFile;
import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.economy.provider.ExperienceEconomy;
import me.selsarel.upgradeablespawners.economy.provider.ItemEconomy;
import me.selsarel.upgradeablespawners.economy.provider.VaultEconomy;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EconomySetup {

    /**
     * Shared by every formatValue call and replaced as a whole in setupFormat; if the configured
     * pattern is rejected there, the previous format stays in place.
     */
    private static DecimalFormat format = new DecimalFormat();
    /**
     * Template for formatCompact: {value} and {unit} are substituted, and any other characters,
     * such as the leading $, are kept as written. Only a setting that contains {value} overwrites
     * it.
     */
    private static String shortFormatPattern = "${value}{unit}";

    private EconomySetup() {
    }

    /**
     * vaultFunction receives the Vault Economy provider; otherFunction receives one of the keys
     * "exp", "level" or "default". The first matching branch wins. If Vault is enabled in config
     * and loaded but no provider is registered, the exp and level flags are not consulted and the
     * default is used.
     */
    public static void setupEconomy(Function<Object, VaultEconomy> vaultFunction, Function<String, AbstractEconomy> otherFunction) {
        AbstractConfigFile config = UpgradeableSpawnersCore.getInstance().getConfig();
        PluginManager pluginManager = Bukkit.getPluginManager();
        AbstractEconomy economy = null;

        try {
            if (config.getBoolean("integration.economy.Vault.enabled") && pluginManager.isPluginEnabled("Vault")) {
                RegisteredServiceProvider<Economy> registration = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);

                if (registration != null) {
                    Economy provider = registration.getProvider();
                    economy = vaultFunction.apply(provider);

                    UpgradeableSpawnersCore.info("[Integrations] Successfully integrated Vault economy into economy system. Name: " + provider.getName());
                } else {
                    UpgradeableSpawnersCore.warn("No economy plugin found that hooks into Vault.");
                }
            } else if (config.getBoolean("integration.economy.exp.enabled")) {
                economy = otherFunction.apply("exp");
            } else if (config.getBoolean("integration.economy.level.enabled")) {
                economy = otherFunction.apply("level");
            }
        } catch (NoClassDefFoundError | Exception ex) {
            ex.printStackTrace();
            UpgradeableSpawnersCore.warn("[Integrations] Couldn't enable economy integration. Please look if your lands from the integration enabled without any errors.");
        }

        // Also reached when no flag is enabled or a factory returned null.
        if (economy == null) {
            economy = otherFunction.apply("default");
        }

        UpgradeableSpawnersCore.getInstance().setEconomyIntegration(economy);
    }

    /**
     * Setup economy format.
     *
     * @param economyIntegration economy
     */
    public static void setupFormat(EconomyIntegration economyIntegration) {
        String patternBuilder = UpgradeableSpawnersCore.getInstance().getConfig().getStringValue("general.eco-format.normal");

        // A missing option falls back to the same text as the built-in default, so the item and
        // experience substitution below still applies.
        if (patternBuilder == null) {
            patternBuilder = "$#,##0.00";
        }

        // Only the untouched $ default is swapped for item and experience backends; a pattern the
        // admin changed is kept as configured. The pattern becomes a count followed by a label.
        if (patternBuilder.equals("$#,##0.00") && (economyIntegration instanceof ItemEconomy || economyIntegration instanceof ExperienceEconomy)) {
            if (economyIntegration instanceof ExperienceEconomy) {
                patternBuilder = "# experience";
            } else {
                ItemStack item = ((ItemEconomy) economyIntegration).createCurrencyItem(null);
                ItemMeta meta = item.getItemMeta();

                if (meta != null && meta.hasDisplayName()) {
                    patternBuilder = "# " + meta.getDisplayName();
                } else {
                    // Without a display name the material name is used with underscores turned to
                    // spaces, e.g. GOLD_INGOT gives "# GOLD INGOT".
                    patternBuilder = "# " + item.getType().toString().replace("_", " ");
                }
            }
        }

        @Nullable Locale locale = null;
        // Unlike the format options, a missing language setting is not defaulted: it throws a
        // NullPointerException with the message "locale option missing".
        @NotNull String languageConfigOption = Objects.requireNonNull(UpgradeableSpawnersCore.getInstance().getConfig().getString("general.language"), "locale option missing");

        try {
            // Underscore form such as en_US is turned into the tag form en-US that forLanguageTag
            // expects.
            locale = Locale.forLanguageTag(languageConfigOption.replace("_", "-"));
        } catch (Throwable throwable) {
            UpgradeableSpawnersCore.error("Failed to parse locale option.", throwable);
        }

        // A tag forLanguageTag cannot use yields a locale with an empty language. The warning is
        // informational only, and that locale is still applied below.
        if (locale == null || locale.getLanguage().isEmpty()) {
            UpgradeableSpawnersCore.warn("Configured language name does not represent an official locale. Currency format may be invalid. Configured value: " + languageConfigOption);
        }

        @Nullable String shortFormatSetting = UpgradeableSpawnersCore.getInstance().getConfig().getStringValue("general.eco-format.short-unit");

        // A setting without {value} is rejected with a warning and the previous pattern is kept;
        // an absent setting keeps it silently.
        if (shortFormatSetting != null) {
            if (shortFormatSetting.contains("{value}")) {
                shortFormatPattern = shortFormatSetting;
            } else {
                UpgradeableSpawnersCore.warn("Invalid short eco format. Must contain \"{value}\". Option: general.eco-format.short");
            }
        }

        try {
            // The pattern passes through StringUtil.colorize before DecimalFormat parses it. An
            // invalid result throws IllegalArgumentException, which is caught below and leaves the
            // old format untouched.
            format = new DecimalFormat(StringUtil.colorize(patternBuilder));

            if (locale != null) {
                // Separators follow the locale, e.g. a German locale prints 1234.5 with #,##0.00
                // as 1.234,50.
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
                format.setDecimalFormatSymbols(symbols);

                try {
                    // Currency.getInstance throws IllegalArgumentException for a locale without a
                    // supported country, such as plain "en". The symbols set above are still kept.
                    format.setCurrency(Currency.getInstance(locale));
                } catch (IllegalArgumentException ex) {
                    UpgradeableSpawnersCore.warn("Couldn't setup decimal format currency for language " + languageConfigOption + ": " + ex.getMessage());
                }
            }
        } catch (IllegalArgumentException ex) {
            UpgradeableSpawnersCore.warn("Invalid economy decimal format pattern. Please edit the config option: general.eco-format.normal. Error: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * value must not be null, because it is unboxed for the comparison. Below 1000 the full format
     * is used. Larger values are divided by the largest matching unit and rounded to one decimal,
     * e.g. 1_250_000 gives 1.3 and "M", so the default pattern yields "$1.3M". Exact multiples
     * keep a trailing .0, e.g. 2000 gives "$2.0k".
     */
    public static String formatCompact(Double value) {
        if (value < 1000) {
            return formatValue(value);
        } else {
            String[] replacements;

            if (value >= 1_000_000_000) {
                replacements = new String[]{
                        String.valueOf(roundDecimals(value / 1_000_000_000, 1)),
                        "B"
                };
            } else if (value >= 1_000_000) {
                replacements = new String[]{
                        String.valueOf(roundDecimals(value / 1_000_000, 1)),
                        "M"
                };
            } else {
                replacements = new String[]{
                        String.valueOf(roundDecimals(value / 1000, 1)),
                        "k"
                };
            }

            return StringUtils.replaceEach(shortFormatPattern, new String[]{"{value}", "{unit}"}, replacements);
        }
    }

    /**
     * A null value prints as zero in the configured format.
     */
    public static String formatValue(@Nullable Double value) {
        return value == null ? format.format(0) : format.format(value);
    }

    public static String formatDecimal(double value) {
        return formatDecimal(value, 2);
    }

    public static double roundToTwoDecimals(double value) {
        return roundDecimals(value, 2);
    }

    /**
     * Whole results drop the fraction after rounding, e.g. 3.999 rounds to 4.0 and prints "4",
     * while 3.456 prints "3.46".
     */
    public static String formatDecimal(double value, int decimalPrecision) {
        value = roundDecimals(value, decimalPrecision);

        if (value % 1 == 0) {
            return String.valueOf((int) value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
     * below that, rounds to 2.67 despite HALF_UP.
     */
    public static double roundDecimals(double value, int decimalPrecision) {
        return new BigDecimal(value).setScale(decimalPrecision, RoundingMode.HALF_UP).doubleValue();
    }
}
