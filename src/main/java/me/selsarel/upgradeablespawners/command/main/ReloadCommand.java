/*
 * Reloads configuration and language data in a fixed sequence, tells the sender it is done, then
 * runs the subclass's afterReload hook. execute is final, so subclasses can only add work after
 * the shared reload steps.
 */
package me.selsarel.upgradeablespawners.command.main;

import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.config2.AbstractConfigFile;
import me.selsarel.upgradeablespawners.config2.ConfigFile;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.language.MessageLanguage;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public abstract class ReloadCommand extends SubCommand {

    public ReloadCommand() {
        super("reload", true);
    }

    @Override
    public final boolean execute(@NotNull CommandSender sender, String[] args) {
        MessageLanguage.getDefault().sendTitle(sender, ChatColor.GREEN + "Reloading", ChatColor.GRAY + "Config and Language");

        // Config files, message languages, GUI and bedrock menu languages and the event manager
        // config are reloaded in this order, and pending tasks run after them.
        ConfigFile.reloadAll();
        AbstractConfigFile.reloadAll();
        MessageLanguage.reloadAll();
        GuiConfig.getAll().forEach(GuiLanguage::reloadLanguage);
        BedrockMenu.getAll().forEach(GuiLanguage::reloadLanguage);
        UpgradeableSpawnersCore.getInstance().getEventManager().loadConfig();
        UpgradeableSpawnersCore.getInstance().runPendingTasks();

        MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.GRAY + "Config and language successfully reloaded." + ChatColor.RED + " Please note that some values can't be reloaded to provide the best performance for you.");

        // Any Throwable from the hook is logged and makes the command return false. By then the
        // reload has already been applied and the success message sent.
        try {
            afterReload();
        } catch (Throwable e) {
            UpgradeableSpawnersCore.error("Failed to call after reload actions.", e);
            return false;
        }

        return true;
    }

    protected abstract void afterReload();
}
