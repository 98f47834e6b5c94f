// Stand-in host (Bukkit server): an online player; everything sent to it is printed as "[<name>] <text>" without colours.
package standin;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInPlayer extends StandInEntityLiving implements Player {

    private static final Pattern COLOR_CODES = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");

    private final String name;
    private String displayName;
    private boolean op;
    private final Set<String> permissions = new LinkedHashSet<>();
    private final StandInInventoryPlayer inventory;
    private final InventoryView craftingView;
    private InventoryView openView;
    private ItemStack cursor;
    private float exp;
    private int level;
    private long firstPlayed;
    private long lastPlayed;
    private int joins;
    private final LinkedList<Conversation> conversations = new LinkedList<>();

    public StandInPlayer(@NotNull String name, @NotNull UUID uuid, @NotNull World world) {
        super(EntityType.PLAYER, uuid, world.getSpawnLocation());
        this.name = name;
        this.displayName = name;
        this.inventory = new StandInInventoryPlayer(this);
        this.equipment = new StandInEntityEquipment(this, inventory);
        this.craftingView = new StandInInventoryView(new StandInInventory(this, InventoryType.CRAFTING, "Crafting"), inventory, this, "Crafting");
        this.openView = craftingView;
        if (name != null) {
            this.firstPlayed = System.currentTimeMillis();
            this.lastPlayed = firstPlayed;
        }
    }

    /**
     * Counts a join (the host calls it when the player joins): the first join sets the first-played time, later ones
     * make {@link #hasPlayedBefore()} true during the session.
     */
    public void markJoined() {
        joins++;
        lastPlayed = System.currentTimeMillis();
        if (joins == 1) {
            firstPlayed = lastPlayed;
        }
        location.getWorld().getChunkAt(location);
    }

    /**
     * Prints a line the player receives, as "[name] text" with colour codes stripped.
     */
    public void print(@Nullable String text) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\n", -1)) {
            StandInServer.out().println("[" + name + "] " + COLOR_CODES.matcher(line).replaceAll(""));
        }
    }

    public void addPermission(@NotNull String permission) {
        permissions.add(permission.toLowerCase(Locale.ROOT));
    }

    public void removePermission(@NotNull String permission) {
        permissions.remove(permission.toLowerCase(Locale.ROOT));
    }

    // ---- command sender / permissions

    @Override
    public void sendMessage(@NotNull String message) {
        if (!isConversingModally()) {
            print(message);
        }
    }

    @Override
    public void sendRawMessage(@NotNull String message) {
        print(message);
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(@NotNull String permission) {
        // "-<permission>" (from the perm line) denies a permission that is granted by default
        return !permissions.contains("-" + permission.toLowerCase(Locale.ROOT)) && (permissions.contains(permission.toLowerCase(Locale.ROOT)) || StandInServer.get().getPluginManager().defaultPermission(permission, op));
    }

    @NotNull
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> infos = new LinkedHashSet<>();
        // Only explicitly added permissions appear, each as true, so a "-x" denial is listed as a
        // granted "-x"; Bukkit's effective permissions also include defaults and false values.
        for (String permission : permissions) {
            infos.add(new PermissionAttachmentInfo(this, permission, true));
        }
        return infos;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
    }

    @NotNull
    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(@NotNull BaseComponent component) {
                print(BaseComponent.toLegacyText(component));
            }

            @Override
            public void sendMessage(@NotNull BaseComponent... components) {
                print(BaseComponent.toLegacyText(components));
            }

            @Override
            public void sendMessage(@NotNull ChatMessageType position, @NotNull BaseComponent... components) {
                print(BaseComponent.toLegacyText(components));
            }
        };
    }

    // ---- player

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(@Nullable String name) {
        this.displayName = name == null ? this.name : name;
    }

    @NotNull
    @Override
    public String getLocale() {
        // Always "en_us", whatever language a real client reports.
        return "en_us";
    }

    @Override
    public boolean performCommand(@NotNull String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    /**
     * Says something: a command when it starts with "/", the answer to the open conversation, else a chat line
     * (AsyncPlayerChatEvent, then sent to its recipients unless cancelled).
     */
    @Override
    public void chat(@NotNull String msg) {
        if (msg.startsWith("/")) {
            performCommand(msg.substring(1));
            return;
        }
        if (isConversing()) {
            acceptConversationInput(msg);
            return;
        }
        Set<Player> recipients = new LinkedHashSet<>(Bukkit.getOnlinePlayers());
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!Bukkit.isPrimaryThread(), this, msg, recipients);
        StandInWorld.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(line);
        }
    }

    /**
     * Does nothing; a real server plays the sound to the client.
     */
    @Override
    public void playSound(@NotNull Location location, @NotNull Sound sound, float volume, float pitch) {
    }

    @Override
    public void sendActionBar(@NotNull String message) {
        print(message);
    }

    @Override
    public void sendActionBar(@NotNull BaseComponent... message) {
        print(BaseComponent.toLegacyText(message));
    }

    @Override
    public void sendTitle(@Nullable String title, @Nullable String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    @Override
    public void sendTitle(@Nullable String title, @Nullable String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade and stay times are ignored; title and subtitle become printed lines instead of a
        // title on screen.
        if (title != null && !title.isEmpty()) {
            print(title);
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            print(subtitle);
        }
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Does nothing; no sign editor is opened as on a real client.
     */
    @Override
    public void openSign(@NotNull Sign sign, @NotNull Side side) {
    }

    /**
     * Does nothing; no block changes reach anyone.
     */
    @Override
    public void sendBlockChanges(@NotNull Collection<BlockState> blocks) {
    }

    @Override
    public boolean canSee(@NotNull Player player) {
        // Always true; on a real server a player hidden with hidePlayer reports false.
        return true;
    }

    /**
     * There is no proxy behind the stand-in server: plugin messages go nowhere.
     */
    @Override
    public void sendPluginMessage(@NotNull Plugin source, @NotNull String channel, @NotNull byte[] message) {
    }

    @Override
    public boolean teleport(@NotNull Location location, @NotNull PlayerTeleportEvent.TeleportCause cause) {
        if (removed) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
        StandInWorld.callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        setLocation(event.getTo());
        return true;
    }

    @Override
    public void setLocation(@NotNull Location to) {
        location = to.clone();
        if (location.getWorld() == null) {
            throw new IllegalArgumentException("location.world");
        }
        location.getWorld().getChunkAt(location);
    }

    @Override
    protected void die() {
        // a player respawns at once: only its health comes back
        health = getMaxHealth();
    }

    // ---- offline player

    @Override
    public boolean isOnline() {
        boolean online = Bukkit.getServer() != null && Bukkit.getPlayer(getUniqueId()) == this;
        if (online) {
            lastPlayed = System.currentTimeMillis();
        }
        return online;
    }

    @Nullable
    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public long getFirstPlayed() {
        return firstPlayed;
    }

    @Override
    public long getLastPlayed() {
        isOnline();
        return lastPlayed;
    }

    /**
     * False for a player nobody has seen (no name), and during a player's first session.
     */
    @Override
    public boolean hasPlayedBefore() {
        return name != null && (joins > 1 || !isOnline());
    }

    @Override
    public int getStatistic(@NotNull Statistic statistic) {
        // Counts ticks from the first-played time to the last-played time whether or not the
        // player was online in between, e.g. 60,000 ms gives 1,200; every other statistic is 0,
        // unlike Bukkit's tracked values.
        if (statistic == Statistic.PLAY_ONE_MINUTE && firstPlayed > 0) {
            return (int) ((getLastPlayed() - firstPlayed) / 50);
        }
        return 0;
    }

    // ---- inventories

    @NotNull
    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @NotNull
    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Opens the inventory above the player's own (closing what was open first); InventoryOpenEvent may cancel it.
     */
    @Nullable
    @Override
    public InventoryView openInventory(@NotNull Inventory inventory) {
        if (openView != craftingView) {
            closeInventory();
        }
        String title = inventory instanceof StandInInventory ? ((StandInInventory) inventory).getTitle() : inventory.getType().getDefaultTitle();
        InventoryView view = new StandInInventoryView(inventory, this.inventory, this, title);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        StandInWorld.callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        openView = view;
        if (inventory instanceof StandInInventory) {
            ((StandInInventory) inventory).addViewer(this);
        }
        return view;
    }

    /**
     * Closes the open inventory (InventoryCloseEvent); an item on the cursor goes back into the player's inventory.
     */
    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view != craftingView) {
            StandInWorld.callEvent(new InventoryCloseEvent(view));
            if (view.getTopInventory() instanceof StandInInventory) {
                ((StandInInventory) view.getTopInventory()).removeViewer(this);
            }
            if (openView == view) {
                openView = craftingView;
            }
        }
        if (cursor != null) {
            for (ItemStack rest : inventory.addItem(cursor).values()) {
                getWorld().dropItemNaturally(getLocation(), rest);
            }
            cursor = null;
        }
    }

    @NotNull
    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(@Nullable ItemStack item) {
        this.cursor = item == null || item.getType().isAir() ? null : item.clone();
    }

    // ---- conversations

    @Override
    public boolean isConversing() {
        return !conversations.isEmpty();
    }

    private boolean isConversingModally() {
        return !conversations.isEmpty() && conversations.getFirst().isModal();
    }

    @Override
    public void acceptConversationInput(@NotNull String input) {
        if (!conversations.isEmpty()) {
            conversations.getFirst().acceptInput(input);
        }
    }

    @Override
    public boolean beginConversation(@NotNull Conversation conversation) {
        if (!conversations.contains(conversation)) {
            conversations.addLast(conversation);
            if (conversations.getFirst() == conversation) {
                conversation.outputNextPrompt();
            }
        }
        return true;
    }

    @Override
    public void abandonConversation(@NotNull Conversation conversation) {
        abandonConversation(conversation, new ConversationAbandonedEvent(conversation));
    }

    @Override
    public void abandonConversation(@NotNull Conversation conversation, @NotNull ConversationAbandonedEvent details) {
        if (conversations.isEmpty() || !conversations.contains(conversation)) {
            return;
        }
        boolean wasFirst = conversations.getFirst() == conversation;
        conversations.remove(conversation);
        conversation.abandon(details);
        if (wasFirst && !conversations.isEmpty()) {
            conversations.getFirst().outputNextPrompt();
        }
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + name + "}";
    }
}
