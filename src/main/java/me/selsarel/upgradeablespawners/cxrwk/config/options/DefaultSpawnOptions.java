/*
 * Supplies a fixed set of spawn options: active, not disabled, visible, spawnable, unlocked, with
 * a range of 32 and a maximum amount taken from DatabaseUtils.maxNameLength. As a SpawnOptions it
 * can serve as the base for copyWith, which keeps these values except for range and disabled.
 */
package me.selsarel.upgradeablespawners.cxrwk.config.options;

import me.selsarel.upgradeablespawners.core.util2.DatabaseUtils;

/**
 * The Class DefaultSpawnOptions.
 */
public class DefaultSpawnOptions extends SpawnOptions{

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#isActive()
     */
    @Override
    public boolean isActive(){
        return true;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#isDisabled()
     */
    @Override
    public boolean isDisabled(){
        return false;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#isVisible()
     */
    @Override
    public boolean isVisible(){
        return true;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#isSpawnable()
     */
    @Override
    public boolean isSpawnable(){
        return true;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#isLocked()
     */
    @Override
    public boolean isLocked(){
        return false;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#getRange()
     */
    @Override
    public int getRange(){
        return 32;
    }

    /* (non-Javadoc)
     * @see me.selsarel.upgradeablespawners.cxrwk.config.options.SpawnOptions#getMaxAmount()
     */
    @Override
    public int getMaxAmount(){
        // copyWith stores what this returns at copy time, so a copy keeps that value even if the
        // field changes later.
        return DatabaseUtils.maxNameLength;
    }

}
