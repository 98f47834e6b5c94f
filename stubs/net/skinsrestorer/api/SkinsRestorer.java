// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api;

import net.skinsrestorer.api.event.EventBus;
import net.skinsrestorer.api.storage.PlayerStorage;

public interface SkinsRestorer {

    EventBus getEventBus();

    PlayerStorage getPlayerStorage();
}
