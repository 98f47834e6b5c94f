/*
 * Base for menus shown as a Cumulus modal form, built from the menu title, optional content text
 * and slot entries acting as buttons. buildForm creates a fresh builder whose handler looks up the
 * clicked button id as an entry slot and passes the response to that entry. onClose calls
 * buildForm again, so the builder is replaced after every close.
 */
package me.selsarel.upgradeablespawners.gui.form;

import java.util.Objects;

import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.gui.bedrock.form.ModalFormView;
import me.selsarel.upgradeablespawners.gui.bedrock.form.ResponsiveForm;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.geysermc.cumulus.ModalForm;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;

public abstract class ModalFormMenu extends FormMenu<ModalForm.Builder, ModalForm> {

    public ModalFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner) {
        this(key, owner, owner, true);
    }

    public ModalFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer) {
        this(key, owner, viewer, true);
    }

    public ModalFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer, boolean pagedEnabled) {
        super(key, owner, viewer, pagedEnabled);
    }

    @Override
    protected final int getReservedSlots() {
        return 0;
    }

    @Override
    protected void setBackLabel(@NotNull String label) {
        // A back button is added only when there is a previous menu, with {back} filled by the
        // given label.
        if (getPrevious() != null) {
            ModalFormView.create(this, "back", new String[]{"{back}"}, () -> new String[]{label}, (response) -> {
                reopenPrevious();
                return false;
            });
        }

        // A close button is added while fewer than two buttons exist, so a lone back button gets a
        // partner, and a form with no previous menu still gets one way out.
        if (getButtonCount() < 2) {
            ModalFormView.create(this, "close", null, null, (response) -> {
                closeInventory();
                return false;
            });
        }
    }

    @Override
    protected void onClose() {
        buildForm();
    }

    @Override
    protected final void buildForm() {
        formBuilder = ModalForm.builder();
        formBuilder.title(getTitle());

        String content = getContent();
        if (content != null) {
            formBuilder.content(content);
        }

        formBuilder.responseHandler((form, data) -> {
            ModalFormResponse response = form.parseResponse(data);
            int clickedButtonId = response.getClickedButtonId();
            // An id of -1 is handled as no button clicked and closes the owner's inventory.
            if (clickedButtonId == -1) {
                owner.closeInventory();
                return;
            }

            // Any other id must match an entry slot, or a NullPointerException naming the id is
            // thrown.
            ResponsiveForm button = (ResponsiveForm) Objects.requireNonNull((FormBase) getEntry(clickedButtonId), "Clicked button doesn't exist: " + clickedButtonId);
            button.handleResponse(owner.getPlayer(), response);
        });
    }
}
