// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api.storage;

import java.util.Optional;
import java.util.UUID;

import net.skinsrestorer.api.exception.DataRequestException;
import net.skinsrestorer.api.property.SkinProperty;

public interface PlayerStorage {

    Optional<SkinProperty> getSkinForPlayer(UUID uuid, String playerName) throws DataRequestException;
}
