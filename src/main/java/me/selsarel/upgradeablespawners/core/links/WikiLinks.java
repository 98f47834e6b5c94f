/*
 * Static helpers that build wiki link strings from the running plugin's name, plus a public
 * chat-invite link field; the private constructor prevents instances.
 */
package me.selsarel.upgradeablespawners.core.links;

import org.bukkit.plugin.Plugin;

public class WikiLinks {

    private WikiLinks() {

    }

    public static String DISCORD_URL = "https://discord.gg/example";

    public static String getWikiUrl(Plugin plugin) {
        return "https://github.com/ExampleDev/" + plugin.getName() + "/wiki";
    }

    public static String getWikiPage(Plugin plugin, String page) {
        // Appends the page after a slash with no escaping, so a page named Commands gives the wiki
        // base followed by /Commands.
        return getWikiUrl(plugin) + "/" + page;
    }
}
