package me.selsarel.upgradeablespawners.player;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selsarel.upgradeablespawners.api.framework.trusted.RoleHolder;
import me.selsarel.upgradeablespawners.api.player.SpawnerPlayer;
import me.selsarel.upgradeablespawners.commands.subcommand.SubCommand;
import me.selsarel.upgradeablespawners.conversation.InputPromptBase;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.scanner.ChunkScanner;
import me.selsarel.upgradeablespawners.core.ttl.storage.RedisPublishable;
import me.selsarel.upgradeablespawners.cxrwk.permission.PermissionLimit;
import me.selsarel.upgradeablespawners.group.AbstractGroupTrust;
import me.selsarel.upgradeablespawners.group.GroupRegistry;
import me.selsarel.upgradeablespawners.group.TrustGroup;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.language.MessageLanguage;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.menu.paged.MenuState;
import me.selsarel.upgradeablespawners.teleport.Teleport;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The session data of a player (or the console): open menu, chat input, pending teleport, chunk visualisations and
 * cached permission limits. Messages are sent in the player's language.
 */
public abstract class AbstractPlayerData implements SpawnerPlayer, RedisPublishable {
    /**
     * Fixed for the life of this data; getPlayer, getKey and the default group all derive from it.
     */
    private final UUID uuid;
    /**
     * A copy-on-write list: getVisualisations hands out this list itself, and its iterators see a
     * snapshot, so scanners may be added or removed while others iterate.
     */
    private final Collection<ChunkScanner> visualisations = new CopyOnWriteArrayList<>();
    /**
     * Cached permission limits, keyed by permission text; logout clears them.
     */
    private final Map<String, PermissionLimit> permResponses = new ConcurrentHashMap<>();
    /**
     * Keyed by the sub-command instance; a command with no entry reads as an empty input.
     */
    private final Map<SubCommand, String> subCommandInputs = new ConcurrentHashMap<>();
    @Nullable
    private Menu<?, ?, ?, ?> openMenu;
    @Nullable
    private InputPromptBase<?> inputPrompt;
    @Nullable
    private Teleport pendingAction;
    @Nullable
    private Teleport previousAction;
    @Nullable
    private RoleHolder lastEdited;

    public AbstractPlayerData(@NotNull UUID uuid) {
        this.uuid = uuid;
    }

    @NotNull
    public UUID getUUID() {
        return this.uuid;
    }

    protected abstract Collection<? extends AbstractGroupTrust> getGroupHolders();

    public abstract void applyRole(@NotNull RoleHolder holder);

    @NotNull
    public abstract CompletableFuture<Void> saveData();

    @NotNull
    public abstract JsonObject toJsonObject();

    @Override
    @Nullable
    public Player getPlayer() {
        // Null whenever no online player has this UUID.
        return Bukkit.getPlayer(this.getUUID());
    }

    @Nullable
    public CommandSender getCommandSender() {
        return this.getPlayer();
    }

    @Override
    @NotNull
    public String getMapName() {
        // All players share one map name; getKey tells the entries apart by UUID.
        return UpgradeableSpawnersCore.getInstance().withKeyPrefix("players");
    }

    @Override
    @NotNull
    public String getKey() {
        return this.getUUID().toString();
    }

    /**
     * @return true if the player of this data is online
     */
    public boolean isOnline() {
        Player player = this.getPlayer();
        return player != null && player.isOnline();
    }

    /**
     * @return true if no online player stands behind this data (console or a player who left)
     */
    public boolean isInvalid() {
        // Unlike isOnline, this does not ask player.isOnline(), so a Player that is found counts
        // as valid even if it reports offline.
        return this.getPlayer() == null;
    }

    /**
     * @return true if the player uses Bedrock forms instead of inventories and chat conversations
     */
    public boolean isBedrockPlayer() {
        return UpgradeableSpawnersCore.getInstance().getMenuBuilder().isBedrockPlayer(this.getUUID());
    }

