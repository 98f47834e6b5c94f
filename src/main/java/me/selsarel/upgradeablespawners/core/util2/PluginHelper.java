/*
 * Provides static helpers for the plugin core: update checks against a remote version string,
 * version parsing and comparison, call-stack printing, and dispatch of Bukkit events with
 * expression-driven cancel and trigger rules. checkUpdate feeds the resource id and running
 * version into fetchLatestVersion, which reads the remote version through HttpUtils.readUrl and
 * ranks it with compareVersions. callEvent and setupEventLogger share the static eventLogger:
 * setupEventLogger attaches a file handler, and callEvent queues a log line for each event that
 * ends up not cancelled. Call setupEventLogger before events are dispatched, or earlier lines
 * never reach the file.
 */
package me.selsarel.upgradeablespawners.core.util2;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.selsarel.upgradeablespawners.api.framework.events.PluginEvent;
import me.selsarel.upgradeablespawners.core.util.time.DateFormats;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.cxrwk.events.EventBranch;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.jetbrains.annotations.Nullable;

public class PluginHelper {

    public static boolean enabled = true;
    /**
     * Logger named "Events"; it only writes to Logs/events.log after setupEventLogger has attached
     * its handler and switched off parent handlers.
     */
    private static final Logger eventLogger = Logger.getLogger("Events");

    /**
     * The resource id comes from the core settings and the current version from the plugin
     * descriptor; the update lookup itself runs asynchronously.
     */
    public static CompletableFuture<String> checkUpdate(boolean print) {
        UpgradeableSpawnersCore instance = UpgradeableSpawnersCore.getInstance();
        String resourceId = instance.getSettings().getResourceId();
        String currentVersion = instance.getPlugin2().getDescription().getVersion();
        return PluginHelper.fetchLatestVersion(print, resourceId, currentVersion);
    }

    /**
     * Only the text "1" maps to 1; anything else, "true" included, maps to 0, and a null value
     * throws NullPointerException.
     */
    public static int parseFlag(String value) {
        return value.equalsIgnoreCase("1") ? 1 : 0;
    }

