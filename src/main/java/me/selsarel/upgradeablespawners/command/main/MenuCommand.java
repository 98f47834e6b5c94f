/*
 * Opens menus for a player: either the default menu or one chosen by name, optionally for another
 * player given in a trailing args:{...} option block. A name is first looked up among the handlers
 * registered in the BaseCommand and opened with the remaining arguments; names not found there go
 * to the subclass's resolveMenu. Each menu arrives through a CompletableFuture, and a non-null
 * result is opened through the core scheduler, tied to the target player. Subclasses supply
 * createMenu for the default menu and resolveMenu for lookup by name.
 */
package me.selsarel.upgradeablespawners.command.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.command.BaseCommand;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.core.command.subcommand.argument.ArgumentType;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.core.menu.entry.EntryPoint;
import me.selsarel.upgradeablespawners.menu.paged.Menu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MenuCommand extends SubCommand {
    /**
     * Handler names offered for tab completion, copied and sorted at construction. removeHandler
     * drops a name from this list only, not from the registry.
     */
    protected final List<String> entries = new ArrayList<>();
    private final BaseCommand registry;

    public void removeHandler(String entryName) {
        entries.remove(entryName);
    }

    public MenuCommand(BaseCommand registry) {
        super("menu", true);

        entries.addAll(registry.getHandlerNames());
        entries.sort(String::compareTo);
        this.registry = registry;

        // Both arguments are optional: the first completes handler names by prefix, and the second
        // offers the option block template.
        addArguments(new Argument(ArgumentType.STRING, "menu") {
            @Override
            @Nullable
            protected List<String> complete(@NotNull SubCommand subCommand, @Nullable Player completor, String key) {
                return SubCommand.completePrefix(key, entries);
            }
        }.setRequired(false), new Argument(ArgumentType.STRING, "args") {

            @Override
            protected List<String> complete(@NotNull SubCommand subCommand, @Nullable Player completor, String key) {
                return SubCommand.completePrefixArray(key, new String[]{ "args:{player:<player>,silent:false}" });
            }
        }.setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        // With no arguments the sender opens its own default menu, so the console is refused and
        // shown the usage.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "When executing this command from the console, you must provide a target player: /" + getCommandName(sender) + " <menu> args:{player:<player>,silent:<false | true>}");
                return false;
            }

            createMenu((Player) sender).thenAccept(menu -> {
                if (menu == null) {
                    return;
                }

                UpgradeableSpawnersCore.getScheduler().runTaskAtEntity((Player) sender, menu::openAsync, null);
            });

            return true;
        }

        Player optionPlayer = null;
        boolean announce = true;

        // Parse options if available
        if (args[args.length - 1].startsWith("args:{")) {
            if (!this.checkPermission(sender, UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".admin.menu")) {
                return false;
            }

            try {
                // The leading six characters args:{ and the final character are stripped, and the
                // rest is split on commas into key:value pairs; for example,
                // args:{player:name,silent:true} gives player:name and silent:true. An option
                // without a colon makes substring throw, as does an argument too short to strip,
                // and both cases reach the IndexOutOfBoundsException handler.
                for (String option : args[args.length - 1].substring(6, args[args.length - 1].length() - 1).split(",")) {
                    int pos = option.indexOf(":");
                    String key = option.substring(0, pos);
                    String value = option.substring(pos + 1);
                    if (key.equals("player")) {
                        optionPlayer = Bukkit.getPlayerExact(value);

                        if (optionPlayer == null) {
                            UpgradeableSpawnersCore.getInstance().getPlayerManager().getForSender(sender).sendMessage("general.input.player", new String[]{ "{input}" }, new String[]{ value });
                            return false;
                        }
                    } else if (key.equals("silent")) {
                        // announce becomes false only when the value parses as true, ignoring
                        // case; any other text keeps announcements on.
                        announce = !Boolean.parseBoolean(value);
                    } else {
                        MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "Unrecognized option: " + key);
                        return false;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "Invalid args: " + args[args.length - 1] + " Example usage: args:{player:name,silent:true}");
                return false;
            }

            // The option block is removed, so the remaining arguments start with the entry name.
            args = Arrays.copyOfRange(args, 0, args.length - 1);
        }

        Player target;

        // Without a player option, the sender must be a player and becomes the target.
        if (optionPlayer == null) {
            if (!this.checkPlayer(sender)) {
                return false;
            }

            target = (Player) sender;
        } else {
            target = optionPlayer;
        }

        // only the options: the target gets the menu a player gets without arguments
        if (args.length == 0) {
            createMenu(target).thenAccept(menu -> {
                if (menu != null) {
                    UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(target, menu::openAsync, null);
                }
            });
            return true;
        }

        String entryName = args[0];

        // Close the current open menu
        if (entryName.equalsIgnoreCase("close")) {
            // close acts on the target's open menu, if there is one, and the command succeeds even
            // when no menu is open.
            Menu<?, ?, ?, ?> open = UpgradeableSpawnersCore.getInstance().getPlayerManager().getPlayerData(target).getOpenInventory();
            if (open != null) {
                open.closeInventory();
            }

        } else {
            // Search for registered handler
            EntryPoint container = registry.getHandler(entryName);
            if (container == null) {
                // Search for menu name
                String[] finalArgs = args;
                // args was reassigned above, so the callback captures a final copy. A null menu
                // sends menu.invalid with the typed name.
                resolveMenu(sender, target, args).thenAccept(menu -> {
                    if (menu == null) {
                        UpgradeableSpawnersCore.getInstance().getPlayerManager().getForSender(sender).sendMessage("menu.invalid", new String[]{ "{shortcut}" }, new String[]{ finalArgs[0] });
                        return;
                    }

                    UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(target, menu::openAsync, null);
                });
                return true;
            } else {
                // The entry point receives the arguments after the entry name along with the
                // announce flag. Failures of this future are logged, not shown to the sender.
                container.open(target, Arrays.copyOfRange(args, 1, args.length), announce).thenAccept(menu -> {
                    if (menu == null) {
                        return;
                    }

                    UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(target, menu::openAsync, null);
                }).exceptionally(e -> {
                    UpgradeableSpawnersCore.error("Failed to get menu entry point.", e);
                    return null;
                });
            }
        }

        return true;
    }

    protected abstract CompletableFuture<? extends Menu<?, ?, ?, ?>> createMenu(Player player);

    protected abstract CompletableFuture<? extends Menu<?, ?, ?, ?>> resolveMenu(CommandSender sender, Player target, String[] args);
}
