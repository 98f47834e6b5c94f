/*
 * Shows a form with no buttons whose title and body come from text settings looked up under a
 * composed key. The body can be replaced by a caller-supplied string. Placeholders in the body are
 * filled from values that are fetched each time the content is built.
 */
package me.selsarel.upgradeablespawners.menu.spawner.form;

import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.gui.form.SimpleFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClickResponseForm extends SimpleFormMenu {

    /**
     * Search tokens for the body text. Each one is paired by position with an entry of the array
     * returned by placeholderValues.
     */
    private final String[] placeholders;
    private final Callable<String[]> placeholderValues;
    private final String keyPrefix;
    private final String key;
    @Nullable
    private final String contentOverride;

    public ClickResponseForm(@NotNull AbstractPlayerData player, String keyPrefix, String key, String[] placeholders, Callable<String[]> placeholderValues, @Nullable String contentOverride) {
        super("click-response", player);

        this.placeholders = placeholders;
        this.keyPrefix = keyPrefix;
        this.key = key;
        this.placeholderValues = placeholderValues;
        this.contentOverride = contentOverride;
        // Runs only after every field is assigned, so getTitle and getContent see them if rebuild
        // uses them.
        rebuild();
    }

    /**
     * With prefix "spawner" and key "upgrade" this yields "spawner.upgrade". A null or empty
     * prefix yields the key alone.
     */
    private String getKey() {
        return keyPrefix == null || keyPrefix.isEmpty()
                ? key
                : keyPrefix + "." + key;
    }

    @Override
    @NotNull
    public String getTitle() {
        // Only the title's {title} token is filled here; no placeholder substitution is applied to
        // the title.
        return super.getTitle().replace("{title}", settings.getText(getKey() + ".title"));
    }

    @Override
    @Nullable
    protected String getContent() {
        // A null content template means the form has no body.
        if (settings.content == null) {
            return null;
        }

        try {
            // replaceEach leaves the text unchanged when the value array is null. It throws if the
            // arrays differ in length.
            return settings.content.replace("{content}", StringUtils.replaceEach(contentOverride == null
                    ? settings.getText(getKey() + ".content")
                    : contentOverride, placeholders, placeholderValues == null ? null : placeholderValues.call()));
        } catch (Exception exception) {
            // Wraps the checked exception from Callable.call so the method signature stays
            // unchecked.
            throw new RuntimeException(exception);
        }
    }

    @Override
    protected void buildControls() {
    }
}
