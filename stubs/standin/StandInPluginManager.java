// Stand-in host (Bukkit server): the plugin manager, its event bus (reflective @EventHandler scan) and plug-in list.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInPluginManager implements PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final Class<?> eventType;
        final EventPriority priority;
        final boolean ignoreCancelled;

        Handler(Listener listener, Plugin plugin, Method method, EventHandler annotation) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.priority = annotation.priority();
            this.ignoreCancelled = annotation.ignoreCancelled();
        }
    }

    /**
     * Adds a plug-in object (the plug-in under test or a fake of another plug-in) under its name and enables it
     * when it is a JavaPlugin that is not enabled yet.
     */
    public void install(@NotNull Plugin plugin) {
        synchronized (plugins) {
            plugins.put(plugin.getName(), plugin);
        }
        if (plugin instanceof JavaPlugin && !plugin.isEnabled()) {
            StandInServer.get().enable((JavaPlugin) plugin);
        }
    }

    /**
     * Gives a fake plug-in (a JavaPlugin made with its no-argument constructor) the name, version "1.0" and data
     * folder {@code <plugins>/<name>/}, then installs it as {@link #install(Plugin)} does.
     */
    @NotNull
    public <P extends JavaPlugin> P install(@NotNull String name, @NotNull P plugin) {
        plugin.init(new PluginDescriptionFile(name, "1.0", plugin.getClass().getName()), new File(StandInServer.pluginsFolder(), name));
        install(plugin);
        return plugin;
    }

    void add(@NotNull Plugin plugin) {
        synchronized (plugins) {
            plugins.put(plugin.getName(), plugin);
        }
    }

    @Nullable
    @Override
    public Plugin getPlugin(@NotNull String name) {
        synchronized (plugins) {
            return plugins.get(name.replace(' ', '_'));
        }
    }

    @NotNull
    @Override
    public Plugin[] getPlugins() {
        synchronized (plugins) {
            return plugins.values().toArray(new Plugin[0]);
        }
    }

    @Override
    public void disablePlugin(@NotNull Plugin plugin) {
        if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
            ((JavaPlugin) plugin).setEnabled(false);
            Bukkit.getScheduler().cancelTasks(plugin);
            unregisterAll(plugin);
        }
    }

    @Override
    public boolean isPluginEnabled(@NotNull String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * The permission of that name declared in the plugin.yml of an installed plug-in, or null.
     */
    @Nullable
    public Permission getPermission(@NotNull String name) {
        for (Plugin plugin : getPlugins()) {
            for (Permission permission : plugin.getDescription().getPermissions()) {
                if (permission.getName().equalsIgnoreCase(name)) {
                    return permission;
                }
            }
        }
        return null;
    }

    /**
     * What a permission is worth for a player who was not given it: the default its plugin.yml declares (true,
     * false, op, not op), else true for operators only.
     */
    public boolean defaultPermission(@NotNull String name, boolean op) {
        Permission permission = getPermission(name);
        return permission == null ? op : permission.getDefault().getValue(op);
    }

    @Override
    public void registerEvents(@NotNull Listener listener, @NotNull Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new HashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                methods.add(method);
            }
        }
        List<Handler> found = new ArrayList<>();
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            found.add(new Handler(listener, plugin, method, annotation));
        }
        found.sort(Comparator.comparing(handler -> handler.method.getName()));
        handlers.addAll(found);
    }

    public void unregisterAll(@NotNull Listener listener) {
        handlers.removeIf(handler -> handler.listener == listener);
    }

    public void unregisterAll(@NotNull Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    /**
     * Fires the event to every handler whose parameter type the event is an instance of, LOWEST first and MONITOR
     * last; handlers with ignoreCancelled skip a cancelled event. A synchronous event fired off the main thread is
     * refused as the real server does.
     */
    @Override
    public void callEvent(@NotNull Event event) {
        if (!event.isAsynchronous() && !StandInServer.get().isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                if (handler.priority != priority || !handler.eventType.isInstance(event) || !handler.plugin.isEnabled()) {
                    continue;
                }
                if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException ex) {
                    StandInServer.get().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getDescription().getFullName(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    StandInServer.get().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getDescription().getFullName(), ex);
                }
            }
        }
    }
}
