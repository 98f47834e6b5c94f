/*
 * Routes inventory events to the plug-in's menus. getMenu looks up the player's open menu and
 * accepts it only when the event's top inventory is that menu's own inventory. Clicks in such a
 * view are cancelled and then handed to the menu. Closing a menu that is in the OPEN state closes
 * it in the player's data.
 */
package me.selsarel.upgradeablespawners.listeners;

import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.menu.paged.MenuState;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Routes clicks in, and the closing of, an open inventory menu to the menu.
 */
public class MenuListener extends BaseListener implements Listener {

    @Nullable
    private InventoryMenu getMenu(InventoryEvent event) {
        // The viewer is a HumanEntity; any viewer that is not a Player yields null, which also
        // makes the Player casts below hold.
        if (!(event.getView().getPlayer() instanceof Player)) {
            return null;
        }

        Menu<?, ?, ?, ?> menu = this.database.getPlayerData((Player) event.getView().getPlayer()).getOpenInventory();
        // The top-inventory check keeps events from any other inventory the player has open away
        // from the recorded menu.
        return menu instanceof InventoryMenu && event.getView().getTopInventory().equals(((InventoryMenu) menu).getInventory()) ? (InventoryMenu) menu : null;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onClick(InventoryClickEvent event) {
        InventoryMenu menu = getMenu(event);
        if (menu != null) {
            // The click is cancelled before dispatch, so items in a menu view cannot be moved even
            // when no menu handler runs. LOW priority puts this ahead of normal-priority handlers.
            event.setCancelled(true);
            // getClickedInventory is null for a click outside the window, so those clicks are
            // cancelled but not passed on.
            if (event.getClickedInventory() != null) {
                menu.onClick(event);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        InventoryMenu menu = getMenu(event);
        // A menu that is still OPENING or already CLOSED is skipped, so only a menu actually shown
        // triggers closeInventory. MONITOR priority runs this after the other handlers.
        if (menu != null && menu.getState() == MenuState.OPEN) {
            AbstractPlayerData data = this.database.getPlayerData((Player) event.getPlayer());
            data.closeInventory();
        }
    }
}
