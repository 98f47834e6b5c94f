/*
 * A concrete form button that holds a slot requirement as an IntSet plus a flag, and reports them
 * through the getSlots and isFlagged overrides of the item settings. The requirement can be
 * replaced in place with setRequirement, or on a new instance with copyWithRequirement, which
 * leaves this button untouched.
 */
package me.selsarel.upgradeablespawners.forms.component;

import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.util.intset.IntSet;
import me.selsarel.upgradeablespawners.core.items.type.ItemType;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormButton extends AbstractFormButton {
    /**
     * Not final so that setRequirement can swap it; getSlots returns this same set.
     */
    private IntSet requirement;
    private final boolean flagged;

    public FormButton(@NotNull ItemType itemType, String key, @NotNull String displayName, FormImage.Type image, String imageUrl, boolean hasPlaceholders, IntSet requirement, int index, boolean flagged, boolean persistent, boolean closeOnSubmit, @Nullable Map<String, Object> data, @Nullable Consumer<Player> action, boolean cloneOnUse, Object[] sound) {
        super(itemType, key, displayName, image, imageUrl, hasPlaceholders, persistent, closeOnSubmit, data, action, cloneOnUse, sound, index);
        this.requirement = requirement;
        this.flagged = flagged;
    }

    public void setRequirement(@NotNull IntSet requirement) {
        this.requirement = requirement;
    }

    /**
     * Returns a new button built from this one's fields with the given set as its requirement, so
     * the original keeps its own set.
     */
    @NotNull
    public FormButton copyWithRequirement(@NotNull IntSet requirement) {
        return new FormButton(type, key, displayName, image, imageUrl, hasPlaceholders, requirement, index, flagged, enabled, closeOnSubmit, data, action, cloneOnUse, sound);
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    @NotNull
    public IntSet getSlots() {
        return requirement;
    }
}
