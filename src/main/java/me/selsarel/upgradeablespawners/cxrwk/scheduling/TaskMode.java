/*
 * Two int constants: SYNC is 0, ASYNC is 1.
 */
package me.selsarel.upgradeablespawners.cxrwk.scheduling;

public class TaskMode {
    public static final int SYNC = 0;
    public static final int ASYNC = 1;
}
