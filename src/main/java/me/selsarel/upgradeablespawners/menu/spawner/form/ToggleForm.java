/*
 * Builds a two-choice modal form for turning a setting on or off. Its title and body come from
 * settings under the given key, with placeholders filled in both. The buttons come from
 * ModalFormView under "disable" or "enable", depending on the disabled flag. The view's response
 * goes to onResponse, and the previous menu is reopened only when that function returns true.
 */
package me.selsarel.upgradeablespawners.menu.spawner.form;

import java.util.concurrent.Callable;
import java.util.function.Function;

import me.selsarel.upgradeablespawners.gui.bedrock.form.ModalFormView;
import me.selsarel.upgradeablespawners.gui.form.ModalFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.apache.commons.lang.StringUtils;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToggleForm extends ModalFormMenu {

    private final String[] placeholders;
    private final Callable<String[]> placeholderValues;
    /**
     * Returns true to make the form go back to the previous menu after handling a response.
     */
    private final Function<ModalFormResponse, Boolean> onResponse;
    private final String key;
    /**
     * Chooses which button set is built: true selects "disable", false selects "enable".
     */
    private final boolean disabled;

    public ToggleForm(String key,
                      @NotNull AbstractPlayerData player,
                      String[] placeholders,
                      Callable<String[]> placeholderValues,
                      boolean disabled,
                      Function<ModalFormResponse, Boolean> onResponse) {
        super("toggle", player);

        this.key = key;
        this.disabled = disabled;
        this.placeholders = placeholders;
        this.placeholderValues = placeholderValues;
        this.onResponse = onResponse;
        rebuild();
    }

    @Override
    @NotNull
    public String getTitle() {
        try {
            // The title gets placeholders here. placeholderValues is called directly, so a null
            // Callable fails with an exception wrapped in RuntimeException.
            return super.getTitle().replace("{title}", StringUtils.replaceEach(settings.getText(key + ".title"), placeholders, placeholderValues.call()));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    @Nullable
    protected String getContent() {
        try {
            // The values are fetched again for the body, separately from the title, so both
            // reflect the values at the time each is built.
            return settings.content == null
                    ? null
                    : settings.content.replace("{content}", StringUtils.replaceEach(settings.getText(key + ".content"), placeholders, placeholderValues.call()));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    protected void buildControls() {
        // The same placeholder pair is handed to the view so the buttons can be filled too.
        ModalFormView.create(this, disabled ? "disable" : "enable", placeholders, placeholderValues, (response) -> {
            if (onResponse.apply(response)) {
                reopenPrevious();
            }

            // Returned on every path. Going back is already handled above when onResponse returns
            // true.
            return false;
        });
    }
}
