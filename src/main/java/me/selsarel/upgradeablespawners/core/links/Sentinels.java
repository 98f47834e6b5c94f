/*
 * Holds one shared string constant, UNLIMITED, whose value is "-1".
 */
package me.selsarel.upgradeablespawners.core.links;

public class Sentinels {

	public static final String UNLIMITED = "-1";
}
