// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.block;

public interface Sign extends TileState {
}
