/*
 * Root command passed to BaseCommand with the "uspawners" name; it holds the get, list,
 * ConfirmTpCommand and spawner subcommands. The plugin constructor builds a fresh command whose
 * subcommands come from registerCommands. The map-taking constructor reuses an existing subcommand
 * map and menu. createAliasCommand relies on it, so each alias shares the original's subcommands,
 * permission and menu instead of registering new ones.
 */
package me.selsarel.upgradeablespawners.commands.root;

import java.util.Map;

import me.selsarel.upgradeablespawners.commands.GetCommand;
import me.selsarel.upgradeablespawners.commands.ListCommand;
import me.selsarel.upgradeablespawners.commands.spawner.SpawnerCommand;
import me.selsarel.upgradeablespawners.command.BaseCommand;
import me.selsarel.upgradeablespawners.command.main.ConfirmTpCommand;
import me.selsarel.upgradeablespawners.command.main.MenuCommand;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.plugin.java.JavaPlugin;

public class CommandGroup extends BaseCommand {

    public CommandGroup(JavaPlugin plugin, String label, String permission) {
        super(plugin, label, permission, "uspawners", null);
    }

    public CommandGroup(String label, String permission, Map<String, SubCommand> subCommands, MenuCommand menuCommand) {
        // The plugin here comes from the core's getPlugin2, not from a parameter.
        super(UpgradeableSpawnersCore.getInstance().getPlugin2(), label, permission, "uspawners", null, subCommands, menuCommand);
    }

    @Override
    public BaseCommand createAliasCommand(String alias) {
        return new CommandGroup(alias, getPermission(), getSubCommands(), getMenu());
    }

    @Override
    public void registerCommands() {
        registerSubCommands(
                new GetCommand(),
                new ListCommand(),
                new ConfirmTpCommand(),
                new SpawnerCommand()
        );
    }
}
