/*
 * Holds one shared integer constant, MAX_LEVEL, fixed at 16.
 */
package me.selsarel.upgradeablespawners.core.links;

public class Limits {

	public static final int MAX_LEVEL = 16;
}
