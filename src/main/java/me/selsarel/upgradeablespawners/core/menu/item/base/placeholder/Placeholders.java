/*
 * Holds no members, and the private constructor blocks instantiation.
 */
package me.selsarel.upgradeablespawners.core.menu.item.base.placeholder;

public class Placeholders {

    private Placeholders() {
    }
}
