/*
 * Lists landing modes for a teleport; GROUND is the only constant.
 */
package me.selsarel.upgradeablespawners.teleport;

public enum LandingMode {

    GROUND
}
