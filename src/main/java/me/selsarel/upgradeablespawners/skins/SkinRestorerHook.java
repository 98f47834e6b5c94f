/*
 * Feeds skin texture URLs from SkinsRestorer into the plugin. Constructing it registers the hook
 * in SkinProvider.providers and subscribes to skin-apply events, which update the cached
 * PlayerInfo as skins change. getSkinUrl instead reads the stored skin on demand for any UUID.
 * Failures on either path are logged and yield no URL rather than propagating.
 */
package me.selsarel.upgradeablespawners.skins;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ConcurrentModificationException;
import java.util.Optional;
import java.util.UUID;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.PlayerInfo;

import net.skinsrestorer.api.PropertyUtils;
import net.skinsrestorer.api.SkinsRestorer;
import net.skinsrestorer.api.SkinsRestorerProvider;
import net.skinsrestorer.api.event.SkinApplyEvent;
import net.skinsrestorer.api.exception.DataRequestException;
import net.skinsrestorer.api.property.SkinProperty;
import net.skinsrestorer.api.storage.PlayerStorage;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SkinRestorerHook implements SkinProvider {
    private final SkinsRestorer skinsRestorer;

    public SkinRestorerHook() {
        // Fetched once here and reused by every later getSkinUrl call.
        this.skinsRestorer = SkinsRestorerProvider.get();

        // Registration happens during construction, so each new instance adds another entry to the
        // shared collection.
        SkinProvider.providers.add(this);

        this.skinsRestorer.getEventBus().subscribe(
                UpgradeableSpawnersCore.getInstance().getPlugin2(),
                SkinApplyEvent.class,
                event -> {
                    // Cancelled applications are ignored, so the cached skin only changes for
                    // skins that actually apply.
                    if (event.isCancelled()) {
                        return;
                    }

                    Player player = event.getPlayer(Player.class);
                    PlayerInfo info = UpgradeableSpawnersCore.getInstance().getDataStore().getCachedPlayer(player.getUniqueId());
                    // Only players already in the data store's cache are updated; this event
                    // changes nothing for an uncached player.
                    if (info == null) {
                        return;
                    }


                    String url = PropertyUtils.getSkinTextureUrl(event.getProperty());
                    // A property without a texture URL leaves the cached skin as it is.
                    if (url != null) {
                        URL skinUrl;

                        try {
                            skinUrl = new URL(url);
                        } catch (MalformedURLException e) {
                            // A malformed URL is logged, and the stored skin is left unchanged.
                            UpgradeableSpawnersCore.warn("Got invalid skin URL from SkinsRestorer: " + url);
                            return;
                        }

                        try {
                            info.setSkin(skinUrl);
                        } catch (ConcurrentModificationException ignored) {
                            // the skin update is dropped if the player data is being modified at the same time
                        }
                    }
                });

        UpgradeableSpawnersCore.info("[Integrations] Hooked into SkinsRestorer to fetch custom skins.");
    }

    @Override
    public @Nullable URL getSkinUrl(@NotNull UUID uuid) {
        PlayerStorage playerStorage = skinsRestorer.getPlayerStorage();
        try {
            // The lookup passes the player name from the data store alongside the UUID.
            Optional<SkinProperty> skin = playerStorage.getSkinForPlayer(uuid, UpgradeableSpawnersCore.getInstance().getDataStore().getPlayerName(uuid));
            // No stored skin means null rather than an exception.
            if (!skin.isPresent()) {
                return null;
            }

            String url = PropertyUtils.getSkinTextureUrl(skin.get());
            if (url == null) {
                return null;
            }

            return new URL(url);

        } catch (DataRequestException | MalformedURLException e) {
            // API failures and malformed URLs are logged as warnings and then fall through to the
            // null return below.
            UpgradeableSpawnersCore.warn("Failed to get skin from SkinRestorer. Is SkinRestorer up to date? - " + e.getMessage());
        }

        return null;
    }
}
