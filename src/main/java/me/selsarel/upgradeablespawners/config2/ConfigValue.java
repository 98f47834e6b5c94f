package me.selsarel.upgradeablespawners.config2;

import java.util.Collections;
import java.util.List;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.jetbrains.annotations.Nullable;

/**
 * The Class ConfigValue.
 */
public class ConfigValue{

    /** The key. */
    public final String key;
    
    /** The value. */
    @Nullable
    private final Object value;

    /**
     * Instantiates a new config value.
     *
     * @param key the key
     * @param value the value
     */
    public ConfigValue(String key, @Nullable Object value){
        this.value = value;
        this.key = key;
    }

    /**
     * As list.
     *
     * @return the list
     */
    public List<String> asList(){
        // Null and non-list values warn and give an empty list. The cast is unchecked, so element
        // types are not verified here.
        if(!(this.value instanceof List)){
            this.warnWrongType("List");
            return Collections.emptyList();
        }else{
            return (List<String>)this.value;
        }
    }

    /**
     * Warn wrong type.
     *
     * @param type the type
     */
    public void warnWrongType(String type){
        // The message names the key, so the user can find the setting to edit.
        UpgradeableSpawnersCore.warn("[Config]"
                + " You have a YAML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: "
                + type + " - You need to edit this setting: " + this.key);
    }

    /**
     * As boolean.
     *
     * @return true, if successful
     */
    public boolean asBoolean(){
        // Null reads as false.
        return this.value != null && (Boolean)this.value;
    }

    /**
     * As double.
     *
     * @return the double
     */
    public double asDouble(){
        // A Double is returned as is and null gives 0. Any other value is read as an Integer and
        // widened, e.g. 5 gives 5.0.
        return (this.value instanceof Double) ? (Double)this.value : (this.value == null ? 0 : ((Integer)this.value).doubleValue());
    }

    /**
     * As int.
     *
     * @return the int
     */
    public int asInt(){
        // An Integer is returned as is and null gives 0. Any other value is read as a Double and
        // truncated, e.g. 2.9 gives 2.
        return (this.value instanceof Integer) ? (Integer)this.value : (this.value == null ? 0 : ((Double)this.value).intValue());
    }

    /**
     * As long.
     *
     * @return the long
     */
    public long asLong(){
        // A Long is returned as is and null gives 0. Any other value is read as an Integer and
        // widened.
        return (this.value instanceof Long) ? (Long)this.value : (this.value == null ? 0 : ((Integer)this.value).longValue());
    }

    /**
     * As string.
     *
     * @return the string
     */
    public String asString(){
        // Null gives the literal text "String not found", never null.
        return this.value == null ? "String not found" : this.value.toString();
    }
}
