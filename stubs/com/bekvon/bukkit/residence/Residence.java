// Stand-in for the Residence API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

import org.bukkit.plugin.java.JavaPlugin;

public class Residence extends JavaPlugin {
    private static Residence instance;

    private final ResidenceManager residenceManager = new ResidenceManager();

    public Residence() {
        instance = this;
    }

    public static Residence getInstance() {
        return instance;
    }

    public ResidenceManager getResidenceManager() {
        return residenceManager;
    }
}
