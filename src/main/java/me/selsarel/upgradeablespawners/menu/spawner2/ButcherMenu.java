/*
 * Lets the player see and toggle a spawner's butcher flag and, when the hopper plugin is present,
 * adds a button about the spawner's hopper connection that leads to HopperMenu. The content text
 * depends on whether butcher mode is forced and shows the current on or off state. The spawner is
 * reached through a SpawnerMenuState built from the given spawner.
 */
package me.selsarel.upgradeablespawners.menu.spawner2;

import me.selsarel.upgradeablespawners.api.spawner.flags.SpawnerFlag;
import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.cxrwk.hopper.HopperRegistry;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.menu.spawner.SpawnerMenuState;
import me.selsarel.upgradeablespawners.database.world.SpawnerImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ButcherMenu extends SimpleFormMenu {
    private final SpawnerMenuState butcher;

    public ButcherMenu(@NotNull AbstractPlayerData playerData, SpawnerImpl spawner) {
        super("spawner_butcher", playerData);
        this.butcher = new SpawnerMenuState(spawner);
        rebuild();
    }

    @Override
    @Nullable
    protected String getContent() {
        // The text key is "forced" or "toggle" depending on isButcherForced, and its {status}
        // becomes the toggle.enabled or toggle.disabled message; for example, unforced mode that
        // is on gives the toggle text with the toggle.enabled message.
        return this.settings.content == null ? null : this.settings.content.replace("{content}",
                this.settings.getText(butcher.spawner.isButcherForced() ?
                        "forced" :
                        "toggle").replace("{status}", getMessages().getString("toggle." + (butcher.spawner.isButcherMode() ?
                                "enabled" :
                                "disabled"))));
    }

    @Override
    protected void buildControls() {
        // A forced butcher mode cannot be toggled, so only an inert button is shown
        if (butcher.spawner.isButcherForced()) {
            SimpleFormView.create(this,
                    "forced", null, null, null);
        } else {
            SimpleFormView.create(this,
                    butcher.spawner.isButcherMode() ? "disable" : "enable", null, null, response -> {
                        butcher.spawner.toggleFlag(SpawnerFlag.BUTCHER);
                        // show() brings this menu back after the flag flips.
                        show();
                        return false;
                    });
        }

        // The hopper tip is added only when the hopper plugin was found; its {status} is the
        // connection.connected or connection.disconnected message, chosen by whether the spawner
        // has a hopper.
        if (HopperRegistry.isHoppersPluginFound()) {
            SimpleFormView.create(this,
                    "tip_upgradeablehoppers", new String[] {"{status}"},
                    () -> new String[] {
                            getMessages().getString("connection." + (butcher.spawner.getHopper() == null ? "disconnected" : "connected"))
                    },
                    response -> {
                        new HopperMenu(owner, butcher.spawner).openAsync();
                        return false;
                    });
        }
    }
}
