package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.chestprotect.api.ChestProtectAPI;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.integration.protection.block.RoleProvider;
import me.selsarel.upgradeablespawners.core.integration.protection.region.RegionArea;
import me.selsarel.upgradeablespawners.core.integrations.ProtectionManager;
import me.selsarel.upgradeablespawners.protection.ProtectionAccess;
import me.selsarel.upgradeablespawners.protection.ProtectionIntegration;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.StandInWorld;

/**
 * One start (in this JVM) with every hooked plug-in's stand-in installed by the lines: Olga owns a Lands land (chunks
 * 0,0 and 1,0) that trusts Mike; Vic is trusted nowhere; each other plug-in has one claim of Olga's further east
 * (the SuperiorSkyblock2 island has Mike as member).
 * Each test checks its part of the output; only-land is on.
 */
class ProtectionTest {

    /**
     * The order must match xs in checkHooks. Index i pairs each plug-in with the x of its claim.
     */
    private static final String[] PLUGINS = {"Lands", "GriefPrevention", "Towny", "Residence", "WorldGuard", "BentoBox",
            "SuperiorSkyblock2", "IridiumSkyblock", "UltraRegions", "PlotSquared"};

    @TempDir
    static Path folder;
    static String output;

    @BeforeAll
    static void start() throws IOException {
        // Set before the run, so the server's plugins folder is the temp folder. That is why the
        // path below has no "plugins/" part.
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.toString());
        Path config = folder.resolve("UpgradeableSpawners/config.yml");
        Files.createDirectories(config.getParent());
        try (InputStream in = ProtectionTest.class.getClassLoader().getResourceAsStream("config.yml")) {
            // If "only-land: false" is missing from the resource, the file is written unchanged
            // and the only-land checks fail.
            Files.writeString(config, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("only-land: false", "only-land: true"));
        }
        // Runs in this JVM, so the Runnables can call Bukkit directly. Vic is moved to 405 64 5,
        // inside the Residence claim, before the first checkHooks, and checkHooks runs again after
        // he quits.
        output = Host.runHere(null,
                "install Lands", "install GriefPrevention", "install Towny", "install Residence", "install WorldGuard", "install BentoBox",
                "install SuperiorSkyblock2", "install IridiumSkyblock", "install UltraRegions", "install PlotSquared", "install ChestProtect",
                "join Olga", "join Mike", "join Vic", "perm Olga uspawners.members.5",
                // the players' data loads off the server's threads, then on a tick
                "wait 2000", "tick 2", "claim Lands Olga 0 0 31 15 Mike",
                "perm Olga uspawners.spawners.10", "perm Mike uspawners.spawners.10", "perm Vic uspawners.spawners.10",
                "give Olga EMERALD 64", "give Mike EMERALD 64", "give Vic EMERALD 64", "Olga: /uspawners get 3 confirm",
                "Mike: /uspawners get 3 confirm", "Vic: /uspawners get 3 confirm", "hold Olga 1", "hold Mike 1", "hold Vic 1",
                // placing
                "Vic: place 2 64 2", "block 2 64 2", "Mike: place 3 64 3", "tick 5", "block 3 64 3",
                "Vic: place 100 64 100", "block 100 64 100",
                "perm Vic uspawners.bypass.only-land", "Vic: place 101 64 100", "tick 5", "block 101 64 100",
                // managing
                "Olga: place 5 64 5", "tick 5", "Vic: rightclick 5 64 5", "Mike: leftclick 5 64 5", "Mike: rightclick 5 64 5",
                // the owner-only toggle that lists the claim's members among the spawner's members
                "tick 2", "wait 300", "Mike: click 20", "tick 2", "wait 300", "Mike: click 4", "show Mike", "Mike: close",
                "Olga: rightclick 5 64 5", "tick 2", "wait 300", "Olga: click 20", "tick 2", "wait 300", "Olga: click 4", "tick 2", "Olga: close",
                "Olga: rightclick 5 64 5", "tick 2", "wait 300", "Olga: click 20", "tick 2", "wait 300", "show Olga", "Olga: close",
                // Olga trusts Mike with the spawner at 20 64 5
                "Olga: place 20 64 5", "tick 5", "Olga: rightclick 20 64 5", "tick 2", "wait 300", "Olga: click 20", "tick 2", "wait 300",
                "Olga: click 2", "tick 2", "Olga: chat Mike", "tick 5", "wait 300", "show Olga", "Olga: close",
                // a ChestProtect protection on the block shares its trust with the spawner
                "Vic: rightclick 20 64 5", "claim ChestProtect Olga 20 5 20 5 Vic", "Vic: rightclick 20 64 5", "tick 2", "show Vic", "Vic: close",
                // untrust, then delete
                "lands untrust Olga Mike", "Olga: rightclick 20 64 5", "tick 2", "wait 300", "Olga: click 20", "tick 2", "wait 300", "show Olga", "Olga: close",
                "lands unclaim Olga 0 0", "tick 5", "Olga: /uspawners list", "tick 2", "wait 300", "show Olga", "Olga: close",
                "lands delete Olga", "tick 5", "Olga: /uspawners list", "tick 2", "wait 300", "show Olga", "Olga: close",
                "Vic: /uspawners list", "tick 2", "wait 300", "show Vic", "Vic: close",
                // the hooks: PlotSquared last, as its claim makes the world a plot world
                "claim GriefPrevention Olga 200 0 210 10", "claim Towny Olga 300 0 310 10", "claim Residence Olga 400 0 410 10",
                "claim WorldGuard Olga 500 0 510 10", "claim BentoBox Olga 600 0 650 50", "claim SuperiorSkyblock2 Olga 700 0 750 50 Mike",
                "claim IridiumSkyblock Olga 800 0 850 50", "claim UltraRegions Olga 900 0 950 50", "claim Lands Olga 1100 0 1110 10",
                "claim PlotSquared Olga 1000 0 1030 30", "Vic: move 405 64 5", (Runnable) ProtectionTest::checkHooks, "quit Vic",
                (Runnable) ProtectionTest::checkHooks, (Runnable) ProtectionTest::protectABlockLookedUpBefore);
    }

    @Test
    void placingInAClaimNeedsItsTrustAndOnlyLandNeedsAClaim() {
        // 2 64 2 lies in Olga's land, which does not trust Vic. 100 64 100 lies in no land, which
        // only-land refuses until Vic gets the bypass for 101 64 100.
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
        // Mike, a member of the land, may open Olga's spawner but not break it.
        assertFalse(output.contains("[Mike] [UpgradeableSpawners] This spawner belongs to Olga. You cannot upgrade it."), output);
    }

    @Test
    void onlyTheOwnerTogglesThatTheClaimMembersAreListedAsMembers() {
        // The toggle in slot 4 is refused for Mike and works only for Olga.
        assertTrue(output.contains("slot 4: GRASS_BLOCK x1 name=\"Only Olga can do this\""), output);
        assertTrue(output.contains("slot 10: PLAYER_HEAD x1 name=\"Mike\" lore=[\"Role: Member\", \"Region member\"]"), output);
        assertTrue(output.contains("members SuperiorSkyblock2 Mike=true"), output);
    }

    /**
     * Mike, trusted with the spawner at 20 64 5, is untrusted in the land; unclaiming chunk 0,0 deletes the spawner at
     * 5 64 5, deleting the land the one at 20 64 5; Vic's spawner outside the land stays.
     */
    @Test
    void untrustingInAClaimUntrustsAndDeletingItDeletesTheSpawnersInside() {
        int untrust = output.indexOf("Lands: untrust Olga Mike done");
        // Takes the last Members view before the untrust, so it shows Mike still trusted.
        String before = output.substring(output.lastIndexOf("Olga has \"Members\" open", untrust), untrust);
        String after = output.substring(untrust, output.indexOf("Lands: unclaim Olga 0 0 done"));
        assertTrue(before.contains("name=\"Mike\" lore=[\"Role: Member\"]"), before);
        assertTrue(after.contains("Olga has \"Members\" open") && !after.contains("name=\"Mike\""), after);
        String unclaimed = output.substring(output.indexOf("Lands: unclaim Olga 0 0 done"), output.indexOf("Lands: delete Olga done"));
        // Unclaiming chunk 0,0 (x 0-15) removes 5 64 5. The spawner at x = 20 lies in chunk 1,0
        // (20 >> 4 = 1) and stays until the land is deleted.
        assertTrue(unclaimed.contains("(20, 64, 5)") && !unclaimed.contains("(5, 64, 5)"), unclaimed);
        String deleted = output.substring(output.indexOf("Lands: delete Olga done"));
        // After the delete, Olga's list, which comes before Vic's, shows no spawner at all.
        assertFalse(deleted.substring(0, deleted.indexOf("Vic has")).contains("World: world ("), deleted);
        assertTrue(deleted.contains("World: world (101, 64, 100)"), deleted);
    }

    @Test
    void aChestProtectProtectionSharesItsTrustWithTheSpawner() {
        // The refusal comes before the ChestProtect claim. The second right-click then opens the
        // menu.
        assertTrue(output.contains("[Vic] [UpgradeableSpawners] This spawner belongs to Olga. You cannot upgrade it.\nChestProtect claim"), output);
        assertTrue(output.contains("Vic has \"Spawner\" open"), output);
    }

    @Test
    void anAreaHoldsTheBlocksOfItsWorldOnly() {
        assertTrue(output.contains("area world=true other world=false"), output);
    }

    @Test
    void aProtectionMadeWhereNoneWasIsFoundAtOnce() {
        assertTrue(output.contains("ChestProtect holder before=false after=true"), output);
    }

    /**
     * Olga, the owner, stands outside the claims; Vic is asked about while he stands in the residence, then again
     * after he left the game.
     */
    @Test
    void everyHookIsRegisteredAndAnswersTheTrustCheck() {
        int quit = output.indexOf("Vic left the game");
        for (String name : PLUGINS) {
            assertTrue(output.contains("Successfully added region provider: " + name + " Type: "), name + "\n" + output);
            String answer = "trust " + name + " Olga=true Vic=false access Olga=true Vic=false outside=false\n";
            // The same answer is required both before and after Vic left, so the trust check must
            // work for a player who is offline.
            assertTrue(output.substring(0, quit).contains(answer) && output.substring(quit).contains(answer), name + "\n" + output);
        }
    }

    @Test
    void aBoxAroundAClaimHasProtectionInItThoughItsCornersHaveNone() {
        for (String name : PLUGINS) {
            assertTrue(output.contains("region " + name + " protected=true"), name + "\n" + output);
        }
        assertTrue(output.contains("region Residence protected=true allowed=false"), output);
    }

    // asks each hook about a block of Olga's claim in its plug-in (the second land for Lands), about a block outside,
    // and about a box around the claim whose corners lie outside it
    private static void checkHooks() {
        UUID olga = Bukkit.getPlayerExact("Olga").getUniqueId();
        // Computed from the name rather than looked up, because the second call runs after Vic
        // quit and getPlayerExact would find no one.
        UUID vic = UUID.nameUUIDFromBytes("OfflinePlayer:Vic".getBytes(StandardCharsets.UTF_8));
        // Each x lies inside that plug-in's claim. Lands uses 1105, its second land, since the
        // first was deleted.
        int[] xs = {1105, 205, 305, 405, 505, 605, 705, 805, 905, 1005};
        for (int i = 0; i < PLUGINS.length; i++) {
            ProtectionIntegration hook = ProtectionManager.getInstance().getProvider(PLUGINS[i]);
            Location claimed = new Location(Bukkit.getWorld("world"), xs[i], 64, 5);
            ProtectionAccess access = hook.getAccessPolicy(claimed);
            StandInServer.out().println("trust " + PLUGINS[i] + " Olga=" + access.isTrusted(olga) + " Vic=" + access.isTrusted(vic)
                    + " access Olga=" + hook.canAccess(olga, claimed, false) + " Vic=" + hook.canAccess(vic, claimed, false)
                    + " outside=" + hook.canAccess(vic, new Location(Bukkit.getWorld("world"), 1500, 64, 5), false));
            // The box reaches 30 blocks past the claim's x on both sides and spans z -30 to 40.
            BlockPosition min = new BlockPosition(Bukkit.getWorld("world"), xs[i] - 30, 60, -30);
            BlockPosition max = new BlockPosition(Bukkit.getWorld("world"), xs[i] + 30, 70, 40);
            // The null player is passed as it stands. Only Residence's answer to isAllowedIn is
            // asserted.
            StandInServer.out().println("region " + PLUGINS[i] + " protected=" + hook.hasProtectionIn(min, max) + " allowed=" + hook.isAllowedIn(null, min, max));
        }
        ProtectionAccess island = ProtectionManager.getInstance().getProvider("SuperiorSkyblock2").getAccessPolicy(new Location(Bukkit.getWorld("world"), 705, 64, 5));
        StandInServer.out().println("members SuperiorSkyblock2 Mike=" + island.getMembers().contains(Bukkit.getPlayerExact("Mike").getUniqueId()));
        World world = Bukkit.getWorld("world");
        // The area covers x 700-750, y 0-255 and z 0-50. The same coordinates in another world
        // must not count.
        RegionArea area = new RegionArea(island, null, ProtectionManager.getInstance().getProvider("SuperiorSkyblock2"), world, new BlockPosition(world, 700, 0, 0), new BlockPosition(world, 750, 255, 50));
        StandInServer.out().println("area world=" + area.containsBlock(world, 705, 64, 5) + " other world=" + area.containsBlock(new StandInWorld("world_nether"), 705, 64, 5));
    }

    // asks ChestProtect's role holder of a block, protects the block for Olga and asks again
    private static void protectABlockLookedUpBefore() {
        Block block = Bukkit.getWorld("world").getBlockAt(1200, 64, 5);
        RoleProvider provider = UpgradeableSpawnersCore.getInstance().getChestProtectIntegration();
        // Looked up once with no protection in place. The second lookup must see the new
        // protection at once, without a tick in between.
        boolean before = provider.getRoleHolder(block) != null;
        ChestProtectAPI.getInstance().getProtectionManager().createBlockProtection(null, block, ChestProtectAPI.getInstance().getProtectPlayer(Bukkit.getPlayerExact("Olga")));
        StandInServer.out().println("ChestProtect holder before=" + before + " after=" + (provider.getRoleHolder(block) != null));
    }
}
