// Stand-in host (Bukkit server): the console, which prints what it is sent as is.
package standin;

import java.util.Collections;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;

public class StandInConsoleSender implements ConsoleCommandSender {

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(@NotNull BaseComponent component) {
            StandInConsoleSender.this.sendMessage(component.toLegacyText());
        }

        @Override
        public void sendMessage(@NotNull BaseComponent... components) {
            StandInConsoleSender.this.sendMessage(BaseComponent.toLegacyText(components));
        }
    };

    @Override
    public void sendMessage(@NotNull String message) {
        StandInServer.out().println(message);
    }

    @NotNull
    @Override
    public String getName() {
        return "CONSOLE";
    }

    @NotNull
    @Override
    public Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean hasPermission(@NotNull String name) {
        // Always true in this stub; Bukkit's console is an operator, but a permission whose
        // default is false still gives false.
        return true;
    }

    @NotNull
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        // Always empty here, unlike Bukkit, which lists the permissions the console has worked
        // out.
        return Collections.emptySet();
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
