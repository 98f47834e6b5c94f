// Stand-in host (Bukkit server): the protection plug-ins it can install, and the lines that make their claims and fire the Lands events.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.grid.GridManagerImpl;
import com.bgsoftware.superiorskyblock.island.IslandImpl;
import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.managers.TeamManager;
import com.iridium.iridiumteams.Rank;
import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.WorldCoord;
import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.world.DefaultPlotAreaManager;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import me.TechsCode.UltraRegions.UltraRegions;
import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandBanPlayerEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.PlayerLeaveLandEvent;
import me.selsarel.lands.api.land.Land;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.database.objects.Island;

/**
 * {@code claim <plug-in> <owner> <x1> <z1> <x2> <z2> [trusted player ...]} makes the plug-in's own kind of claim over
 * those block columns of the first world, kept in the plug-in stand-in's state. A land is named after its owner (a
 * second claim adds its chunks); the lines {@code lands untrust|leave|ban <land> <player>},
 * {@code lands unclaim <land> <chunk x> <chunk z>} and {@code lands delete <land>} fire the Lands event, then do it.
 */
final class StandInClaims {

    /**
     * The protection plug-ins that an {@code install <name>} line at the start of the input installs.
     */
    static final Map<String, Supplier<JavaPlugin>> PLUGINS = Map.ofEntries(
            Map.entry("Lands", () -> new JavaPlugin() {
            }),
            Map.entry("WorldGuard", WorldGuardPlugin::new),
            Map.entry("GriefPrevention", GriefPrevention::new),
            Map.entry("Towny", () -> new JavaPlugin() {
            }),
            Map.entry("Residence", Residence::new),
            Map.entry("BentoBox", BentoBox::new),
            Map.entry("SuperiorSkyblock2", () -> new JavaPlugin() {
            }),
            Map.entry("IridiumSkyblock", IridiumSkyblock::new),
            Map.entry("UltraRegions", UltraRegions::new),
            Map.entry("PlotSquared", () -> new JavaPlugin() {
            }),
            Map.entry("ChestProtect", () -> new JavaPlugin() {
            }));

    private static final AtomicInteger ids = new AtomicInteger();

    private StandInClaims() {
    }

