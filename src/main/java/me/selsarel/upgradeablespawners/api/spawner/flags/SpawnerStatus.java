package me.selsarel.upgradeablespawners.api.spawner.flags;

/**
 * Whether a spawner runs, and if not, why it is paused.
 */
public enum SpawnerStatus {
    RUNNING(false),
    PAUSED_MANUALLY(false),
    PAUSED_NOT_INITIALIZED(false),
    PAUSED_CHUNK_UNLOADED(false),
    PAUSED_INSTANCE_REPLACED(false),
    PAUSED_AREA_MAX_ENTITIES(false),
    PAUSED_PERIOD_AMOUNT(true),
    PAUSED_NEARBY_ENTITIES(false),
    PAUSED_REDSTONE_SIGNAL(false),
    PAUSED_BUTCHER_HOPPER_MISSING(false);

    /**
     * Whether the hologram text changes while the spawner stays in this status (the end of the period counts down),
     * so that it is also updated when not forced.
     */
    public final boolean holoUpd;

    SpawnerStatus(boolean holoUpd) {
        this.holoUpd = holoUpd;
    }
}
