/*
 * Makes the disabled backend concrete by declaring no record types, so nothing is registered or
 * cached.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import java.util.Collection;
import java.util.List;

import me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.RedisPublishType;

public class EmptyRedisCore extends DisabledRedisCore {
    @Override
    public Collection<RedisPublishType<?>> getRecordTypes() {
        return List.of();
    }
}
