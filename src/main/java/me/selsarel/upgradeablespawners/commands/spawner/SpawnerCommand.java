package me.selsarel.upgradeablespawners.commands.spawner;

import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * /uspawners spawner. Nothing in the plug-in says what it does beyond its name, so it only shows its help.
 */
public class SpawnerCommand extends SubCommand {

    public SpawnerCommand() {
        super("spawner", false);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        sendHelp(sender);
        return true;
    }
}
