// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.boss;

import org.bukkit.Keyed;

public interface KeyedBossBar extends BossBar, Keyed {
}