    static void claim(@NotNull String[] args) {
        if (args.length < 7) {
            out("Usage: claim <plug-in> <owner> <x1> <z1> <x2> <z2> [trusted player ...]");
            return;
        }
        String name = args[1];
        if (!PLUGINS.containsKey(name) || Bukkit.getPluginManager().getPlugin(name) == null) {
            out("No installed stand-in of the protection plug-in " + name);
            return;
        }
        StandInServer server = StandInServer.get();
        World world = server.getWorlds().get(0);
        String ownerName = args[2];
        UUID owner = server.knownPlayer(ownerName).getUniqueId();
        int minX = Math.min(Integer.parseInt(args[3]), Integer.parseInt(args[5]));
        int minZ = Math.min(Integer.parseInt(args[4]), Integer.parseInt(args[6]));
        int maxX = Math.max(Integer.parseInt(args[3]), Integer.parseInt(args[5]));
        int maxZ = Math.max(Integer.parseInt(args[4]), Integer.parseInt(args[6]));
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight() - 1;
        List<String> trustedNames = List.of(args).subList(7, args.length);
        List<UUID> trusted = new ArrayList<>();
        trustedNames.forEach(player -> trusted.add(server.knownPlayer(player).getUniqueId()));

        switch (name) {
            case "Lands" -> {
                LandsIntegration lands = LandsIntegration.of(Bukkit.getPluginManager().getPlugin(name));
                Land land = lands.getLandByName(ownerName);
                if (land == null) {
                    land = new Land(ownerName, owner);
                    lands.addLand(land);
                }
                for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
                    for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                        land.claimChunk(world, chunkX, chunkZ);
                    }
                }
                trusted.forEach(land.getDefaultArea()::trustPlayer);
            }
            case "WorldGuard" -> {
                ProtectedCuboidRegion region = new ProtectedCuboidRegion(ownerName + "-" + ids.incrementAndGet(), BlockVector3.at(minX, minY, minZ), BlockVector3.at(maxX, maxY, maxZ));
                region.getOwners().addPlayer(owner);
                trusted.forEach(region.getMembers()::addPlayer);
                WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world)).addRegion(region);
            }
            case "GriefPrevention" -> {
                Claim claim = new Claim(world.getName(), minX, minZ, maxX, maxZ, owner);
                trusted.forEach(player -> claim.setPermission(player, ClaimPermission.Build));
                GriefPrevention.instance.dataStore.addClaim(claim);
            }
            case "Towny" -> {
                Town town = new Town(ownerName, new Resident(owner, ownerName));
                trustedNames.forEach(player -> town.addResident(new Resident(server.knownPlayer(player).getUniqueId(), player)));
                for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
                    for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                        TownyUniverse.getInstance().addTownBlock(new TownBlock(new WorldCoord(world.getName(), chunkX, chunkZ), town));
                    }
                }
            }
            case "Residence" -> {
                ClaimedResidence residence = new ClaimedResidence(world.getName(), minX, minY, minZ, maxX, maxY, maxZ, owner);
                trusted.forEach(residence.getPermissions()::trustPlayer);
                Residence.getInstance().getResidenceManager().addResidence(residence);
            }
            case "BentoBox" -> {
                BentoBox bentoBox = BentoBox.getInstance();
                Island island = new Island(world, owner, minX, minZ, maxX, maxZ);
                trusted.forEach(island::trustPlayer);
                bentoBox.getIWM().addWorld(world);
                bentoBox.getIslands().addIsland(island);
            }
            case "SuperiorSkyblock2" -> {
                IslandImpl island = new IslandImpl(SuperiorSkyblockAPI.getPlayer(owner), new Location(world, minX, minY, minZ), new Location(world, maxX, maxY, maxZ));
                trusted.forEach(player -> island.addMember(SuperiorSkyblockAPI.getPlayer(player)));
                ((GridManagerImpl) SuperiorSkyblockAPI.getGrid()).addIsland(island);
            }
            case "IridiumSkyblock" -> {
                int id = ids.incrementAndGet();
                TeamManager teams = IridiumSkyblock.getInstance().getTeamManager();
                teams.addIsland(new com.iridium.iridiumskyblock.database.Island(id, world.getName(), minX, minZ, maxX, maxZ));
                teams.getUser(owner).setTeamID(id);
                teams.getUser(owner).setUserRank(Rank.OWNER.getId());
                trusted.forEach(player -> {
                    teams.getUser(player).setTeamID(id);
                    teams.getUser(player).setUserRank(Rank.MEMBER.getId());
                });
            }
            case "UltraRegions" -> {
                // the hook knows a region's player by the region's UUID: the owner's; trusted players are not kept
                ManagedWorld managed = UltraRegions.getAPI().getWorlds().find(world).orElseGet(() -> {
                    ManagedWorld added = new ManagedWorld(world.getName());
                    UltraRegions.getAPI().getWorlds().add(added);
                    return added;
                });
                managed.addRegion(new Region(owner, new XYZ(minX, minY, minZ), new XYZ(maxX, maxY, maxZ)));
            }
            case "PlotSquared" -> {
                // the world becomes a plot world: outside its plots is road
                DefaultPlotAreaManager areas = (DefaultPlotAreaManager) PlotSquared.get().getPlotAreaManager();
                PlotArea area = areas.hasPlotArea(world.getName())
                        ? areas.getPlotArea(com.plotsquared.core.location.Location.at(world.getName(), BlockVector3.at(minX, minY, minZ), 0, 0))
                        : new PlotArea(world.getName());
                Plot plot = new Plot(owner, minX, minZ, maxX, maxZ);
                trusted.forEach(plot::addTrusted);
                area.addPlot(plot);
                areas.addPlotArea(area);
            }
            default -> {
                // ChestProtect protects blocks: each block there that is not air
                for (int x = minX; x <= maxX; x++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        for (int y = minY; y <= maxY; y++) {
                            Block block = world.getBlockAt(x, y, z);
                            if (block.getType() != Material.AIR) {
                                BlockProtection protection = new BlockProtection(block.getLocation(), owner);
                                trusted.forEach(protection::trustPlayer);
                                ChestProtectAPI.getInstance().addBlockProtection(protection);
                            }
                        }
                    }
                }
            }
        }
        out(name + " claim of " + ownerName + " from " + minX + " " + minZ + " to " + maxX + " " + maxZ + " trusting " + trustedNames);
    }

    static void lands(@NotNull String[] args) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("Lands");
        boolean player = args.length == 4 && List.of("untrust", "leave", "ban").contains(args[1]);
        if (plugin == null || !(player || (args.length == 5 && args[1].equals("unclaim")) || (args.length == 3 && args[1].equals("delete")))) {
            out(plugin == null ? "Lands is not installed" : "Usage: lands untrust|leave|ban <land> <player>, lands unclaim <land> <chunk x> <chunk z>, lands delete <land>");
            return;
        }
        LandsIntegration lands = LandsIntegration.of(plugin);
        Land land = lands.getLandByName(args[2]);
        if (land == null) {
            out("No land " + args[2]);
            return;
        }
        UUID owner = land.getDefaultArea().getOwnerUID();
        UUID target = player ? StandInServer.get().knownPlayer(args[3]).getUniqueId() : null;
        World world = Bukkit.getWorlds().get(0);
        switch (args[1]) {
            case "untrust" -> Bukkit.getPluginManager().callEvent(new LandUntrustPlayerEvent(land, null, owner, target));
            case "leave" -> Bukkit.getPluginManager().callEvent(new PlayerLeaveLandEvent(land, null, target));
            case "ban" -> Bukkit.getPluginManager().callEvent(new LandBanPlayerEvent(land, null, owner, target));
            case "unclaim" -> {
                int chunkX = Integer.parseInt(args[3]);
                int chunkZ = Integer.parseInt(args[4]);
                Bukkit.getPluginManager().callEvent(new ChunkDeleteEvent(land, world, chunkX, chunkZ, owner, ChunkDeleteEvent.UnclaimType.DEFAULT));
                land.unclaimChunk(world, chunkX, chunkZ);
            }
            default -> {
                Bukkit.getPluginManager().callEvent(new LandDeleteEvent(land, owner));
                lands.removeLand(land);
            }
        }
        if (player) {
            land.getDefaultArea().untrustPlayer(target);
        }
        out("Lands: " + String.join(" ", List.of(args).subList(1, args.length)) + " done");
    }

    private static void out(String line) {
        StandInServer.out().println(line);
    }
}
