/*
 * Base for chest-inventory menus that keep a Bukkit Inventory whose slots mirror the entries map
 * of PredicateItem buttons. rebuild creates the inventory. setButton stores a button, draws it at
 * once and, for buttons with placeholders, resolves them on EXECUTOR and redraws it on the
 * player's scheduler. onClick sends clicks in the menu's own slots to the entry there and calls
 * handleEntry when that entry accepts the click. Timed items have their tasks cancelled when they
 * are replaced or when the build is cleared, and ReplacingTimedItem notifications are carried over
 * when render reloads the menu.
 */
package me.selsarel.upgradeablespawners.gui.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.GuiLanguage;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.items.entry.BaseItem;
import me.selsarel.upgradeablespawners.core.gui.registry.basic.BasicRegistry;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.PredicateItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.SimpleItem;
import me.selsarel.upgradeablespawners.core.menu.item.button.TimedItem;
import me.selsarel.upgradeablespawners.menu.paged.MenuState;
import me.selsarel.upgradeablespawners.menu.paged.PagedMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class InventoryMenu extends PagedMenu<InventoryMenu, BasicRegistry, BaseItem, PredicateItem> {
    /**
     * Slot of the last click that reached an entry; it is set before that entry's click handler
     * runs.
     */
    private int selectedSlot;
    /**
     * Replaced on every rebuild; the display methods write into whichever instance is current.
     */
    protected Inventory inventory;

    public InventoryMenu(@NotNull String key, @NotNull AbstractPlayerData owner) {
        this(key, owner, owner, true);
    }

    public InventoryMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer) {
        this(key, owner, viewer, true);
    }

    public InventoryMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer, boolean pagedEnabled) {
        super(key, owner, viewer, pagedEnabled);
    }

    @Override
    protected void addNavigation() {
        // Label values: at pageIndex 1 of 4 pages, {current}=2, {next}=3, {pages}=4, while on the
        // last page {next} is the value.none message.
        SimpleItem.create(this, "page_next", null, new String[]{"{current}", "{next}", "{pages}"}, () -> {
            int current = getPageIndex();
            return new String[]{
                    String.valueOf(current + 1), hasNext() ? String.valueOf(current + 2) : getMessages().getString("value.none"), String.valueOf(getPageCount())
            };
        }, null, null, (event) -> {
            // Returns true after advancing; otherwise shows the failure_page_next item for this
            // click and returns false.
            if (hasNext()) {
                ++pageIndex;
                return true;
            } else {
                ReplacingTimedItem.create(this, "failure_page_next", event);
                return false;
            }
        });
        SimpleItem.create(this, "page_previous", null, new String[]{"{current}", "{previous}", "{pages}"}, () -> {
            int current = getPageIndex();
            return new String[]{
                    String.valueOf(current + 1), current > 0 ? String.valueOf(current) : getMessages().getString("value.none"), String.valueOf(getPageCount())
            };
        }, null, null, (event) -> {
            // Stops at page 0; a click there shows the failure_page_previous item instead and
            // returns false.
            if (getPageIndex() > 0) {
                --pageIndex;
                return true;
            } else {
                ReplacingTimedItem.create(this, "failure_page_previous", event);
                return false;
            }
        });
    }

    @Override
    public void buildStaticItems() {
        // Each item flagged in the settings becomes a SimpleItem with every optional argument left
        // null.
        settings.getAllItems().stream().filter(ItemSettings::isFlagged).forEach(item ->
                SimpleItem.create(this, item, null, null, null, null, null, null));
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    protected void setBackLabel(@NotNull String label) {
        // {back} is filled with the label; a click reopens the previous menu and returns false.
        SimpleItem.create(this, "back", null, new String[]{"{back}"}, () -> new String[]{label}, null, null, (event) -> {
            reopenPrevious();
            return false;
        });
    }

    @NotNull
    public final GuiLanguage getMessages() {
        return GuiConfig.getForPlayer(owner);
    }

    public void setButton(int index, PredicateItem predicateItem) {
        PredicateItem old = entries.put(index, predicateItem);
        // A timed item being replaced has its task cancelled, so it does not keep running for a
        // button no longer in the map.
        if (old != null && old instanceof TimedItem) {
            ((TimedItem) old).cancelTask(null);
        }

        // The button is drawn at once with its current item and redrawn later if it has
        // placeholders.
        displayButton(index, predicateItem);
        loadButtonAsync(index, predicateItem);
        if (predicateItem.owner.canUseDataComponents()) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[%s] [GUI] Invalid item texture detected for menu %s. The server might print warning about inconsistent skull meta. You need to manually update them: https://wiki.example/New-Head-Textures"
                    .formatted(UpgradeableSpawnersCore.getInstance().getPlugin().getName(), settings.key));
        }
    }

    public int getSelectedSlot() {
        return this.selectedSlot;
    }

    public void onClick(@NotNull InventoryClickEvent e) {
        Inventory clicked = Objects.requireNonNull(e.getClickedInventory(), "clicked inventory is null");
        // Clicks in the player's own inventory and clicks on slots with no entry are ignored.
        if (clicked.getType() == InventoryType.PLAYER) {
            return;
        }

        PredicateItem item = getEntry(e.getSlot());
        if (item == null) {
            return;
        }

        // Recorded before item.onClick so click handlers can read it through getSelectedSlot;
        // handleEntry runs only when onClick returns true.
        selectedSlot = e.getSlot();
        if (item.onClick(e)) {
            handleEntry(e.getSlot(), item);
        }
    }


    public void setSlotItem(int slot, ItemStack item) {
        // The slot must already hold an entry, or renderSlot fails on a null button; reopen()
        // follows.
        renderSlot(slot, item);
        reopen();
    }

    @Override
    protected void clearBuild() {
        // Every timed item gets its task cancelled with this menu passed in, whereas setButton
        // passes null.
        entries.values().forEach(button -> {
            if (button instanceof TimedItem) {
                ((TimedItem) button).cancelTask(this);
            }
        });
    }

    protected final void renderSlot(int slot, ItemStack item) {
        PredicateItem button = entries.get(slot);
        button.updateItem(this, item);
        button.init(this);
    }

    public final boolean checkPermission(String permission, InventoryClickEvent e) {
        // On a missing permission, the failure_permission item is shown with {permission} set to
        // the checked node, and false is returned.
        if (!owner.getPlayer().hasPermission(permission)) {
            ReplacingTimedItem.create(this, "failure_permission", e, new String[]{"{permission}"}, () -> new String[]{permission}, null, null);
            return false;
        }

        return true;
    }

    protected final void displayButton(int slot, PredicateItem predicateItem) {
        this.getInventory().setItem(slot, predicateItem.getItem());
    }

    @Override
    protected final void onClose() {
        // Only the inventory contents are emptied; the entries map is left as it is.
        this.getInventory().clear();
    }

    protected void loadButtonAsync(int index, PredicateItem button) {
        // Only buttons whose owner has placeholders are loaded, and resolution runs on EXECUTOR
        // rather than the calling thread.
        if (button.owner.hasPlaceholders) {
            CompletableFuture.runAsync(() -> {
                button.resolvePlaceholders(owner.getPlayer());

                // only redraw (on the player's thread) if the slot still holds this button
                UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(owner.getPlayer(), () -> {
                    // If setButton or handleSlot changed this slot while placeholders resolved,
                    // the older button is not drawn over the newer state.
                    if (button.equals(entries.get(index))) {
                        displayButton(index, button);
                    }
                }, null);
            }, EXECUTOR);
        }
    }

    protected int getInventorySize() {
        return settings.getSlotCount();
    }

    @Override
    protected void rebuild() {
        // onPaged runs first. The new inventory is sized by the settings and titled with
        // placeholders parsed for the owner, and it is created before super.rebuild because
        // displayButton writes into getInventory().
        onPaged();
        this.inventory = Bukkit.createInventory(null, getInventorySize(), UpgradeableSpawnersCore.getInstance().getPlaceholderParser().parse(owner.getPlayer(), this.getTitle()));
        super.rebuild();
    }

    protected final void updateTitle() {
        // Only an open menu is retitled; if the player's top inventory is a different one,
        // UnsupportedOperationException is thrown.
        if (getState() == MenuState.OPEN) {
            InventoryView view = owner.getPlayer().getOpenInventory();
            if (getInventory().equals(view.getTopInventory())) {
                // If the running server's InventoryView lacks setTitle, the NoSuchMethodError is
                // ignored and the existing title stays.
                try {
                    this.owner.getPlayer().getOpenInventory().setTitle(UpgradeableSpawnersCore.getInstance().getPlaceholderParser().parse(owner.getPlayer(), this.getTitle()));
                } catch (NoSuchMethodError ignored) {
                }
            } else {
                throw new UnsupportedOperationException("Player doesn't have this menu open");
            }
        }
    }

    @Override
    public void render() {
        // A menu that is not open is not redrawn.
        if (this.state != MenuState.OPEN) {
            return;
        }

        // notification items are kept across the reload
        Collection<ReplacingTimedItem> reassign = new ArrayList<>();
        for (PredicateItem item : entries.values()) {
            if (item instanceof ReplacingTimedItem) {
                reassign.add((ReplacingTimedItem) item);
            }
        }

        this.load();
        // Each saved notification is copied onto the menu after load() has run.
        for (ReplacingTimedItem item : reassign) {
            ReplacingTimedItem.copy(this, item);
        }
    }

    @Override
    public void reload() {
        super.reload();
        // The title is parsed again after the reload so it follows any changed placeholders.
        updateTitle();
    }

    @Override
    public void setState(@NotNull MenuState state) {
        super.setState(state);
        // updateTitle runs after the state change; for any state other than OPEN it does nothing.
        updateTitle();
    }

    @Override
    public final void handleSlot(int slot) {
        // Clearing a slot that has no entry changes nothing; otherwise the slot's item is removed
        // from the inventory too.
        if (entries.remove(slot) != null) {
            this.getInventory().setItem(slot, null);
        }
    }

    @Override
    public void putEntry(int slot, PredicateItem button) {
        setButton(slot, button);
    }

    @NotNull
    public GuiLanguage getLanguage() {
        return getMessages();
    }

    @Override
    protected void buildEntry(int slot, PredicateItem button) {
        // Only starts placeholder loading; unlike setButton, it does not draw the button here.
        loadButtonAsync(slot, button);
    }
}
