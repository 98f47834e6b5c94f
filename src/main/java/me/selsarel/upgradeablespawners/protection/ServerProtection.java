/*
 * Base for server-wide region plugins: fixes the provider type to SERVER and requires subclasses
 * to answer canBuildAt for a player and location and to accept an untyped setFlag value.
 */
package me.selsarel.upgradeablespawners.protection;

import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class ServerProtection extends ProtectionIntegration {

    public ServerProtection(String name) {
        super(name, false);
    }

    public abstract boolean canBuildAt(Player player, Location loc);

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.SERVER;
    }

    public abstract void setFlag(Object flag);
}
