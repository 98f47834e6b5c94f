package me.selsarel.upgradeablespawners.api.framework.blockutil.impl;

import com.google.gson.JsonObject;

import java.util.Objects;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A position that may lie in a world of another server of the network.
 */
public class OfflineBlockCoordinate {

    private final double posX;
    private final double posY;
    private final double posZ;
    private final float yaw;
    private final float pitch;
    private final String serverName;

    @Nullable
    public World getWorld() {
        return Bukkit.getWorld(worldName);
    }

    private final String worldName;
    /**
     * The hash is computed once in the constructor, which is possible because every field is
     * final.
     */
    private final int hash;

    public OfflineBlockCoordinate(Location location) {
        this(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public OfflineBlockCoordinate(@NotNull World world, double x, double y, double z) {
        this(UpgradeableSpawnersCore.getInstance().getServerIdentifier(), world.getName(), x, y, z);
    }

    public OfflineBlockCoordinate(@NotNull String serverName, @NotNull String worldName, double x, double y, double z) {
        this.serverName = serverName;
        this.worldName = worldName;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        // Yaw and pitch are fixed here and are never taken from a Location or from JSON.
        // toJsonObject does not store them.
        this.yaw = 90;
        this.pitch = 0;
        // The server and world names are part of the hash, so equal coordinates on another server
        // or in another world count as a different position. Yaw and pitch are left out.
        this.hash = Objects.hash(serverName, worldName, x, y, z);
    }

    @NotNull
    public static OfflineBlockCoordinate fromJson(@NotNull JsonObject json) {
        // All five keys must be present, as written by toJsonObject.
        return new OfflineBlockCoordinate(json.get("server").getAsString(), json.get("world").getAsString(),
                json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble());
    }

    @NotNull
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("server", serverName);
        json.addProperty("world", worldName);
        json.addProperty("x", posX);
        json.addProperty("y", posY);
        json.addProperty("z", posZ);
        return json;
    }

    /**
     * @return the identifier of the server the position lies on
     */
    @NotNull
    public String getServerName() {
        return serverName;
    }

    /**
     * @return whether the position lies on this server
     */
    public boolean isTargetServer() {
        return serverName.equals(UpgradeableSpawnersCore.getInstance().getServerIdentifier());
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public double getX() {
        return posX;
    }

    public double getY() {
        return posY;
    }

    public double getZ() {
        return posZ;
    }

    public Location toLocation() {
        World world = getWorld();
        // Returns null when the world is not loaded on this server, for example when the position
        // lies on another server of the network.
        return world == null ? null : new Location(world, posX, posY, posZ, yaw, pitch);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof OfflineBlockCoordinate)) {
            return false;
        }

        OfflineBlockCoordinate other = (OfflineBlockCoordinate) object;
        // The cached hashes are compared first as a cheap early reject before the fields are
        // compared.
        return other.hash == this.hash && other.posX == posX && other.posY == posY && other.posZ == posZ
                && other.serverName.equals(serverName) && other.worldName.equals(worldName);
    }
}
