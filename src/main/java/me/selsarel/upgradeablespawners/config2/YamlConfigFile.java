/*
 * Reads one YAML file from the plugin's data folder, falling back to the bundled resource of the
 * same name, and hands the result to the subclass through onConfigLoaded. The subclass's getMode
 * picks the branch: BASIC writes every addDefaults entry tagged with the uneditable marker
 * comment, while NORMAL strips that marker from existing inline comments. Nothing here calls
 * loadConfig, so the owner must call it after construction.
 */
package me.selsarel.upgradeablespawners.config2;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * The Class YamlConfigFile.
 */
public abstract class YamlConfigFile extends ConfigModeBase{

    /** The file name. */
    protected final String fileName;
    
    /** The plugin. */
    protected final Plugin plugin;
    
    /** The log prefix. */
    protected final String logPrefix;

    /**
     * Instantiates a new yaml config file.
     *
     * @param plugin the plugin
     * @param name the name
     */
    public YamlConfigFile(Plugin plugin, String name){
        this(plugin, name, null);
    }

    /**
     * Instantiates a new yaml config file.
     *
     * @param plugin the plugin
     * @param name the name
     * @param logPrefix the log prefix
     */
    public YamlConfigFile(Plugin plugin, String name, @Nullable String logPrefix){
        this.plugin = plugin;
        // The name gains a ".yml" suffix, so "roles" gives "roles.yml"; it names both the bundled
        // resource and the data-folder file, and is the log prefix when none is given.
        this.fileName = name + ".yml";
        this.logPrefix = logPrefix == null ? this.fileName : logPrefix;
    }

    /**
     * Checks for default resource.
     *
     * @return true, if successful
     */
    public final boolean hasDefaultResource(){
        try(InputStream resource = this.plugin.getResource(this.fileName)){
            return resource != null;
        }catch(IOException ex){
            // only closing fails here, and only a resource that exists is closed
            return true;
        }
    }

    /**
     * Load config.
     */
    public void loadConfig(){
        // Without a bundled resource, onConfigLoaded never runs; this check also ensures
        // loadDefaultConfig below gets a non-null stream.
        if(!hasDefaultResource()){
            return;
        }

        FileConfiguration cfg = this.loadFile();
        // Computed before cfg may be replaced: true only when a non-empty file was read, so BASIC
        // mode never saves the bundled fallback over a user file that failed to load.
        final boolean userFile = cfg != null && !cfg.getValues(false).isEmpty();
        if(cfg == null){
            cfg = this.loadDefaultConfig();
        }else if(cfg.getValues(false).isEmpty()){
            // An empty result, as a blank or unparsable file loads, is warned about eight times
            // before the bundled defaults take over.
            for(int i = 0; i < 8; i++){
                this.log(Level.WARNING, "You have some YML format mistakes in your file ("
                            + this.fileName + "). Your configuration can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
            }
            cfg = this.loadDefaultConfig();
        }

        if(getMode() == ConfigMode.BASIC){
            final ImmutableMap.Builder<String, Object> mod = ImmutableMap.builder();
            addDefaults(mod);
            final ImmutableMap<String, Object> defaults = mod.build();
            if(!defaults.isEmpty()){
                final FileConfiguration finalCfg = cfg;
                // Each default overwrites the user's value and gets the marker comment; finalCfg
                // exists because cfg is reassigned above and a lambda needs an effectively final
                // variable.
                defaults.forEach((k, v) -> setUneditableValue(finalCfg, k, v));
                if(userFile){
                    this.saveConfig(cfg);
                }
            }
        }else{
            boolean changed = false;
            // getKeys(true) walks nested paths too; if the loaded API lacks inline-comment
            // methods, NoSuchMethodError is treated as no comments.
            for(String key : cfg.getKeys(true)){
                List<String> comments;
                try{
                    comments = cfg.getInlineComments(key);
                }catch(NoSuchMethodError ignored){
                    comments = Collections.emptyList();
                }
                final int length = comments.size();
                if(length != 0){
                    final List<String> filteredComments = comments.stream()
                            .filter(comment -> !comment.contains(
                                    "UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled."))
                            .collect(Collectors.toList());
                    // A smaller filtered list means a marker was dropped; only then are comments
                    // rewritten and a save scheduled.
                    if(length != filteredComments.size()){
                        try{
                            cfg.setInlineComments(key, filteredComments);
                            changed = true;
                        }catch(NoSuchMethodError ignored){
                        }
                    }
                }
            }

            if(changed){
                this.saveConfig(cfg);
            }
        }

        this.onConfigLoaded(cfg);
    }

    /**
     * Load file.
     *
     * @return the yaml configuration
     */
    @Nullable
    protected YamlConfiguration loadFile(){
        try{
            final File file = this.getDataFile();
            if(!file.exists()){
                // Replace is true, so the bundled copy is written to the data folder and then
                // loaded.
                this.plugin.saveResource(this.fileName, true);
                return YamlConfiguration.loadConfiguration(this.getDataFile());
            }
            return YamlConfiguration.loadConfiguration(file);
        }catch(Throwable t){
            this.log(Level.WARNING, "Could not read configuration file: " + this.fileName);
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Log.
     *
     * @param level the level
     * @param message the message
     */
    protected void log(Level level, String message){
        this.plugin.getLogger().log(level, "[" + this.logPrefix + "] " + message);
    }

    /**
     * On config loaded.
     *
     * @param conf the conf
     */
    protected abstract void onConfigLoaded(FileConfiguration conf);

    /**
     * Save config.
     *
     * @param cfg the cfg
     */
    protected void saveConfig(FileConfiguration cfg){
        final File file = this.getDataFile();
        try{
            // A failed save is only logged; loadConfig still passes the in-memory config on.
            cfg.save(file);
        }catch(IOException ex){
            log(Level.WARNING, "Failed to save configuration file: " + this.fileName);
        }
    }

    /**
     * Load default config.
     *
     * @return the yaml configuration
     */
    private YamlConfiguration loadDefaultConfig(){
        return YamlConfiguration.loadConfiguration(new InputStreamReader(this.plugin.getResource(this.fileName), StandardCharsets.UTF_8));
    }

    /**
     * Gets the data file.
     *
     * @return the data file
     */
    private File getDataFile(){
        return new File(this.plugin.getDataFolder().getAbsolutePath(), this.fileName);
    }

}
