/*
 * Base for menus shown as a Cumulus custom form, where a subclass adds input components and
 * receives the parsed response instead of using slot buttons. buildForm starts a fresh builder,
 * titles it from the settings label and installs the response handler. It then calls
 * addFormContent. A valid submission goes to onFormResponse, while a closed or invalid one reopens
 * the previous menu. Slot features are switched off: there are no reserved slots, no back label
 * and no controls, and putting an entry into a slot throws.
 */
package me.selsarel.upgradeablespawners.gui.form;

import me.selsarel.upgradeablespawners.core.gui.registry.menu.ContentMenu;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.geysermc.cumulus.util.FormBuilder;
import org.jetbrains.annotations.NotNull;

public abstract class CustomFormMenu extends FormMenu {

    public CustomFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner) {
        this(key, owner, owner, true);
    }

    public CustomFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer) {
        this(key, owner, viewer, true);
    }

    public CustomFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer, boolean pagedEnabled) {
        super(key, owner, viewer, pagedEnabled);
    }

    @Override
    public final int getReservedSlots() {
        return 0;
    }

    @Override
    protected final void setBackLabel(@NotNull String text) {

    }

    @Override
    public final void setFormButton(int i, FormBase buttonForm) {
        throw new UnsupportedOperationException("Not supported for custom forms");
    }

    @Override
    protected final void buildControls() {

    }

    @Override
    protected void onClose() {
        buildForm();
    }

    @Override
    protected final void buildForm() {
        // settings must be a ContentMenu, or the title cast below fails with ClassCastException.
        formBuilder = (FormBuilder) CustomForm.builder();
        ((CustomForm.Builder) formBuilder).title(((ContentMenu) settings).label);
        ((CustomForm.Builder) formBuilder).responseHandler((form, data) -> {
            CustomFormResponse response = form.parseResponse(data);
            if (!response.isClosed() && response.isCorrect()) {
                onFormResponse(response);
            } else {
                reopenPrevious();
            }
        });
        // Content is added last, after the title and handler are set on the new builder.
        addFormContent();
    }

    protected abstract void addFormContent();

    protected abstract void onFormResponse(CustomFormResponse response);

    @Override
    public void putEntry(int slot, PlaceholderBase entry) {
        setFormButton(slot, (FormBase) entry);
    }
}