    @Override
    @NotNull
    public Locale getLocale() {
        Player player = this.getPlayer();

        if (player != null) {
            try {
                // Servers whose Player has no locale() throw NoSuchMethodError here; that case
                // falls through to the default language.
                return player.locale();
            } catch (NoSuchMethodError ignored) {
            }
        }

        return MessageLanguage.getDefault().getLocale();
    }

    @NotNull
    public MessageLanguage getMessageLocale() {
        return MessageLanguage.getForPlayer(this);
    }

    @Nullable
    public Object sendMessage(@NotNull String key, @Nullable String[] placeholders, @Nullable String[] values) {
        CommandSender sender = this.getCommandSender();
        // Without a sender nothing is sent and null comes back, so messages to an offline player
        // are dropped silently.
        return sender == null ? null : this.getMessageLocale().send(sender, key, placeholders, values);
    }

    /**
     * @param sync send the message from the main thread
     */
    @Nullable
    public Object sendMessage(@NotNull String key, @Nullable String[] placeholders, @Nullable String[] values, boolean sync) {
        // Off the main thread the message is scheduled and null is returned at once; the caller
        // never sees the result of send.
        if (sync && !Bukkit.isPrimaryThread()) {
            UpgradeableSpawnersCore.getScheduler().runTask(() -> this.sendMessage(key, placeholders, values));
            return null;
        }

        return this.sendMessage(key, placeholders, values);
    }

    @Nullable
    public Object sendMessage(@NotNull String key) {
        return this.sendMessage(key, null, null);
    }

    @Nullable
    public Menu<?, ?, ?, ?> getOpenInventory() {
        return this.openMenu;
    }

    /**
     * Makes the menu the open menu of this player; inventory menus are shown to the player here.
     */
    public void openInventory(@NotNull Menu<?, ?, ?, ?> menu) {
        Player player = this.getPlayer();
        // Offline: the menu is not recorded and the current one stays open.
        if (player == null) {
            return;
        }

        // The new menu is stored before the old one is closed, so whatever CLOSED or save triggers
        // already sees the replacement.
        Menu<?, ?, ?, ?> replaced = this.openMenu;
        this.openMenu = menu;
        // Opening the menu that is already open does not close and save it.
        if (replaced != null && replaced != menu) {
            replaced.setState(MenuState.CLOSED);
            replaced.save();
        }

        // OPENING: the close of the view this replaces is not the close of the menu
        menu.setState(MenuState.OPENING);
        // Other menu kinds are only recorded and marked; this method does not show them.
        if (menu instanceof InventoryMenu) {
            player.openInventory(((InventoryMenu) menu).getInventory());
        }
        menu.setState(MenuState.OPEN);
    }

    public void closeInventory() {
        Menu<?, ?, ?, ?> menu = this.openMenu;
        // Cleared before the state change, so anything CLOSED triggers finds no open menu; a
        // second call does nothing.
        this.openMenu = null;

        if (menu == null) {
            return;
        }

        menu.setState(MenuState.CLOSED);
        menu.save();
    }

    @Nullable
    public InputPromptBase<?> getInputPrompt() {
        return this.inputPrompt;
    }

    /**
     * Replaces the running chat input (if any) by the given one and starts it.
     */
    public void setInputPrompt(@NotNull InputPromptBase<?> handler) {
        InputPromptBase<?> old = this.inputPrompt;
        // The new prompt is stored before the old one is abandoned, so clearInputPrompt called by
        // the old prompt does not match and keeps the new one.
        this.inputPrompt = handler;

        if (old != null && old != handler) {
            old.abandon(false, 0);
        }

        handler.start();
    }

    public void clearInputPrompt(@NotNull InputPromptBase<?> handler) {
        // Only the current prompt clears the field; a stale prompt ending late leaves the newer
        // one in place.
        if (this.inputPrompt == handler) {
            this.inputPrompt = null;
        }
    }

