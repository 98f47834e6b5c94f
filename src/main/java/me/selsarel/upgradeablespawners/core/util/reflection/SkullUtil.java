package me.selsarel.upgradeablespawners.core.util.reflection;

import java.util.regex.Pattern;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;

import org.bukkit.inventory.meta.SkullMeta;
import org.jetbrains.annotations.NotNull;

public class SkullUtil {
    public static final Pattern HEX_PATTERN = Pattern.compile("#[A-Fa-f0-9]{6}");

    private SkullUtil() {
    }

    /**
     * Applies a skin to a head.
     *
     * @param texture the texture id or URL of the skin
     */
    public static void applyOwner(@NotNull SkullMeta meta, @NotNull String texture) {
        // The texture is turned into a full URL first, so either a bare id or a URL can be passed.
        UpgradeableSpawnersCore.getPlatform().setSkinUrl(meta, ItemUtil.toTextureUrl(texture));
    }
}
