/*
 * Shows a Bedrock custom form with one text field and passes the typed text to a callback. After
 * the callback has run, the previous menu is reopened. The field's label comes from the menu
 * settings under the "input" key.
 */
package me.selsarel.upgradeablespawners.bedrock.forms;

import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.core.gui.registry.menu.ContentMenu;
import me.selsarel.upgradeablespawners.gui.form.CustomFormMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InputForm extends CustomFormMenu {
    private final Consumer<String> callback;

    /**
     * The callback must accept null, which onFormResponse passes when no valid input came back.
     */
    public InputForm(@NotNull AbstractPlayerData playerData, Consumer<@Nullable String> callback) {
        super("input", playerData);
        this.callback = callback;
        this.rebuild();
    }

    @Override
    protected void addFormContent() {
        ((CustomForm.Builder) this.formBuilder).input(((ContentMenu) this.settings).getText("input"));
    }

    @Override
    protected void onFormResponse(CustomFormResponse response) {
        // null is passed when the form was closed or the response is invalid
        callback.accept(response.isCorrect() ? response.getInput(0) : null);
        // The callback runs before reopening, so it can act on the input before the earlier menu
        // is shown.
        reopenPrevious();
    }
}
