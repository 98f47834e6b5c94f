// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

public interface Husk extends Mob {
}
