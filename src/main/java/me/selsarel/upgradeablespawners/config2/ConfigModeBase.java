package me.selsarel.upgradeablespawners.config2;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The Class ConfigModeBase.
 */
public abstract class ConfigModeBase{

    /** The Constant BASIC_MODE_COMMENT. */
    protected static final String BASIC_MODE_COMMENT =
            "UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled.";

    /**
     * Gets the mode.
     *
     * @return the mode
     */
    public abstract ConfigMode getMode();

    /**
     * Adds the defaults.
     *
     * @param builder the builder
     */
    public abstract void addDefaults(ImmutableMap.Builder<String, Object> builder);

    /**
     * Sets the uneditable value.
     *
     * @param cfg the cfg
     * @param key the key
     * @param value the value
     */
    protected void setUneditableValue(FileConfiguration cfg, String key, Object value){
        // The value is set before the comment, so it is stored even when the comment call below
        // fails.
        cfg.set(key, value);

        try{
            // Inline comments exist only on newer Bukkit APIs. Older servers throw
            // NoSuchMethodError, and the value then stays without its note. The text must match
            // the literal that YamlConfigFile.loadConfig filters out.
            cfg.setInlineComments(key, Collections.singletonList(BASIC_MODE_COMMENT));
        }catch(NoSuchMethodError ignored){
        }
    }

}
