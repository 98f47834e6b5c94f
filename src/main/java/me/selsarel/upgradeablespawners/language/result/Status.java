/*
 * Outcome of a Message; its name prefixes the ids of menu message items.
 */
package me.selsarel.upgradeablespawners.language.result;

public enum Status {
    FAILURE, SUCCESS
}
