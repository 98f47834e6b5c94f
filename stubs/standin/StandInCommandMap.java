// Stand-in host (Bukkit server): the command map, commands by name, "<prefix>:<name>" and alias.
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInCommandMap implements CommandMap {

    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override
    public boolean register(@NotNull String fallbackPrefix, @NotNull Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        knownCommands.put(prefix + ":" + name, command);
        boolean registered = knownCommands.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) {
            alias = alias.toLowerCase(Locale.ROOT);
            knownCommands.put(prefix + ":" + alias, command);
            knownCommands.putIfAbsent(alias, command);
        }
        command.register(this);
        return registered;
    }

    /**
     * Runs the command line (without '/') as the sender; false when no command has that label.
     */
    @Override
    public boolean dispatch(@NotNull CommandSender sender, @NotNull String commandLine) {
        String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        String label = args[0].toLowerCase(Locale.ROOT);
        Command target = getCommand(label);
        if (target == null) {
            return false;
        }
        // Exceptions thrown by the command propagate unchanged here; Bukkit's command map wraps
        // them in a CommandException.
        target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    @Nullable
    @Override
    public Command getCommand(@NotNull String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }
}
