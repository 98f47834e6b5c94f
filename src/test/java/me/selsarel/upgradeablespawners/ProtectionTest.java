package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.grid.GridManagerImpl;
import com.bgsoftware.superiorskyblock.island.IslandImpl;
import com.iridium.iridiumskyblock.IridiumSkyblock;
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import me.TechsCode.UltraRegions.UltraRegions;
import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.land.Land;
import me.selsarel.upgradeablespawners.core.integrations.RegionManager2;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.protection.ProtectionAccess;
import me.selsarel.upgradeablespawners.util.SpawnerItems;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.StandInWorld;
import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.database.objects.Island;

/**
 * One start (in this JVM) with every hooked plug-in's stand-in installed: Olga owns a Lands land (chunks 0,0 and 1,0)
 * that trusts Mike; Vic is trusted nowhere; each other plug-in has one claim of Olga's far away. Each test checks
 * its part of the output; only-land is on.
 */
class ProtectionTest {

    @TempDir
    static Path folder;
    static String output;
    static UUID olga;
    static UUID mike;
    static UUID vic;
    static Land land;

    @BeforeAll
    static void start() throws IOException {
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.toString());
        Path config = folder.resolve("UpgradeableSpawners/config.yml");
        Files.createDirectories(config.getParent());
        try (InputStream in = ProtectionTest.class.getClassLoader().getResourceAsStream("config.yml")) {
            Files.writeString(config, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("only-land: false", "only-land: true"));
        }
        output = Host.runHere(ProtectionTest::install,
                "join Olga", "join Mike", "join Vic",
                "perm Olga uspawners.spawners.10", "perm Mike uspawners.spawners.10", "perm Vic uspawners.spawners.10",
                // the players' data loads off the server's threads, then on a tick
                (Runnable) () -> sleep(2000), "tick 2",
                // placing
                give("Vic"), "Vic: place 2 64 2", "block 2 64 2",
                give("Mike"), "Mike: place 3 64 3", "tick 5", "block 3 64 3",
                "Vic: place 100 64 100", "block 100 64 100",
                "perm Vic uspawners.bypass.only-land", "Vic: place 101 64 100", "tick 5", "block 101 64 100",
                // managing
                give("Olga"), "Olga: place 5 64 5", "tick 5",
                "Vic: rightclick 5 64 5", "Mike: leftclick 5 64 5", "Mike: rightclick 5 64 5",
                // the owner-only toggle that lists the claim's members among the spawner's members
                "tick 2", (Runnable) () -> sleep(300), "Mike: click 20", "tick 2", (Runnable) () -> sleep(300), "Mike: click 4", "show Mike", "Mike: close",
                "Olga: rightclick 5 64 5", "tick 2", (Runnable) () -> sleep(300), "Olga: click 20", "tick 2", (Runnable) () -> sleep(300), "Olga: click 4", "tick 2", "Olga: close",
                "Olga: rightclick 5 64 5", "tick 2", (Runnable) () -> sleep(300), "Olga: click 20", "tick 2", (Runnable) () -> sleep(300), "show Olga", "Olga: close",
                // untrust, then delete
                "Olga: place 20 64 5", "tick 5", (Runnable) () -> spawnerAt(20).trustPlayer(mike),
                // a ChestProtect protection on the block shares its trust with the spawner
                (Runnable) () -> {
                    BlockProtection protection = new BlockProtection(new Location(Bukkit.getWorld("world"), 20, 64, 5), olga);
                    protection.trustPlayer(vic);
                    ChestProtectAPI.getInstance().addBlockProtection(protection);
                    StandInServer.out().println("chestprotect Vic trusted=" + spawnerAt(20).isTrusted(vic));
                },
                (Runnable) () -> Bukkit.getPluginManager().callEvent(new LandUntrustPlayerEvent(land, null, olga, mike)),
                (Runnable) () -> StandInServer.out().println("after untrust Mike trusted=" + spawnerAt(20).isTrusted(mike)),
                (Runnable) () -> Bukkit.getPluginManager().callEvent(new ChunkDeleteEvent(land, Bukkit.getWorld("world"), 0, 0, olga, ChunkDeleteEvent.UnclaimType.DEFAULT)),
                "tick 5", (Runnable) () -> StandInServer.out().println("after unclaim chunk 0 0 spawner=" + spawnerAt(3) + " chunk 1 0=" + (spawnerAt(20) != null)),
                (Runnable) () -> Bukkit.getPluginManager().callEvent(new LandDeleteEvent(land, olga)), "tick 5",
                (Runnable) () -> StandInServer.out().println("after delete spawner=" + spawnerAt(20) + " outside=" + (spawnerAt(101) != null)),
                "block 20 64 5",
                // the hooks
                "Olga: move 405 64 5", (Runnable) ProtectionTest::checkHooks);
    }

    @Test
    void placingInAClaimNeedsItsTrustAndOnlyLandNeedsAClaim() {
        assertTrue(output.contains("[Vic] [UpgradeableSpawners] You are not trusted here."), output);
        assertTrue(output.contains("block 2 64 2: AIR"), output);
        assertTrue(output.contains("block 3 64 3: SPAWNER"), output);
        assertTrue(output.contains("[Vic] [UpgradeableSpawners] You can only place spawners in your land. Create one with /lands claim."), output);
        assertTrue(output.contains("block 100 64 100: AIR"), output);
        assertTrue(output.contains("block 101 64 100: SPAWNER"), output);
    }

    @Test
    void claimMembersMayEditButNotBreakSpawnersInTheirClaim() {
        assertTrue(output.contains("[Vic] [UpgradeableSpawners] This spawner belongs to Olga. You cannot upgrade it."), output);
        assertTrue(output.contains("[Mike] [UpgradeableSpawners] This spawner belongs to Olga. You cannot break it."), output);
        assertTrue(!output.contains("[Mike] [UpgradeableSpawners] This spawner belongs to Olga. You cannot upgrade it."), output);
    }

    @Test
    void onlyTheOwnerTogglesThatTheClaimMembersAreListedAsMembers() {
        assertTrue(output.contains("slot 4: GRASS_BLOCK x1 name=\"Only Olga can do this\""), output);
        assertTrue(output.contains("slot 10: PLAYER_HEAD x1 name=\"Mike\" lore=[\"Role: Member\", \"Region member\"]"), output);
    }

    @Test
    void untrustingInAClaimUntrustsAndDeletingItDeletesTheSpawnersInside() {
        assertTrue(output.contains("after untrust Mike trusted=false"), output);
        assertTrue(output.contains("after unclaim chunk 0 0 spawner=null chunk 1 0=true"), output);
        assertTrue(output.contains("after delete spawner=null outside=true"), output);
    }

    @Test
    void aChestProtectProtectionSharesItsTrustWithTheSpawner() {
        assertTrue(output.contains("chestprotect Vic trusted=true"), output);
    }

    @Test
    void everyHookIsRegisteredAndAnswersTheTrustCheck() {
        for (String name : new String[]{"Lands", "GriefPrevention", "Towny", "Residence", "WorldGuard", "BentoBox", "SuperiorSkyblock2", "IridiumSkyblock", "UltraRegions", "PlotSquared"}) {
            assertTrue(output.contains("Successfully added region provider: " + name + " Type: "), name + "\n" + output);
            assertTrue(output.contains("trust " + name + " Olga=true Vic=false"), name + "\n" + output);
        }
    }

    private static void install(StandInServer server) {
        World world = server.getWorld("world");
        StandInWorld plots = new StandInWorld("plots");
        server.addWorld(plots);
        olga = server.knownPlayer("Olga").getUniqueId();
        mike = server.knownPlayer("Mike").getUniqueId();
        vic = server.knownPlayer("Vic").getUniqueId();

        JavaPlugin lands = server.getPluginManager().install("Lands", new JavaPlugin() {
        });
        land = new Land("home", olga);
        land.claimChunk(world, 0, 0);
        land.claimChunk(world, 1, 0);
        land.getDefaultArea().trustPlayer(mike);
        LandsIntegration.of(lands).addLand(land);

        server.getPluginManager().install("GriefPrevention", new GriefPrevention()).dataStore.addClaim(new Claim("world", 200, 0, 210, 10, olga));
        server.getPluginManager().install("Towny", new JavaPlugin() {
        });
        TownyUniverse.getInstance().addTownBlock(new TownBlock(new WorldCoord("world", 20, 0), new Town("town", new Resident(olga, "Olga"))));
        server.getPluginManager().install("Residence", new Residence()).getResidenceManager().addResidence(new ClaimedResidence("world", 400, 0, 0, 410, 255, 10, olga));
        ProtectedCuboidRegion region = new ProtectedCuboidRegion("wg", BlockVector3.at(500, 0, 0), BlockVector3.at(510, 255, 10));
        region.getOwners().addPlayer(olga);
        server.getPluginManager().install("WorldGuard", new WorldGuardPlugin());
        WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world)).addRegion(region);
        BentoBox bentoBox = server.getPluginManager().install("BentoBox", new BentoBox());
        bentoBox.getIWM().addWorld(world);
        bentoBox.getIslands().addIsland(new Island(world, olga, 600, 0, 650, 50));
        server.getPluginManager().install("SuperiorSkyblock2", new JavaPlugin() {
        });
        ((GridManagerImpl) SuperiorSkyblockAPI.getGrid()).addIsland(new IslandImpl(SuperiorSkyblockAPI.getPlayer(olga), new Location(world, 700, 0, 0), new Location(world, 750, 255, 50)));
        IridiumSkyblock iridium = server.getPluginManager().install("IridiumSkyblock", new IridiumSkyblock());
        iridium.getTeamManager().addIsland(new com.iridium.iridiumskyblock.database.Island(1, "world", 800, 0, 850, 50));
        iridium.getTeamManager().getUser(olga).setTeamID(1);
        UltraRegions ultraRegions = server.getPluginManager().install("UltraRegions", new UltraRegions());
        ManagedWorld managed = new ManagedWorld("world");
        managed.addRegion(new Region(UUID.randomUUID(), new XYZ(-10000, 0, -10000), new XYZ(10000, 255, 10000)));
        managed.addRegion(new Region(olga, new XYZ(900, 0, 0), new XYZ(950, 255, 50)));
        ultraRegions.getWorlds().add(managed);
        server.getPluginManager().install("PlotSquared", new JavaPlugin() {
        });
        server.getPluginManager().install("ChestProtect", new JavaPlugin() {
        });
        PlotArea plotArea = new PlotArea("plots");
        plotArea.addPlot(new Plot(olga, 0, 0, 30, 30));
        ((DefaultPlotAreaManager) PlotSquared.get().getPlotAreaManager()).addPlotArea(plotArea);
    }

    private static void checkHooks() {
        World world = Bukkit.getWorld("world");
        Object[][] checks = {{"Lands", 5}, {"GriefPrevention", 205}, {"Towny", 325}, {"Residence", 405}, {"WorldGuard", 505},
                {"BentoBox", 605}, {"SuperiorSkyblock2", 705}, {"IridiumSkyblock", 805}, {"UltraRegions", 905}, {"PlotSquared", 5}};
        for (Object[] check : checks) {
            Location location = new Location(check[0].equals("PlotSquared") ? Bukkit.getWorld("plots") : world, (int) check[1], 64, 5);
            ProtectionAccess access = RegionManager2.getInstance().getProvider((String) check[0]).getAccessPolicy(location);
            StandInServer.out().println("trust " + check[0] + " Olga=" + access.isTrusted(olga) + " Vic=" + access.isTrusted(vic));
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static SpawnerImpl spawnerAt(int x) {
        return UpgradeableSpawners.getInstance().getDatabase().getSpawner(new Location(Bukkit.getWorld("world"), x, 64, x == 101 ? 100 : x == 3 ? 3 : 5));
    }

    // puts 3 spawner items of the player into the held slot
    private static Runnable give(String name) {
        return () -> {
            UUID uuid = Bukkit.getPlayerExact(name).getUniqueId();
            ItemStack item = SpawnerItems.createSpawnerItem(uuid.toString(), name, UpgradeableSpawners.getInstance().getEntityConfiguration().getDefaultType(),
                    new ArrayList<>(), UpgradeableSpawners.getInstance().getConfiguration().getDefaultLevels(), 0, 0L);
            item.setAmount(3);
            Bukkit.getPlayerExact(name).getInventory().setItem(0, item);
        };
    }
}
