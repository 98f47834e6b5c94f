/*
 * Maps PlotSquared plots onto the spawner protection contract. Every check converts the Bukkit
 * location into a PlotSquared location, finds the plot area and then the plot; a missing plot area
 * or plot means unprotected. Break, place and interact require the player to be added to the plot,
 * while access with a default and the access policy also accept the owner. The UUID-based
 * placement check instead refuses placement only on plots whose instabreak flag is set.
 */
package me.selsarel.upgradeablespawners.protection;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.flag.implementations.InstabreakFlag;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager.ProviderType;
import me.selsarel.upgradeablespawners.spawner.AbstractSpawnerManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlotSquaredProtection extends ProtectionIntegration {

    private final PlotAPI plotSquaredApi;

    public PlotSquaredProtection(String plugin) {
        super(plugin, true);
        this.plotSquaredApi = new PlotAPI();
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // isAddedAt tests only plot.isAdded and returns false off-plot, so roads and worlds
        // without plots deny breaking, placing and interacting.
        return isAddedAt(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return isAddedAt(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return isAddedAt(player.getUniqueId(), block.getLocation());
    }

    @Override
    public boolean canUse(Player player, Location location, Material spawnerType) {
        return this.canAccess(player, location, false);
    }

    @Override
    public @Nullable ProtectionAccess getAccessPolicy(Location location) {
        // Worlds without a plot area get no policy at all; inside a plot world, a location outside
        // any plot gets a policy that trusts nobody.
        if (!this.isEnabledIn(location.getWorld())) return null;
        final Plot plot = this.getPlotAt(location);

        return plot == null ? new ProtectionAccess() {
            @Override
            public boolean isTrusted(UUID uuid) {
                return false;
            }

            @Override
            public UUID getOwner() {
                // Ground outside a plot has no owner, so the reserved UUID from
                // AbstractSpawnerManager is reported.
                return AbstractSpawnerManager.RESERVED_UUID;
            }

            @Override
            public boolean canPickup(UUID uuid) {
                return false;
            }

            @Override
            public Collection<UUID> getMembers() {
                return Collections.emptyList();
            }
        } : new ProtectionAccess() {

            @Override
            public boolean isTrusted(UUID uuid) {
                // Trust means being the plot owner or an added player.
                return plot.isOwner(uuid) || plot.isAdded(uuid);
            }

            @Override
            public UUID getOwner() {
                return plot.getOwner();
            }

            @Override
            public boolean canPickup(UUID uuid) {
                return isTrusted(uuid);
            }

            @Override
            public Collection<UUID> getMembers() {
                // Members come from plot.getTrusted, which is a different source from the
                // owner-or-added test that isTrusted uses.
                return plot.getTrusted();
            }
        };
    }

    @Override
    public @NotNull ProviderType getProviderType() {
        return ProviderType.CLAIMING;
    }

    @Override
    public boolean isEnabledIn(World world) {
        // Plot areas are looked up by world name.
        return this.plotSquaredApi.getPlotSquared().getPlotAreaManager().hasPlotArea(world.getName());
    }

    @Override
    public boolean isOwner(UUID player, Location location) {
        final Plot plot = this.getPlotAt(location);
        if (plot == null) return false;

        return plot.isOwner(player);
    }

    @Override
    public boolean supportsMembers() {
        return true;
    }

    @Override
    public boolean hasProtection(Location location) {
        return this.getPlotAt(location) != null;
    }

    @Override
    public boolean canAccess(@NotNull Player player, @NotNull Location location) {
        // Only added players pass here; unlike the three-argument overload, the owner is not
        // checked separately, and there is no default off-plot.
        return this.isAddedAt(player.getUniqueId(), location);
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean def) {
        return this.canAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean canAccess(UUID player, Location location, boolean def) {
        final Plot plot = this.getPlotAt(location);
        // Outside a plot the default decides. For example, canUse passes false, so spawner use
        // off-plot is refused.
        return plot == null ? def : plot.isOwner(player) || plot.isAdded(player);
    }

    @Override
    public boolean canPlace(UUID uuid, Location location) {
        Plot plot = getPlotAt(location);
        // The flag value is unboxed from Boolean. Placement is refused only on a plot whose
        // instabreak flag is true, and it is always allowed where there is no plot.
        return plot == null || !(Boolean) plot.getFlag(InstabreakFlag.class);
    }

    @Override
    public void preload(Location location) {
    }

    private boolean isAddedAt(UUID player, Location location) {
        final Plot plot = this.getPlotAt(location);
        if (plot == null) return false;

        return plot.isAdded(player);
    }

    @Nullable
    private Plot getPlotAt(Location location) {
        // Yaw and pitch are zero because only the block position matters for the plot lookup.
        final com.plotsquared.core.location.Location plotLocation = com.plotsquared.core.location.Location.
                at(location.getWorld().getName(), BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()), 0F, 0F);

        final PlotArea plotArea = this.plotSquaredApi.getPlotSquared().getPlotAreaManager().getPlotArea(plotLocation);
        // A null plot area short-circuits to null; otherwise the area resolves the plot, and
        // getAccessPolicy and every caller treat a null plot as unprotected.
        return plotArea == null ? null : plotArea.getPlot(plotLocation);
    }
}
