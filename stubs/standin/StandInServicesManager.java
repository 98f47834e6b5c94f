// Stand-in host (Bukkit server): the services manager (providers by service class, highest priority first).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInServicesManager implements ServicesManager {

    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new HashMap<>();

    @Override
    public synchronized <T> void register(@NotNull Class<T> service, @NotNull T provider, @NotNull Plugin plugin, @NotNull ServicePriority priority) {
        List<RegisteredServiceProvider<?>> registered = providers.computeIfAbsent(service, key -> new ArrayList<>());
        // Unlike Bukkit's services manager, registering fires no ServiceRegisterEvent.
        registered.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        registered.sort(Comparator.comparing((RegisteredServiceProvider<?> registration) -> registration.getPriority()).reversed());
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> RegisteredServiceProvider<T> getRegistration(@NotNull Class<T> service) {
        List<RegisteredServiceProvider<?>> registered = providers.get(service);
        return registered == null || registered.isEmpty() ? null : (RegisteredServiceProvider<T>) registered.get(0);
    }

    /**
     * Unlike Bukkit, no ServiceUnregisterEvent is fired, and empty lists stay in the map.
     */
    synchronized void unregisterAll(@NotNull Plugin plugin) {
        providers.values().forEach(list -> list.removeIf(registration -> registration.getPlugin() == plugin));
    }
}