    @Nullable
    public Teleport getPendingAction() {
        return this.pendingAction;
    }

    /**
     * @param clearPrevious forget the replaced action; otherwise it stays available to confirm later
     */
    public void setPendingAction(@Nullable Teleport action, boolean clearPrevious) {
        // One step of history only; each call overwrites previousAction, and with clearPrevious it
        // becomes null even when action is null.
        this.previousAction = clearPrevious ? null : this.pendingAction;
        this.pendingAction = action;
    }

    @Nullable
    public Teleport getPreviousAction() {
        return this.previousAction;
    }

    public void setLastEdited(@Nullable RoleHolder holder) {
        this.lastEdited = holder;
    }

    /**
     * Remembers the argument given to a sub-command that is inserted before its own sub-commands.
     */
    public void setSubCommandInput(@NotNull SubCommand command, @NotNull String input) {
        this.subCommandInputs.put(command, input);
    }

    @NotNull
    public String getInputFor(@NotNull SubCommand command) {
        return this.subCommandInputs.getOrDefault(command, "");
    }

    @NotNull
    public Collection<ChunkScanner> getVisualisations() {
        return this.visualisations;
    }

    /**
     * @param replace remove the visualisations of the same mode first
     */
    public void addVisualisation(@NotNull ChunkScanner scanner, boolean replace) {
        if (replace) {
            // Iterates a copy; each replaced scanner of the same mode gets onFinish(false).
            for (ChunkScanner other : new ArrayList<>(this.visualisations)) {
                if (other.getMode() == scanner.getMode()) {
                    this.removeVisualisation(other, false);
                }
            }
        }

        // Adding the same scanner twice keeps one entry.
        if (!this.visualisations.contains(scanner)) {
            this.visualisations.add(scanner);
        }
    }

    /**
     * @param finished whether the visualisation ended regularly
     */
    public void removeVisualisation(@NotNull ChunkScanner scanner, boolean finished) {
        // onFinish runs only for a scanner that was in the list, so removing it twice finishes it
        // once.
        if (this.visualisations.remove(scanner)) {
            scanner.onFinish(finished);
        }
    }

    @Nullable
    public PermissionLimit getPermResponse(@NotNull String permission) {
        return this.permResponses.get(permission);
    }

    public void putPermResponse(@NotNull String permission, @NotNull PermissionLimit limit) {
        this.permResponses.put(permission, limit);
    }

    public boolean hasPermResponse(@NotNull String permission) {
        return this.permResponses.containsKey(permission);
    }

    public void removePermResponse(@NotNull String permission) {
        this.permResponses.remove(permission);
    }

    public void clearPermResponses() {
        this.permResponses.clear();
    }

    @NotNull
    public Set<String> getPermResponseKeys() {
        // This is the map's live key set, so removing a key through it drops the cached limit.
        return this.permResponses.keySet();
    }

    /**
     * @return the default trust group of this player, created and registered if it does not exist yet
     */
    @NotNull
    public TrustGroup getOrCreateDefaultGroup() {
        TrustGroup group = GroupRegistry.getDefaultGroup(this.getUUID());

        if (group == null) {
            group = new TrustGroup("Default", this.getUUID(), true);
            // Registered at once so later calls return this group instead of creating another.
            GroupRegistry.register(group);
        }

        return group;
    }

    /**
     * Ends the session: chat input, open menu, visualisations and pending teleport.
     */
    public void onLogout() {
        InputPromptBase<?> handler = this.inputPrompt;
        if (handler != null) {
            handler.abandon(false, 0);
            this.inputPrompt = null;
        }

        // The menu is only dropped: unlike closeInventory, it gets no CLOSED state and no save.
        this.openMenu = null;
        // Each visualisation ends with onFinish(false).
        new ArrayList<>(this.visualisations).forEach(scanner -> this.removeVisualisation(scanner, false));
        this.pendingAction = null;
        this.previousAction = null;
        this.permResponses.clear();
    }
}
