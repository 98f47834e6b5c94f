package me.selsarel.upgradeablespawners.cxrwk.timing;

/**
 * The Class SpawnLimits.
 */
public class SpawnLimits{

    /**
     * This is a shared constant, so every reader of SpawnLimits.MAX_SIZE sees a change to it.
     */
    public static final int MAX_SIZE = 16;

}
