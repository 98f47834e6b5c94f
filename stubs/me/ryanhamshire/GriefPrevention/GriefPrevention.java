// Stand-in for the GriefPrevention API (plug-in, not served by any registry here): only the members this plug-in calls.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {
    public static GriefPrevention instance;

    public DataStore dataStore = new DataStore() {
    };

    public GriefPrevention() {
        instance = this;
    }
}
