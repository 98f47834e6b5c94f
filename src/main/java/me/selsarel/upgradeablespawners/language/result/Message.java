/*
 * Pairs a success or failure Status with an optional message key and placeholder and value arrays.
 * It delivers that message either to a player through their data object or inside a menu.
 * Inventory menus get a temporary item in the selected slot and form menus get a response form.
 * Any other menu type raises IllegalArgumentException. A null key means there is no message:
 * resolving sends nothing and the text is null.
 */
package me.selsarel.upgradeablespawners.language.result;

import java.util.Collections;

import me.selsarel.upgradeablespawners.core.menu.ItemUtil;
import me.selsarel.upgradeablespawners.menu.spawner.form.ClickResponseForm;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.menu.item.button.ReplacingTimedItem;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.gui.menu.InventoryMenu;
import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.gui.registry.ItemRegistry;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Message {
    protected final String key;
    @Nullable
    protected final String[] placeholders;
    @Nullable
    protected final String[] values;
    @NotNull
    protected final Status status;

    public Message(@NotNull Status status, String key, @Nullable String[] placeholders, @Nullable String[] values) {
        this.key = key;
        this.placeholders = placeholders;
        this.values = values;
        this.status = status;
    }

    public final <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void show(@NotNull M menu) {
        display(menu, null);
    }

    public final <M extends Menu<M, S, V, T>, S extends ItemRegistry<V, T>, V extends ItemSettings, T extends PlaceholderBase<V>> void display(@NotNull M menu, @Nullable Runnable callback) {
        if (menu instanceof InventoryMenu) {
            InventoryMenu inventoryMenu = (InventoryMenu) menu;
            // The item id comes from the status name, for example "FAILURE_message". The supplier
            // formats the text for the menu owner and wraps it with width 40, giving an empty list
            // when there is no text.
            ReplacingTimedItem.create(inventoryMenu, status.toString() + "_message", inventoryMenu.getSelectedSlot(), null, null, "{message}", () -> {
                String message = getText(menu.owner);
                return message == null ? Collections.emptyList() : ItemUtil.wrapLines(message, 40);
            });

            return;
        }

        if (menu instanceof FormMenu) {
            // The form opens asynchronously, with {message} filled from the owner's formatted
            // text.
            new ClickResponseForm(menu.owner, null, status.toString() + "_message", new String[] {"{message}"}, () -> new String[] {
                getText(menu.owner)
            }, null).openAsync();

            return;
        }

        throw new IllegalArgumentException("Unknown menu type");
    }

    /**
     * Casts to the concrete menu types so the generic display method can be called on a wildcard
     * menu.
     */
    public final void displayAny(@NotNull Menu<?, ?, ?, ?> menu) {
        if (menu instanceof InventoryMenu) {
            display((InventoryMenu) menu, null);
        } else if (menu instanceof FormMenu) {
            display((FormMenu) menu, null);
        } else {
            throw new IllegalArgumentException("Unknown menu type");
        }
    }

    @NotNull
    public final Status getStatus() {
        return status;
    }

    /**
     * Sends with the sync flag off.
     */
    @Nullable
    public final Object resolveDefault(@NotNull AbstractPlayerData player) {
        return resolve(player, false);
    }

    @Nullable
    public final Object resolve(@NotNull AbstractPlayerData player, boolean sync) {
        // A null key skips sending and returns null.
        if (key == null) return null;
        return player.sendMessage(key, placeholders, values, sync);
    }

    @Nullable
    public final String getText(@NotNull AbstractPlayerData player) {
        // Formats the text in the player's message locale without sending it.
        return key == null ? null : player.getMessageLocale().formatMessage(key, placeholders, values, false);
    }
}
