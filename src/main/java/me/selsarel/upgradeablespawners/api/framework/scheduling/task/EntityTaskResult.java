package me.selsarel.upgradeablespawners.api.framework.scheduling.task;

/**
 * How a task scheduled for an entity ended.
 */
public enum EntityTaskResult {
    /**
     * The task has run.
     */
    SUCCESS,
    /**
     * The entity was removed before the task could run; the retired callback has run instead.
     */
    ENTITY_RETIRED,
    /**
     * The entity's scheduler was already retired, so the task was not scheduled.
     */
    SCHEDULER_RETIRED
}
