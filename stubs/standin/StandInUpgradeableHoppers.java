// Stand-in for the UpgradeableHoppers plug-in (not served by any registry here): a hopper placed while it is installed is one of its hoppers.
package standin;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Install under the name "UpgradeableHoppers": each placed hopper joins {@link UpgradeableHoppersAPI} with room for
 * five item stacks.
 */
public class StandInUpgradeableHoppers extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (event.getBlockPlaced().getType() == Material.HOPPER) {
            UpgradeableHoppersAPI.getInstance().addHopper(new Hopper(event.getBlockPlaced().getLocation(), 5));
        }
    }
}
