/*
 * Central registry and query point for protection-plugin integrations. registerProvider stores an
 * integration under a normalized name after a type filter, an enabled-plugin check and a preload
 * trial at the first world's spawn. onLoad registers the Lands and WorldGuard integrations when
 * they are present and calls onLoad on each provider. onEnable, 50 ms later on the scheduler,
 * loads the remaining integrations and calls onEnable on each provider. Permission checks and
 * region lookups then go through the enabled or all providers, and region events delete or untrust
 * stored spawners inside an area.
 */
package me.selsarel.upgradeablespawners.core.integrations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.UpgradeableSpawners;
import me.selsarel.upgradeablespawners.api.events.spawner.SpawnerDeleteEvent;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.database.player.PlayerSpawners;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.database.world.WorldSpawners;
import me.selsarel.upgradeablespawners.protection.BentoBoxProtection;
import me.selsarel.upgradeablespawners.protection.GriefPreventionHook;
import me.selsarel.upgradeablespawners.core.integration.protection.region.RegionArea;
import me.selsarel.upgradeablespawners.protection.IridiumProtection;
import me.selsarel.upgradeablespawners.protection.LandsProtection;
import me.selsarel.upgradeablespawners.protection.PlotSquaredProtection;
import me.selsarel.upgradeablespawners.protection.ResidenceHook;
import me.selsarel.upgradeablespawners.protection.ProtectionAccess;
import me.selsarel.upgradeablespawners.protection.ProtectionIntegration;
import me.selsarel.upgradeablespawners.protection.ServerProtection;
import me.selsarel.upgradeablespawners.protection.SuperiorSkyblockHook;
import me.selsarel.upgradeablespawners.protection.TownyHook;
import me.selsarel.upgradeablespawners.protection.UltraRegionsHook;
import me.selsarel.upgradeablespawners.protection.WorldGuardProtection;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.spawner.chunk.ChunkData;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProtectionManager {

    /**
     * When false, canPlace, canBreak, canInteract and canPlaceMaterial return false without asking
     * any provider; the constructor sets it from its provide argument.
     */
    public static boolean enabled = false;
    public static boolean debugMode = false;
    /**
     * Every constructor call overwrites this, so getInstance returns the most recently constructed
     * manager.
     */
    private static ProtectionManager instance;

    public final Plugin plugin;
    public final @Nullable String label;
    /**
     * Keys are StringUtil.normalize of the provider name, so getProvider and isRegistered
     * normalize their argument the same way before looking it up.
     */
    private final Map<String, ProtectionIntegration> providers = new HashMap<>();
    private final boolean verboseLog;
    private final ProviderType[] enabledTypes;
    /**
     * Holds the providers whose type is SERVER; registerProvider fills it next to the main map.
     */
    private final Collection<ServerProtection> serverProviders = new ArrayList<>();
    private @Nullable LandsProtection landsProvider;

    public ProtectionManager(final @NotNull Plugin plugin, final @Nullable String label, boolean provide, boolean verbose) {
        this(plugin, false, ProviderType.values(), label, provide, verbose);
    }

    public ProtectionManager(@NotNull Plugin plugin, boolean verboseLog, @NotNull ProviderType[] types, final @Nullable String label, boolean provide, boolean verbose) {
        instance = this;
        debugMode = verbose;

        enabled = provide;
        this.plugin = plugin;
        this.verboseLog = verboseLog;
        this.enabledTypes = types;
        this.label = label;
    }

    // The claim is deleted or unclaimed: the spawners inside it are deleted, by the player who removed it.
    public void onEvent(RegionArea area) {
        // With no area owner, null is passed as the player deleting the spawners.
        PlayerSpawners player = area.owner == null ? null : UpgradeableSpawners.getInstance().getDatabase().getPlayerData(area.owner);
        getSpawnersIn(area).forEach(spawner -> spawner.delete(player, SpawnerDeleteEvent.Reason.PLAYER, false, false));
    }

    // The player lost the trust of the claim: he is untrusted from the spawners inside it that he does not own.
    public void onEventFor(RegionArea area, UUID uuid) {
        for (SpawnerImpl spawner : getSpawnersIn(area)) {
            // Owners keep their trust. A spawner is saved only when untrustPlayer returns true, so
            // spawners where nothing changed are not written.
            if (!spawner.isOwner(uuid) && spawner.untrustPlayer(uuid)) {
                spawner.save();
            }
        }
    }

    /**
     * Works in two passes: chunks that do not overlap the area are skipped whole, then each
     * spawner in an overlapping chunk is tested by its block position, since a chunk may overlap
     * the area only in part. Returns an empty list when the area's world has no spawner data.
     */
    private List<SpawnerImpl> getSpawnersIn(RegionArea area) {
        List<SpawnerImpl> spawners = new ArrayList<>();
        WorldSpawners world = UpgradeableSpawners.getInstance().getDatabase().getWorldSpawners(area.world);
        if (world == null) {
            return spawners;
        }

        for (ChunkData chunk : world.getChunks()) {
            if (!area.overlapsChunk(area.world, chunk.getX(), chunk.getZ())) {
                continue;
            }

            for (SpawnerImpl spawner : chunk.getSpawners()) {
                BlockPosition position = spawner.getPosition();
                if (area.containsBlock(area.world, position.x, position.y, position.z)) {
                    spawners.add(spawner);
                }
            }
        }

        return spawners;
    }

    public static ProtectionManager getInstance() {
        return instance;
    }

    /**
     * Checks run in this order. A provider whose type is not in enabledTypes returns true without
     * being stored. A provider whose plugin is missing returns false with a warning. An already
     * registered name throws IllegalArgumentException. If any world is loaded, preload at the
     * first world's spawn must not throw, or the result is false. Only after all of these is the
     * provider stored, and SERVER providers also go into serverProviders.
     */
    public boolean registerProvider(@NotNull ProtectionIntegration protectionIntegration) {
        boolean enabledType = false;

        for (ProviderType type : this.enabledTypes) {
            if (protectionIntegration.getProviderType() == type) {
                enabledType = true;
                break;
            }
        }

        if (!enabledType) {
            return true;
        }

        if (protectionIntegration.getPlugin() == null) {
            this.plugin.getLogger().warning("Could not add region provider: Plugin " + protectionIntegration.getName() + " is not enabled.");
            return false;
        } else if (this.isRegistered(protectionIntegration.getName())) {
            throw new IllegalArgumentException("The provider " + protectionIntegration.getName() + " is already registered.");
        }

        List<World> worlds = Bukkit.getWorlds();

        if (!worlds.isEmpty()) {
            try {
                // Any Throwable from this trial call, errors included, rejects the provider
                // instead of propagating.
                protectionIntegration.preload(worlds.get(0).getSpawnLocation());
            } catch (Throwable e) {
                this.plugin.getLogger().warning("Integration test failed. Please make sure plugin " + protectionIntegration.getPlugin().getName() + " is up to date and enabled correctly.");
                e.printStackTrace();
                return false;
            }
        }

        this.providers.put(StringUtil.normalize(protectionIntegration.getName()), protectionIntegration);
        if (protectionIntegration.getProviderType() == ProviderType.SERVER) {
            serverProviders.add((ServerProtection) protectionIntegration);
        }

        return true;
    }

    /**
     * One provider allowing the action is enough. A provider that throws is logged and counts as
     * not allowing, and with no enabled providers the answer is false. canBreak, canInteract and
     * canPlaceMaterial follow the same rule.
     */
    public boolean canPlace(@NotNull Player player, @NotNull Block block) {
        if (!enabled) {
            return false;
        }

        for (ProtectionIntegration protectionIntegration : getEnabledProviders()) {
            try {
                if (protectionIntegration.canPlace(player, block)) {
                    return true;
                }
            } catch (Throwable e) {
                this.logProviderError(e, protectionIntegration);
            }
        }

        return false;
    }

    public boolean canBreak(@NotNull Player player, @NotNull Block block) {
        if (!enabled) {
            return false;
        }

        for (ProtectionIntegration protectionIntegration : getEnabledProviders()) {
            try {
                if (protectionIntegration.canBreak(player, block)) {
                    return true;
                }
            } catch (Throwable e) {
                this.logProviderError(e, protectionIntegration);
            }
        }

        return false;
    }

    public boolean canInteract(@NotNull Player player, @NotNull Block block) {
        if (!enabled) {
            return false;
        }

        for (ProtectionIntegration protectionIntegration : getEnabledProviders()) {
            try {
                if (protectionIntegration.canInteract(player, block)) {
                    return true;
                }
            } catch (Throwable e) {
                this.logProviderError(e, protectionIntegration);
            }
        }

        return false;
    }

    public boolean canPlaceMaterial(@NotNull Player player, @NotNull Location location, @NotNull Material material) {
        if (!enabled) {
            return false;
        }

        for (ProtectionIntegration protectionIntegration : getEnabledProviders()) {
            try {
                if (protectionIntegration.canUse(player, location, material)) {
                    return true;
                }
            } catch (Throwable e) {
                this.logProviderError(e, protectionIntegration);
            }
        }

        return false;
    }

    public LandsProtection getLandsProvider() {
        return landsProvider;
    }

    /**
     * In this base class this is the same view as getProviders; a subclass that narrows it changes
     * every method that asks for enabled providers.
     */
    public Collection<ProtectionIntegration> getEnabledProviders() {
        return providers.values();
    }

    public @Nullable ProtectionIntegration getProvider(@NotNull String name) {
        return providers.get(StringUtil.normalize(name));
    }

    public Collection<ProtectionIntegration> getProviders() {
        return providers.values();
    }

    /**
     * Returns the first non-null policy from a provider that is enabled in the location's world
     * and accepted by the predicate. When several providers cover the location, the HashMap's
     * iteration order decides which one comes first.
     */
    public @Nullable ProtectionAccess findRegion(@NotNull final Location location, final boolean onlyEnabled, @NotNull Predicate<ProtectionIntegration> predicate) {
        for (ProtectionIntegration provider : onlyEnabled ? getEnabledProviders() : getProviders()) {
            if (provider.isEnabledIn(location.getWorld()) && predicate.test(provider)) {
                ProtectionAccess policy = provider.getAccessPolicy(location);

                if (policy == null) {
                    continue;
                }

                return policy;
            }
        }

        return null;
    }

    /**
     * Uses the same filter as findRegion but collects every non-null policy keyed by its provider,
     * so an empty map means no matching provider has a region here. Unlike the permission checks,
     * provider exceptions are not caught.
     */
    public Map<ProtectionIntegration, ProtectionAccess> getRegions(@NotNull final Location location, final boolean onlyEnabled, @NotNull Predicate<ProtectionIntegration> predicate) {
        Map<ProtectionIntegration, ProtectionAccess> regions = new HashMap<>();

        for (ProtectionIntegration provider : onlyEnabled ? getEnabledProviders() : getProviders()) {
            if (provider.isEnabledIn(location.getWorld()) && predicate.test(provider)) {
                ProtectionAccess policy = provider.getAccessPolicy(location);

                if (policy == null) {
                    continue;
                }

                regions.put(provider, policy);
            }
        }

        return regions;
    }

    public Collection<ServerProtection> getServerProviders() {
        return serverProviders;
    }

    public boolean isRegistered(@NotNull String name) {
        return this.providers.containsKey(StringUtil.normalize(name));
    }

    public abstract void registerDefault(@NotNull final Plugin plugin);

    /**
     * Returns true as soon as any enabled provider reports the target as owner at the location.
     */
    public boolean canBuild(@NotNull final UUID target, @NotNull final Location location) {
        for (ProtectionIntegration integration : getEnabledProviders()) {
            if (integration.isOwner(target, location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks all providers, not only the enabled ones.
     */
    public boolean isInRegion(@NotNull final Location location) {
        return isProtected(location, false);
    }

    public boolean isProtected(@NotNull final Location location, final boolean onlyEnabled) {
        for (ProtectionIntegration integration : onlyEnabled ? getEnabledProviders() : getProviders()) {
            if (integration.hasProtection(location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks isInProtectedArea rather than hasProtection, over all providers.
     */
    public boolean isInAnyRegion(@NotNull final Location location) {
        for (ProtectionIntegration integration : getProviders()) {
            if (integration.isInProtectedArea(location)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Has three outcomes. It returns defaultResult when no providers are queried or none returns a
     * policy here, true when any policy trusts the UUID, and false when at least one policy
     * existed and none trusted. Example: one provider with no region plus one whose region does
     * not trust the UUID gives false; if neither has a region, the result is defaultResult.
     */
    public boolean isTrustedAt(final UUID uuid, @NotNull final Location location, final boolean defaultResult, final boolean onlyEnabled) {
        Collection<ProtectionIntegration> providers = onlyEnabled ? getEnabledProviders() : getProviders();
        if (providers.isEmpty()) {
            return defaultResult;
        }

        boolean someTests = false;
        for (ProtectionIntegration integration : providers) {
            try {
                ProtectionAccess access = integration.getAccessPolicy(location);

                if (access == null) {
                    continue;
                }

                // Set before isTrusted is called, so a provider that throws inside isTrusted still
                // counts as tested, while one that throws inside getAccessPolicy does not.
                someTests = true;
                if (!access.isTrusted(uuid)) {
                    continue;
                }

                return true;
            } catch (Throwable e) {
                this.logProviderError(e, integration);
            }
        }

        return !someTests ? defaultResult : false;
    }

    /**
     * Follows the same three-way rule as isTrustedAt but asks each policy canPickup instead of
     * isTrusted.
     */
    public boolean canAccess(final UUID uuid, @NotNull final Location location, final boolean defaultResult, final boolean onlyEnabled) {
        Collection<ProtectionIntegration> providers = onlyEnabled ? getEnabledProviders() : getProviders();

        if (providers.isEmpty()) {
            return defaultResult;
        }

        boolean someTests = false;
        for (ProtectionIntegration integration : providers) {
            try {
                ProtectionAccess access = integration.getAccessPolicy(location);

                if (access == null) {
                    continue;
                }

                someTests = true;
                if (!access.canPickup(uuid)) {
                    continue;
                }

                return true;
            } catch (Throwable e) {
                this.logProviderError(e, integration);
            }
        }

        return !someTests ? defaultResult : false;
    }

    public void onEnable() {
        // Deferred by 50 ms through the scheduler. loadIntegrations runs first so that the
        // providers it registers also receive onEnable.
        UpgradeableSpawnersCore.getScheduler().runTaskLater(() -> {
            this.loadIntegrations();

            this.getProviders().forEach((provider) -> {
                try {
                    provider.onEnable();
                } catch (Throwable e) {
                    this.plugin.getLogger().warning("Failed to execute delay enable task for provider: " + provider.getName());
                    e.printStackTrace();
                    // Returning from the lambda skips only this provider's success log; the
                    // remaining providers are still enabled.
                    return;
                }

                // With verboseLog on, only member-supporting providers are logged; with it off,
                // every provider that enabled without error is logged.
                if (!this.verboseLog || provider.supportsMembers()) {
                    this.plugin
                            .getLogger()
                            .info("Successfully added region provider: " + provider.getName() + " Type: " + provider.getProviderType());
                }
            });
        }, 50L, TimeUnit.MILLISECONDS);
    }

    public void onLoad() {
        // Skipped when this manager's own plugin is the one named Lands.
        if ((Bukkit.getPluginManager().getPlugin("Lands") != null) && (!this.plugin.getName().equals("Lands"))) {
            registerDefault(plugin);
            // Cast to LandsProtection; stays null if nothing is registered under that name.
            landsProvider = (LandsProtection) getProvider("lands");
        }

        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            new WorldGuardProtection("WorldGuard");
        }

        // Only providers already in the registry at this point get onLoad; those registered later
        // by loadIntegrations get only onEnable. A failure is logged for that provider and does
        // not stop the others.
        this.getProviders().forEach((provider) -> {
            try {
                provider.onLoad();
            } catch (Throwable e) {
                this.plugin.getLogger().warning("Failed to load provider for region checks: " + provider.getName());
                e.printStackTrace();
            }

        });
    }

    protected abstract void initSubIntegrations();

    private void loadIntegrations() {
        PluginManager pluginManager = Bukkit.getPluginManager();

        // A name is skipped when its plugin is not enabled or a provider with that name is already
        // registered, so names handled in onLoad are not created twice.
        for (String name : new String[]{
                "GriefPrevention",
                "GriefPrevention",
                "Towny",
                "SuperiorSkyblock2",
                "BentoBox",
                "Residence",
                "WorldGuard",
                "IridiumSkyblock",
                "UltraRegions",
                "PlotSquared",
                "ProtectionStones"
        }) {
            try {
                if (!pluginManager.isPluginEnabled(name) || isRegistered(name)) {
                    continue;
                }

                switch (name) {
                    case "GriefPrevention":
                        new GriefPreventionHook(name);
                        break;
                    case "Towny":
                        new TownyHook(name);
                        break;
                    case "Residence":
                        new ResidenceHook(name);
                        break;
                    // Recognised name for which no integration object is created.
                    case "ProtectionStones":
                        break;
                    case "SuperiorSkyblock2":
                        new SuperiorSkyblockHook(name);
                        break;
                    case "BentoBox":
                        new BentoBoxProtection(name);
                        break;
                    case "WorldGuard":
                        new WorldGuardProtection(name);
                        break;
                    case "IridiumSkyblock":
                        new IridiumProtection(name);
                        break;
                    case "UltraRegions":
                        new UltraRegionsHook(name);
                        break;
                    case "PlotSquared":
                        new PlotSquaredProtection(name);
                        break;
                    default:
                        // Thrown for a listed name that has no case; the catch just below logs it
                        // like any other failure.
                        throw new IllegalArgumentException("Plugin " + name + " is not a valid integration.");
                }
            } catch (Throwable e) {
                this.plugin.getLogger().warning("Failed to initialize 3rd party integration: " + name);
                e.printStackTrace();
            }

            try {
                // Runs once for each name in the list, whether or not that name's integration was
                // created.
                initSubIntegrations();
            } catch (Throwable e) {
                this.plugin.getLogger().warning("Failed to run 3rd party sub init.");
                e.printStackTrace();
            }

        }
    }

    private void logProviderError(Throwable e, ProtectionIntegration integration) {
        this.plugin.getLogger().warning("Failed to access integration check. Is plugin " + integration.getName() + " outdated?");
        e.printStackTrace();
    }

    /**
     * registerProvider compares these against enabledTypes. SERVER providers are also tracked in
     * serverProviders and are left out by CreationCheck.
     */
    public enum ProviderType {
        CLAIMING, SERVER, SKYBLOCK
    }
}
