// Stand-in host (Bukkit server): the scheduler, driven by server ticks on the main thread, async tasks on an executor.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * Tasks run when the server ticks ({@link #tick()}): a task scheduled with delay 0 or 1 runs at the next tick.
 * Async tasks without delay start at once on the executor; delayed and repeating async tasks are handed to the
 * executor at the tick they are due. {@link #awaitAsync(long)} waits until no async task is queued or running.
 */
public class StandInScheduler implements BukkitScheduler {

    private final List<Task> pending = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger running = new AtomicInteger();
    private final Object idle = new Object();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick = 0;

    private final class Task implements BukkitTask, Runnable {
        private final int id = ids.incrementAndGet();
        private final Plugin plugin;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        @NotNull
        @Override
        public Plugin getOwner() {
            return plugin;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            cancelTask(id);
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                StandInServer.get().getLogger().log(Level.WARNING, String.format("Task #%s for %s generated an exception", id, plugin.getDescription().getFullName()), throwable);
            }
        }
    }

    /**
     * Runs one server tick: every sync task that is due runs here, every async task that is due goes to the executor.
     */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<Task> iterator = pending.iterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                if (task.cancelled) {
                    iterator.remove();
                } else if (task.nextRun <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.nextRun += task.period;
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.sync) {
                task.run();
            } else {
                submit(task);
            }
        }
    }

    /**
     * Runs a job of the stand-in host itself on the async executor (counted by {@link #awaitAsync(long)}).
     */
    public void runAsync(@NotNull Runnable runnable) {
        running.incrementAndGet();
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                StandInServer.get().getLogger().log(Level.SEVERE, "Exception in an async job of the stand-in server", throwable);
            } finally {
                finished();
            }
        });
    }

    private void submit(Task task) {
        running.incrementAndGet();
        executor.execute(() -> {
            try {
                if (!task.cancelled) {
                    try {
                        task.runnable.run();
                    } catch (Throwable throwable) {
                        StandInServer.get().getLogger().log(Level.WARNING, String.format("Plugin %s generated an exception while executing task %s", task.plugin.getDescription().getFullName(), task.id), throwable);
                    }
                }
            } finally {
                finished();
            }
        });
    }

    private void finished() {
        if (running.decrementAndGet() == 0) {
            synchronized (idle) {
                idle.notifyAll();
            }
        }
    }

    /**
     * Waits (at most timeoutMillis) until no async task is queued on or running in the executor.
     *
     * @return true when idle
     */
    public boolean awaitAsync(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (idle) {
            while (running.get() > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    idle.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }

    void shutdown() {
        synchronized (pending) {
            pending.forEach(task -> task.cancelled = true);
            pending.clear();
        }
        executor.shutdown();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) {
            // A disabled plug-in gets an IllegalStateException here, whereas Bukkit's scheduler
            // throws IllegalPluginAccessException with this message.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(plugin, runnable, sync, delay, period);
        // An async task with no delay and no period starts on the executor at once, whereas
        // Bukkit's scheduler queues it too and hands it to its executor at the next tick.
        if (!sync && delay <= 0 && period <= 0) {
            submit(task);
            return task;
        }
        synchronized (pending) {
            pending.add(task);
        }
        return task;
    }

    @NotNull
    @Override
    public BukkitTask runTask(@NotNull Plugin plugin, @NotNull Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @NotNull
    @Override
    public BukkitTask runTaskAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @NotNull
    @Override
    public BukkitTask runTaskLater(@NotNull Plugin plugin, @NotNull Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @NotNull
    @Override
    public BukkitTask runTaskLaterAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @NotNull
    @Override
    public BukkitTask runTaskTimer(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period) {
        // Any period of 0 or below becomes 1, so the task repeats every tick; Bukkit also turns 0
        // into 1 but treats a negative period as no repeat and runs the task once.
        return schedule(plugin, task, true, delay, Math.max(period, 1));
    }

    @NotNull
    @Override
    public BukkitTask runTaskTimerAsynchronously(@NotNull Plugin plugin, @NotNull Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(period, 1));
    }

    @Override
    public void cancelTask(int taskId) {
        synchronized (pending) {
            for (Iterator<Task> iterator = pending.iterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                if (task.id == taskId) {
                    task.cancelled = true;
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void cancelTasks(@NotNull Plugin plugin) {
        synchronized (pending) {
            for (Iterator<Task> iterator = pending.iterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                if (task.plugin == plugin) {
                    task.cancelled = true;
                    iterator.remove();
                }
            }
        }
    }
}
