package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class StartTest {

    @TempDir
    Path folder;

    @Test
    void enablesAndRunsScheduledTasksOnTicksThenDisables() throws Exception {
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.toString());
        PipedWriter lines = new PipedWriter();
        PipedReader input = new PipedReader(lines);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread server = new Thread(() -> StandInServer.run(input, new PrintStream(out, true, StandardCharsets.UTF_8)));
        server.start();
        // Waits up to 200 × 50 ms = 10 seconds for the plugin to enable; if it never does, the
        // next line throws a NullPointerException.
        for (int i = 0; i < 200 && UpgradeableSpawnersCore.getScheduler() == null; i++) {
            Thread.sleep(50);
        }

        AtomicInteger ticks = new AtomicInteger();
        AtomicInteger ranOnTick = new AtomicInteger(-1);
        // 50 ms is one tick at 20 ticks a second, so ticks counts server ticks.
        UpgradeableSpawnersCore.getScheduler().runTaskTimer(ticks::incrementAndGet, 0, 50, TimeUnit.MILLISECONDS);
        UpgradeableSpawnersCore.getScheduler().runTaskLater(() -> ranOnTick.set(ticks.get()), 1, TimeUnit.SECONDS);
        // Both tasks exist before these ticks are read; 40 ticks outlast the 20-tick delay.
        lines.write("tick 10\ntick 30\n");
        lines.close();
        // join returns after 60 seconds even if the server still runs; the test does not fail
        // here.
        server.join(60000);

        String output = out.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("[UpgradeableSpawners] Enabled UpgradeableSpawners v1.0.0"), output);
        assertTrue(output.contains("[UpgradeableSpawners] Disabled UpgradeableSpawners"), output);
        assertEquals(20, ranOnTick.get(), "a task delayed by one second runs after 20 ticks");
    }
}
