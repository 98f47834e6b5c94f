/*
 * Declares a subtype of SpawnTarget that adds no members of its own.
 */
package me.selsarel.spawn.marker;

import me.selsarel.spawn.SpawnTarget;

/**
 * Implementers provide only SpawnTarget's unstack, getAmount and getLocation.
 */
public interface SpawnMarker extends SpawnTarget {


}
