/*
 * Spigot behaviour reused unchanged, with only the reported name and server type set to Mohist.
 */
package me.selsarel.upgradeablespawners.core.platform;

public class MohistPlatform extends SpigotPlatform {

    @Override
    public String getName() {
        return "Mohist";
    }

    @Override
    public ServerType getType() {
        return ServerType.MOHIST;
    }
}
