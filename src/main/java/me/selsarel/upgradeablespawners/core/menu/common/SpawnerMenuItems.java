package me.selsarel.upgradeablespawners.core.menu.common;

import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.cxrwk.EhtDx.QmAmI.trustmenu.SpawnerTrustMenu;
import me.selsarel.upgradeablespawners.cxrwk.hopper.HopperRegistry;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;

import org.jetbrains.annotations.NotNull;

/**
 * The items that the spawner's main menu shows besides its own.
 */
public final class SpawnerMenuItems {

    private SpawnerMenuItems() {
    }

    /**
     * Adds the shared items to the menu. Items the menu doesn't configure are left out.
     *
     * @param menu    The menu of the spawner.
     * @param spawner The spawner.
     */
    public static void addItems(@NotNull InventoryMenu menu, @NotNull SpawnerImpl spawner) {
        // whether a hopper of UpgradeableHoppers is connected to the spawner
        if (HopperRegistry.isHoppersPluginFound() && menu.getSettings().hasItem("tip_upgradeablehoppers")) {
            SimpleItem.create(menu, "tip_upgradeablehoppers", null, new String[]{"{status}"}, () -> new String[]{
                    menu.getMessages().getString("connection." + (spawner.getHopper() == null ? "disconnected" : "connected"))
            }, null, null, null);
        }

        // the players trusted at the spawner
        if (menu.getSettings().hasItem("members")) {
            SimpleItem.create(menu, "members", null, new String[]{"{amount}"}, () -> new String[]{String.valueOf(spawner.getTrustedCount())}, null, null, event -> {
                new SpawnerTrustMenu(menu.owner, spawner).openAsync();
                return false;
            });
        }
    }
}
