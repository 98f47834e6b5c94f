// Stand-in for the IridiumSkyblock / IridiumTeams API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.iridium.iridiumskyblock.database;

import java.util.UUID;

import com.iridium.iridiumteams.database.IridiumUser;

public class User extends IridiumUser {

    public User(UUID uuid) {
        super(uuid);
    }
}
