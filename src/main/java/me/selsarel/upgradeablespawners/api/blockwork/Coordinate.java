package me.selsarel.upgradeablespawners.api.blockwork;

/**
 * The block coordinates of something placed in a world.
 */
public interface Coordinate {
    int getX();

    int getY();

    int getZ();
}
