/*
 * Answers the about subcommand by first telling the sender a version check is running, then
 * asynchronously comparing the running version with the one returned by the update check and
 * printing a framed info block. The block holds the version status, wiki and resource page links,
 * a licence link from getAuthorUrl, and whether a third-party placeholder parser is active.
 * Subclasses add lines through sendExtraInfo.
 */
package me.selsarel.upgradeablespawners.command.main;

import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.importer.DataImporter;
import me.selsarel.upgradeablespawners.core.util2.PluginHelper;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.placeholder.NoPlaceholderProcessor;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * about command
 */
public class AboutCommand extends SubCommand {
    public static String authorId = "1234567";

    public static String getAuthorUrl() {
        // The profile prefix is chosen by whether DataImporter.parsePlaceholder() returns exactly
        // 1; any other value falls back to the second prefix, and authorId is appended either way.
        return (DataImporter.parsePlaceholder() == 1 ? "https://polymart.org/user/" : "https://www.spigotmc.org/members/") + authorId;
    }

    public AboutCommand() {
        super("about", true);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String[] args) {
        MessageLanguage.getDefault().sendPrefixed(sender, "§7Fetching version status...");
        Plugin plugin = UpgradeableSpawnersCore.getInstance().getPlugin2();
        String version = plugin.getDescription().getVersion();

        // The callback runs asynchronously once the check completes, so the info block always
        // comes after the fetching line. Versions are compared as plain strings, so any difference
        // shows the red-and-green pair, even when the latest value is lower than the running one.
        PluginHelper.checkUpdate(false).thenAcceptAsync(latestVersion -> {
            String message;

            if (!latestVersion.equals(version)) {
                message = "§7Version:§c " + version + " §7Latest:§a " + latestVersion;
            } else {
                message = "§7Version:§a " + version + " §8(§alatest§8)";
            }

            sender.sendMessage("§7---------<- §6INFO §7->---------");
            sender.sendMessage(message);
            sender.sendMessage("§7Wiki:§e https://github.com/example-author/" + plugin.getName() + "/wiki");
            sender.sendMessage("§7Page:§e https://www.spigotmc.org/resources/" + UpgradeableSpawnersCore.getInstance().getSettings().getResourceId());
            sender.sendMessage("§7Licensed to: " + getAuthorUrl());
            sender.sendMessage(" ");

            sender.sendMessage(ChatColor.GRAY + "Language contains 3rd party placeholders: " + ((UpgradeableSpawnersCore.getInstance().getPlaceholderParser() instanceof NoPlaceholderProcessor) ? "No" : "Yes"));

            sendExtraInfo(sender);

            sender.sendMessage("§7---------<- §6INFO §7->---------");
        });

        return true;
    }

    /**
     * Empty hook; subclasses that override it send extra lines between the placeholder line and
     * the closing banner.
     */
    protected void sendExtraInfo(@NotNull CommandSender sender) {

    }
}
