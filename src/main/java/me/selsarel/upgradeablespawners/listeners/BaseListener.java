/*
 * Gives each listener the plug-in's spawner manager as the field database, read from the plug-in
 * instance when the listener is constructed, so that instance must already exist.
 */
package me.selsarel.upgradeablespawners.listeners;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;

public abstract class BaseListener {
    protected final AbstractSpawnerManager database = UpgradeableSpawners.getInstance().getDatabase();
}
