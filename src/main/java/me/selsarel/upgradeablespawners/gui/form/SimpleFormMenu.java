/*
 * Base for menus shown as a Cumulus simple form, whose buttons are the menu's slot entries. The
 * clicked button id is looked up as an entry slot, and the response is handed to that entry.
 * addNavigation and setBackLabel register back, next and previous buttons as SimpleFormView
 * entries. The page buttons change pageIndex and call show() to display the form again. onClose
 * calls buildForm, so each close leaves a fresh builder with the current title and content.
 */
package me.selsarel.upgradeablespawners.gui.form;

import java.util.Objects;

import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.gui.bedrock.form.ResponsiveForm;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.geysermc.cumulus.SimpleForm;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.jetbrains.annotations.NotNull;

public abstract class SimpleFormMenu extends FormMenu<SimpleForm.Builder, SimpleForm> {

    public SimpleFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner) {
        this(key, owner, owner, true);
    }

    public SimpleFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer) {
        this(key, owner, viewer, true);
    }

    public SimpleFormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer, boolean pagedEnabled) {
        super(key, owner, viewer, pagedEnabled);
    }

    @Override
    protected void setBackLabel(@NotNull String label) {
        // The back button is created whether or not a previous menu exists, and its {back}
        // placeholder is filled with the label.
        SimpleFormView.create(this, "back", new String[]{"{back}"}, () -> new String[]{label}, (response) -> {
            reopenPrevious();
            return false;
        });
    }

    @Override
    protected final void addNavigation() {
        // Label values: at pageIndex 0 of 3 pages, {current}=1, {next}=2, {pages}=3, while on the
        // last page {next} becomes the value.none message.
        SimpleFormView.create(this, "page_next", new String[]{"{current}", "{next}", "{pages}"}, () -> {
            int current = getPageIndex();
            return new String[]{
                    String.valueOf(current + 1), hasNext() ? String.valueOf(current + 2) : getMessages().getString("value.none"), String.valueOf(getPageCount())
            };
        }, (response) -> {
            // pageIndex only advances when a next page exists, but show() runs either way, so a
            // click on the last page redisplays the same page.
            if (hasNext()) {
                ++pageIndex;
            }

            show();
            return false;
        });
        SimpleFormView.create(this, "page_previous", new String[]{"{current}", "{previous}", "{pages}"}, () -> {
            int current = getPageIndex();
            // {previous} is the 1-based number of the page a click moves to: at pageIndex 2 it
            // reads 2, and at pageIndex 0 it reads the value.none message.
            return new String[]{
                    String.valueOf(current + 1), current > 0 ? String.valueOf(current) : getMessages().getString("value.none"), String.valueOf(getPageCount())
            };
        }, (response) -> {
            // The index never goes below 0; a click on the first page just shows it again.
            if (getPageIndex() > 0) {
                --pageIndex;
            }

            show();
            return false;
        });
    }

    @Override
    protected void onClose() {
        buildForm();
    }

    @Override
    protected final void buildForm() {
        formBuilder = SimpleForm.builder();
        formBuilder.title(getTitle());

        String content = getContent();
        if (content != null) {
            formBuilder.content(content);
        }

        formBuilder.responseHandler((form, data) -> {
            SimpleFormResponse response = form.parseResponse(data);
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
