package me.selsarel.upgradeablespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawners2;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class StartTest {

    @TempDir
    Path folder;

    @Test
    void enablesAndRunsScheduledTasksOnTicksThenDisables() {
        System.setProperty(StandInServer.PLUGINS_PROPERTY, folder.toString());
        AtomicInteger ranOnTick = new AtomicInteger(-1);
        AtomicInteger ticks = new AtomicInteger();
        // the first read happens on the server's main thread, once the plug-in is enabled
        StringReader lines = new StringReader("tick 10\ntick 30\n") {
            private boolean scheduled;

            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                if (!scheduled) {
                    scheduled = true;
                    UpgradeableSpawners2.getScheduler().runTaskTimer(ticks::incrementAndGet, 0, 50, TimeUnit.MILLISECONDS);
                    UpgradeableSpawners2.getScheduler().runTaskLater(() -> ranOnTick.set(ticks.get()), 1, TimeUnit.SECONDS);
                }
                return super.read(buffer, offset, length);
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInServer.run(lines, new PrintStream(out, true, StandardCharsets.UTF_8));

        String output = out.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("[UpgradeableSpawners] Enabled UpgradeableSpawners v1.0.0"), output);
        assertTrue(output.contains("[UpgradeableSpawners] Disabled UpgradeableSpawners"), output);
        assertEquals(20, ranOnTick.get(), "a task delayed by one second runs after 20 ticks");
    }
}
