package me.selsarel.upgradeablespawners.core.menu.entry;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.menu.paged.Menu;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A named way into a menu, opened by "/&lt;command&gt; menu &lt;name&gt; [args]".
 */
public interface EntryPoint {

    /**
     * Builds the menu for the target player.
     *
     * @param target   The player the menu is for.
     * @param args     The arguments after the entry name.
     * @param announce Whether the target is told about the menu (false with "silent:true").
     * @return The menu to open, or null when there is none to open.
     */
    @NotNull
    CompletableFuture<? extends Menu<?, ?, ?, ?>> open(@NotNull Player target, @NotNull String[] args, boolean announce);
}
