// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.skinsrestorer.api.event.EventBus;
import net.skinsrestorer.api.event.SkinApplyEvent;
import net.skinsrestorer.api.event.SkinsRestorerEvent;
import net.skinsrestorer.api.property.SkinProperty;
import net.skinsrestorer.api.storage.PlayerStorage;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * In-memory SkinsRestorer: the skin set for each player, and the subscribers its events go to.
 */
public class SimpleSkinsRestorer implements SkinsRestorer, EventBus, PlayerStorage {
    private final Map<UUID, SkinProperty> skins = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public EventBus getEventBus() {
        return this;
    }

    @Override
    public PlayerStorage getPlayerStorage() {
        return this;
    }

    @Override
    public <E extends SkinsRestorerEvent> void subscribe(Object plugin, Class<E> eventClass, Consumer<E> listener) {
        subscriptions.add(new Subscription<>(eventClass, listener));
    }

    @Override
    public Optional<SkinProperty> getSkinForPlayer(UUID uuid, String playerName) {
        return Optional.ofNullable(skins.get(uuid));
    }

    /**
     * Sets the player's skin and tells the subscribers with a {@link SkinApplyEvent}.
     */
    public void applySkin(@NotNull Player player, @NotNull SkinProperty property) {
        skins.put(player.getUniqueId(), property);
        post(new SkinApplyEvent() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public <P> P getPlayer(Class<P> playerClass) {
                return playerClass.cast(player);
            }

            @Override
            public SkinProperty getProperty() {
                return property;
            }
        });
    }

    private void post(SkinsRestorerEvent event) {
        for (Subscription<?> subscription : subscriptions) {
            subscription.accept(event);
        }
    }

    private record Subscription<E extends SkinsRestorerEvent>(Class<E> eventClass, Consumer<E> listener) {
        void accept(SkinsRestorerEvent event) {
            if (eventClass.isInstance(event)) {
                listener.accept(eventClass.cast(event));
            }
        }
    }
}
