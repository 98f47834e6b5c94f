// Stand-in for the SuperiorSkyblock2 API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

public interface SuperiorPlayer {

    UUID getUniqueId();
}
