package me.selsarel.upgradeablespawners.teleport;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldPosition {

    private final double posX;
    private final double posY;
    private final double posZ;
    private final float yaw;
    private final float pitch;
    private final String serverName = UpgradeableSpawners2.getInstance().getServerIdentifier();

    @Nullable
    public World getWorld() {
        return Bukkit.getWorld(worldName);
    }

    private final String worldName;
    private final int hash;

    public WorldPosition(Location location) {
        this(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public WorldPosition(@NotNull World world, double x, double y, double z) {
        this.worldName = world.getName();
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.yaw = 90;
        this.pitch = 0;
        this.hash = hashCode();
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
        return world == null ? null : new Location(world, posX, posY, posZ, yaw, pitch);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof WorldPosition)) {
            return false;
        }

        return ((WorldPosition) object).hash == this.hash;
    }
}