    public static int[] parseVersion(String value) {
        String currentVersion = UpgradeableSpawnersCore.getInstance().getPlugin2().getDescription().getVersion();
        boolean latest = currentVersion.equals(value);
        if (latest) {
            return new int[]{};
        }

        String[] values = value.split("\\.");
        try {
            return new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2])};
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // not a major.minor.patch version
        }

        return new int[]{};
    }

    /**
     * While the plugin is enabled, the message goes to the console in red from an async task
     * scheduled with zero delay and a two-second period; otherwise it is logged ten times at info
     * level right away.
     */
    public static void sendConsoleError(String message) {
        if (UpgradeableSpawnersCore.getInstance().getPlugin2().isEnabled()) {
            UpgradeableSpawnersCore.getScheduler().runTaskTimerAsynchronously(() -> {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + message);
            }, 0, 2, TimeUnit.SECONDS);
        } else {
            for (int i = 0; i < 10; i++) {
                UpgradeableSpawnersCore.info(message);
            }
        }
    }

    /**
     * The supplier catches every Throwable, so the future completes with currentVersion whenever
     * the request or the comparison fails, never with an exception.
     */
    public static CompletableFuture<String> fetchLatestVersion(boolean print, String resourceId, String currentVersion) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                String latest = HttpUtils.readUrl("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId);
                // Integer.compare yields exactly -1, 0 or 1, so 1 means the remote version ranks
                // above the running one, e.g. current "1.2.3" against remote "1.3.0".
                if (compareVersions(currentVersion, latest) == 1) {
                    if (print) {
                        UpgradeableSpawnersCore.getInstance().info("There is a new version available: " + latest);
                    }

                    return latest;
                } else if (print) {
                    UpgradeableSpawnersCore.getInstance().info("You're using the latest version.");
                }
                return currentVersion;
            } catch (Throwable e) {
                return currentVersion;
            }
        });
    }

    /**
     * Passes Integer.MAX_VALUE so every frame past the skipped ones is printed, subject to the
     * checks in debugCallStack.
     */
    public static void printCallStack(@Nullable String name) {
        debugCallStack("Call stack:", name, Integer.MAX_VALUE);
    }

    /**
     * Starts at index 4 and allows count + 4 lines, so count 3 collects frames 4 through 10 when
     * the stack is that deep.
     */
    public static List<String> getCallStackLines(int count) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int linesLogged = 0;
        count = count + 4;

        List<String> lines = new ArrayList<>();

        for (int i = 4; i < stackTraceElements.length && linesLogged < count; i++, linesLogged++) {
            StackTraceElement element = stackTraceElements[i];
            String stackTraceLine = "\tat " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            lines.add(stackTraceLine);
        }

        return lines;
    }

    /**
     * Same frame selection as getCallStackLines, but each line is logged at info level instead of
     * returned.
     */
    public static void logCallStack(int count) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int linesLogged = 0;
        count = count + 4;

        for (int i = 4; i < stackTraceElements.length && linesLogged < count; i++, linesLogged++) {
            StackTraceElement element = stackTraceElements[i];
            String stackTraceLine = "\tat " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            UpgradeableSpawnersCore.info(stackTraceLine);
        }
    }

    /**
     * A null name prints only when debug mode is on; a non-null name prints when it appears in the
     * debug.print-callstack list, whatever the debug flag. Unlike the two methods above, count is
     * not raised by 4 here.
     */
    public static void debugCallStack(@Nullable String message, @Nullable String name, int count) {
        if ((UpgradeableSpawnersCore.isDebugEnabled() && name == null) || UpgradeableSpawnersCore.getInstance().getConfig().getStringList("debug.print-callstack").contains(name)) {
            if (message != null) {
                UpgradeableSpawnersCore.debug(message);
            }
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            int linesLogged = 0;
            for (int i = 4; i < stackTraceElements.length && linesLogged < count; i++, linesLogged++) {
                StackTraceElement element = stackTraceElements[i];
                String stackTraceLine = "\tat " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
                UpgradeableSpawnersCore.info(stackTraceLine);
            }
        }
    }

    /**
     * Returns true only when the event is Cancellable and still cancelled after every listener has
     * run; any exception is logged and reported as not cancelled.
     */
    public static boolean callEvent(Event event) {
        try {
            PluginEvent expressionEvent = null;
            PluginEvent pluginEvent = null;
            EventBranch branch = null;

            Map<String, Object> expressionVariables = null;
            if (event instanceof PluginEvent) {
                pluginEvent = (PluginEvent) event;
                // Branches are looked up by the event's simple class name, so two event classes
                // with the same simple name share one branch.
                branch = UpgradeableSpawnersCore.getInstance().getEventManager().getBranch(event.getClass().getSimpleName());
                if (branch != null) {
                    expressionEvent = pluginEvent;
                    ImmutableMap.Builder<String, Object> builder = ImmutableMap.builder();
                    // The event fills the builder itself; a duplicate key or null value makes
                    // Guava's build throw, which lands in the outer catch before the event is
                    // dispatched.
                    expressionEvent.setExpressionVariables(builder);

                    expressionVariables = builder.build();

                    StringBuilder sb = new StringBuilder();
                    // Every entry adds a trailing ", ", which the substring below removes; an
                    // empty map prints "None".
                    expressionVariables.forEach((name, value) -> sb.append(name).append("=").append(value.toString()).append(", "));
                    UpgradeableSpawnersCore.debugPrefixed("Events", "Name: " + event.getClass().getSimpleName() + " Expression variables: " + (sb.length() == 0 ? "None" : sb.substring(0, sb.length() - 2)));
                }
            }

            boolean cancelledSelf = false;
            Cancellable self = event instanceof Cancellable ? (Cancellable) event : null;
            // The cancel condition is checked before dispatch so listeners already see the event
            // as cancelled, and only for Cancellable events that have a branch.
            if (expressionEvent != null && self != null) {
                if (branch.cancelCondition != null && branch.cancelCondition.check(expressionEvent, null, expressionVariables)) {
                    try {
                        self.setCancelled(true);
                    } catch (IllegalStateException e) {
                        UpgradeableSpawnersCore.warn("[Events] Can't cancel event " + event.getEventName() + ".");
                    }
                    cancelledSelf = true;
                }
            }

            Bukkit.getPluginManager().callEvent(event);

            boolean cancelled = false;
            // Read after all listeners ran, so a listener that un-cancels the event clears it
            // here.
            if (self != null && self.isCancelled()) {
                UpgradeableSpawnersCore.debugPrefixed("Events", "Event " + event.getEventName() + " has been cancelled by " + (cancelledSelf ? "events.yml" : "a 3rd party plugin") + ".");
                cancelled = true;
            }

            if (expressionEvent != null) {
                // Copied because the built ImmutableMap rejects put.
                Map<String, Object> triggerVariables = new HashMap<>(expressionVariables); // make modifiable
                // Universal variables
                triggerVariables.put("cancelled", cancelled);
                triggerVariables.put("cancelled_self", cancelledSelf);

                // The branch fires whether or not the event was cancelled; it can tell the cases
                // apart by the two variables added above.
                branch.trigger(expressionEvent, triggerVariables);
            }

            // getLogInfo runs later on an async thread, so it sees the event's state after
            // callEvent has returned; a null result writes nothing.
            if (!cancelled && pluginEvent != null) {
                final PluginEvent logEvent = pluginEvent;
                UpgradeableSpawnersCore.getScheduler().runTaskAsynchronously(() -> {
                    String info = logEvent.getLogInfo();
                    if (info == null) {
                        return;
                    }

                    eventLogger.log(Level.INFO, info);
                });
            }
            return cancelled;
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to call event: " + event.toString(), e);
            return false;
        }
    }

    /**
     * Creates Logs/events.log under the data folder and appends to it, with one file capped at
     * 1,000,000 bytes; failures are logged and leave the logger without a file handler.
     */
    public static void setupEventLogger() {
        try {
            String path = UpgradeableSpawnersCore.getInstance().getPlugin2().getDataFolder() + File.separator + "Logs";
            new File(path).mkdirs();
            File logFile = new File(path + File.separator + "events.log");
            logFile.createNewFile();

            FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath(), 1000000, 1, true);
            SimpleDateFormat dateFormat = DateFormats.getDateFormat(null, UpgradeableSpawnersCore.getInstance().getConfig().getString("general.date-format.general"));
            fileHandler.setFormatter(new java.util.logging.Formatter() {
                @Override
                public synchronized String format(LogRecord record) {
                    // Synchronized because one SimpleDateFormat is shared and records arrive from
                    // async tasks; each record becomes one line of "date: message".
                    return dateFormat.format(new Date(record.getMillis())) + ": " + record.getMessage() + "\n";
                }
            });
            eventLogger.addHandler(fileHandler);
            // Stops event lines from also reaching the parent console handlers.
            eventLogger.setUseParentHandlers(false);
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to set event logger file handler.", e);
        }
    }

    /**
     * A positive result means other is newer. A current string with more parts than other returns
     * 0 without parsing; only NumberFormatException is caught, so fewer than three parts on either
     * side throws ArrayIndexOutOfBoundsException to the caller.
     */
    public static int compareVersions(String current, String other) {
        String[] currentParts = current.split("\\.");
        String[] otherParts = other.split("\\.");
        if (currentParts.length > otherParts.length) {
            return 0;
        }

        try {
            int currentMajor = Integer.parseInt(currentParts[0]);
            int otherMajor = Integer.parseInt(otherParts[0]);

            int currentMinor = Integer.parseInt(currentParts[1]);
            int otherMinor = Integer.parseInt(otherParts[1]);

            int currentPatch = Integer.parseInt(currentParts[2]);
            int otherPatch = Integer.parseInt(otherParts[2]);

            // Arguments are in (other, current) order, so for "1.2.9" against "2.0.0" the major
            // step alone returns 1.
            int firstCompare = Integer.compare(otherMajor, currentMajor);
            if (firstCompare != 0) {
                return firstCompare;
            }

            int secondCompare = Integer.compare(otherMinor, currentMinor);
            if (secondCompare != 0) {
                return secondCompare;
            }

            int thirdCompare = Integer.compare(otherPatch, currentPatch);
            if (thirdCompare == 0) {
                return 0;
            }

            return thirdCompare;
        } catch (NumberFormatException e) {
            Bukkit.getLogger().warning("Failed to compare versions " + current + " vs. " + other);
            e.printStackTrace();
            return 0;
        }
    }
}
