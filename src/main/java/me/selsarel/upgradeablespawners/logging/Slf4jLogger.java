package me.selsarel.upgradeablespawners.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import me.selsarel.upgradeablespawners.core2.PluginCore;

import org.jetbrains.annotations.NotNull;

public class Slf4jLogger implements AppLogger {
    /**
     * Every message goes to one logger named after PluginCore, whichever class calls this wrapper.
     */
    private static final Logger log = LoggerFactory.getLogger(PluginCore.class);

    @Override
    public void warn(@NotNull String s) {
        log.warn(s);
    }

    @Override
    public void info(@NotNull String s) {
        log.info(s);
    }

    @Override
    public void debug(@NotNull String s) {
        // Shown only when the SLF4J backend enables debug for that logger.
        log.debug(s);
    }

    @Override
    public void error(@NotNull String s, @NotNull Throwable throwable) {
        log.error(s, throwable);
    }
}
