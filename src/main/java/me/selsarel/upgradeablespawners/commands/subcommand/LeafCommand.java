package me.selsarel.upgradeablespawners.commands.subcommand;

import java.util.List;

import me.selsarel.upgradeablespawners.core.command.subcommand.argument.Argument;
import me.selsarel.upgradeablespawners.language.MessageLanguage;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A sub command without children that sends a list in pages.
 */
public abstract class LeafCommand extends SubCommand {
    private final int entriesPerPage;
    // language key of the list; its header is <listKey>.header
    private final String listKey;

    public LeafCommand(@NotNull String name, boolean hidden, int entriesPerPage, @NotNull String listKey, @NotNull Argument... arguments) {
        super(name, hidden);

        this.entriesPerPage = entriesPerPage;
        this.listKey = listKey;
        addArguments(arguments);
    }

    /**
     * @return the page (from 1) given at args[index], 1 if none is given, or -1 if the input is invalid
     */
    protected final int parseIndex(@NotNull CommandSender sender, @NotNull String[] args, int index) {
        if (index >= args.length) {
            return 1;
        }

        try {
            int page = Integer.parseInt(args[index]);

            if (page >= 1) {
                return page;
            }
        } catch (NumberFormatException ignored) {
        }

        MessageLanguage.getDefault().sendPrefixed(sender, ChatColor.RED + "Invalid page: " + args[index]);
        return -1;
    }

    /**
     * Sends one page of the list. A page after the last one shows the last one.
     *
     * @param header whether to send the header message (&lt;listKey&gt;.header, placeholders {page} and {pages} plus the given ones)
     */
    protected final void sendList(@NotNull CommandSender sender, int page, @NotNull List<?> entries, boolean header, @Nullable String[] keys, @Nullable String[] values) {
        int pages = Math.max(1, (entries.size() + entriesPerPage - 1) / entriesPerPage);
        page = Math.min(page, pages);

        if (header) {
            String[] allKeys = (String[]) ArrayUtils.addAll(new String[]{"{page}", "{pages}"}, keys);
            String[] allValues = (String[]) ArrayUtils.addAll(new String[]{String.valueOf(page), String.valueOf(pages)}, values);
            MessageLanguage.getForSender(sender).send(sender, listKey + ".header", allKeys, allValues);
        }

        int end = Math.min(entries.size(), page * entriesPerPage);

        for (int i = (page - 1) * entriesPerPage; i < end; i++) {
            sendEntry(sender, page, entries.get(i));
        }
    }

    /**
     * Sends one entry of the list.
     *
     * @param objects objects[0] is the entry
     */
    public abstract void sendEntry(@NotNull CommandSender sender, int page, Object... objects);
}
