/*
 * Base for adapters to other protection plugins. It keeps the plugin name, the Plugin resolved
 * from that name, and a trust flag, and leaves subclasses to answer break, place, interact and
 * access queries. Several defaults are permissive: isAllowedIn, canPlace by UUID and isEnabledIn
 * all allow, and denyByDefault is false. Subclasses call register() to hand themselves to
 * ProtectionManager. onEnable re-attaches any subclass that is also a Bukkit Listener.
 */
package me.selsarel.upgradeablespawners.protection;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionIntegration {

    protected final String pluginName;
    protected final Plugin plugin;
    protected final boolean trustEnabled;

    public boolean isInProtectedArea(Location location) {
        return hasProtection(location);
    }

    public ProtectionIntegration(@NotNull String plugin, boolean trustEnabled) {
        this.pluginName = plugin;
        this.trustEnabled = trustEnabled;
        // Bukkit returns null here when no plugin with this name is loaded.
        this.plugin = Bukkit.getPluginManager().getPlugin(plugin);
    }

    public abstract boolean canBreak(Player player, Block block);

    public abstract boolean canPlace(Player player, Block block);

    public boolean isAllowedIn(@Nullable Player player, @NotNull BlockPosition min, @NotNull BlockPosition max) {
        return true;
    }

    public boolean hasProtectionIn(@NotNull BlockPosition min, @NotNull BlockPosition max) {
        // Bounds are inclusive on all three axes, and the scan stops at the first protected block.
        // A 16×256×16 box costs up to 65,536 hasProtection calls. If min exceeds max on any axis,
        // the loop body never runs and the result is false.
        for (int x = min.x; x <= max.x; x++) {
            for (int z = min.z; z <= max.z; z++) {
                for (int y = min.y; y <= max.y; y++) {
                    if (hasProtection(new Location(min.world, x, y, z))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public abstract boolean canInteract(Player player, Block block);

    /**
     * Placement with a default simply reuses the access rule for that location.
     */
    public boolean canPlace(Player player, Location location, boolean defaultBehavior) {
        return canAccess(player, location, defaultBehavior);
    }

    public abstract boolean canUse(Player player, Location location, Material material);

    @Nullable
    public abstract ProtectionAccess getAccessPolicy(Location location);

    @NotNull
    public String getName() {
        return pluginName;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @NotNull
    public abstract ProtectionManager.ProviderType getProviderType();

    public boolean isEnabledIn(@NotNull World world) {
        return true;
    }

    public boolean denyByDefault() {
        return false;
    }

    public abstract boolean isOwner(UUID player, Location location);

    public abstract boolean supportsMembers();

    /**
     * Whether location is in a protected area.
     *
     * @param location the location.
     * @return whether the location is protected.
     */
    public abstract boolean hasProtection(Location location);

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ProtectionIntegration)) {
            return false;
        }

        ProtectionIntegration integration = (ProtectionIntegration) object;
        // Equality depends only on the resolved Plugin, so two integrations backed by the same
        // plugin are equal.
        return integration.plugin.equals(plugin);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode yields 0 for a null plugin instead of throwing.
        return Objects.hashCode(plugin);
    }

    public boolean supportsPickup() {
        return false;
    }

    public abstract boolean canAccess(@NotNull Player player, @NotNull Location location) ;

    public abstract boolean canAccess(Player player, Location location, boolean defaultBehavior);

    protected void register() {
        // Adds this instance to the ProtectionManager singleton; subclasses call this from their
        // constructors.
        ProtectionManager.getInstance().registerProvider(this);
    }

    public abstract boolean canAccess(UUID uuid, Location location, boolean defaultBehavior);

    public void onEnable() {
        if (this instanceof Listener)  {
            Listener listener = (Listener) this;
            // Unregistering first keeps repeated onEnable calls from attaching the same handlers
            // twice.
            HandlerList.unregisterAll(listener);
            Bukkit.getPluginManager().registerEvents(listener, UpgradeableSpawnersCore.getInstance().getPlugin());
        }
    }

    public void onLoad() {
    }

    /**
     * Allows by default; subclasses override this to restrict placement.
     */
    public boolean canPlace(UUID player, Location location) {
        return true;
    }

    public abstract void preload(Location location);
}
