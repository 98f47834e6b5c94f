/*
 * Declares an enabled check plus enable and reload hooks for implementers.
 */
package me.selsarel.upgradeablespawners.core.ttl;

public interface Lifecycle {
    boolean isEnabled();

    void onEnable();

    void onReload();
}
