/*
 * Extends the player info base with two constructors that pass straight to it: one reads a JSON
 * object, the other takes a UUID, optional name, skin URL and resolved flag.
 */
package me.selsarel.upgradeablespawners.database.player;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.selsarel.upgradeablespawners.player.PlayerInfo;

import org.jetbrains.annotations.Nullable;

public class PlayerSpawnerData extends PlayerInfo {
    public PlayerSpawnerData(JsonObject object) {
        super(object);
    }

    public PlayerSpawnerData(UUID uuid, @Nullable String name, String skinUrl, boolean resolved) {
        super(uuid, name, skinUrl, resolved);
    }
}
