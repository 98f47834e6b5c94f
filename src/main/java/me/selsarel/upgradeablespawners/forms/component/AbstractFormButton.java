/*
 * Extends the shared item settings with what a form button needs beyond them: an image type, an
 * optional image URL, whether submitting closes the form, and a position index. The constructor
 * hands the common settings to the item base and keeps the form-specific ones here; only the index
 * can change afterward.
 */
package me.selsarel.upgradeablespawners.forms.component;

import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.items.type.ItemSettings;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractFormButton extends ItemSettings {

    public final FormImage.Type image;
    /**
     * Marked nullable, so readers must check it before use.
     */
    @Nullable
    public final String imageUrl;
    public final boolean closeOnSubmit;
    /**
     * Unlike the other fields it is not final, so setIndex can move the button after construction.
     */
    protected int index;

    public AbstractFormButton(@NotNull ItemType itemType, String key, @NotNull String displayName, FormImage.Type image, @Nullable String imageUrl, boolean hasPlaceholders, boolean persistent, boolean closeOnSubmit, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound, int index) {
        super(itemType, key, displayName, hasPlaceholders, persistent, data, action, cloneOnUse, sound);
        this.image = image;
        this.imageUrl = imageUrl;
        this.closeOnSubmit = closeOnSubmit;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
