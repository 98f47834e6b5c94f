package me.selsarel.upgradeablespawners.core.gui.menu.form;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.upgradeablespawners.api.framework.scheduling.task.EntityTaskResult;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.gui.bedrock.BedrockMenu;
import me.selsarel.upgradeablespawners.core.gui.registry.menu.ContentMenu;
import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.gui.bedrock.form.FormBase;
import me.selsarel.upgradeablespawners.gui.bedrock.form.SimpleFormView;
import me.selsarel.upgradeablespawners.menu.paged.PagedMenu;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;

import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.SimpleForm;
import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu that Bedrock players get as a form instead of an inventory.
 * Each show builds the form again: its buttons are the {@link FormBase} entries, keyed by their index in the form.
 *
 * @param <T> The builder of the form.
 * @param <F> The form.
 */
public abstract class FormMenu<T extends FormBuilder<T, F>, F extends Form> extends PagedMenu<FormMenu<T, F>, ContentMenu, AbstractFormButton, FormBase> {
    protected T formBuilder;
    /**
     * This is the index for the next button. clearBuild resets it, so each new form numbers its
     * buttons from 0.
     */
    private int buttonCount;

    public FormMenu(@NotNull String key, @NotNull AbstractPlayerData owner) {
        this(key, owner, owner, true);
    }

    public FormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer) {
        this(key, owner, viewer, true);
    }

    public FormMenu(@NotNull String key, @NotNull AbstractPlayerData owner, @NotNull AbstractPlayerData viewer, boolean pagedEnabled) {
        super(key, owner, viewer, pagedEnabled);
    }

    /**
     * Starts a new form in {@link #formBuilder}: title, content and the response handler.
     */
    protected abstract void buildForm();

    /**
     * @return The number of buttons the form keeps besides its entries.
     */
    protected int getReservedSlots() {
        return 0;
    }

    /**
     * @return The text of the form, or null for none.
     */
    @Nullable
    protected String getContent() {
        return settings.content;
    }

    public void setFormButton(int index, @NotNull FormBase button) {
        // The id equals the key in entries, so a button's index in the form finds its entry.
        button.setId(index);
        entries.put(index, button);
    }

    /**
     * Adds a button to the form being built. The button's id is its index in the form.
     *
     * @param button The button.
     * @param action Adds the button to the builder.
     */
    public final void applyBuilder(@NotNull FormBase button, @NotNull Consumer<T> action) {
        action.accept(formBuilder);
        // The builder gets the button first, then the entry is stored under the next index, so
        // indexes follow the order of calls. For example, three calls store ids 0, 1 and 2, and
        // getButtonCount() then returns 3.
        setFormButton(buttonCount++, button);
    }

    /**
     * @return The number of buttons added to the form being built.
     */
    public final int getButtonCount() {
        return buttonCount;
    }

    @Override
    @NotNull
    public BedrockMenu getMessages() {
        return BedrockMenu.forPlayerData(owner);
    }

    @Override
    protected void buildStaticItems() {
        // the custom buttons of the configuration; only simple forms have room for them
        if (formBuilder instanceof SimpleForm.Builder) {
            // Only flagged items become buttons. The unchecked cast through FormMenu<?, ?> holds
            // because of the instanceof test above.
            settings.getAllItems().stream().filter(AbstractFormButton::isFlagged).forEach(button ->
                    SimpleFormView.create((FormMenu<SimpleForm.Builder, SimpleForm>) (FormMenu<?, ?>) this, button.key, null, null, null));
        }
    }

    @Override
    protected void clearBuild() {
        // The count is reset before buildForm starts the new builder, so the first button gets
        // index 0.
        buttonCount = 0;
        buildForm();
    }

    @Override
    protected void rebuild() {
        onPaged();
        reload();
    }

    /**
     * A form that was sent can't be changed, so it is built again.
     */
    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void render() {
        load();
    }

    @Override
    public void handleSlot(int slot) {
        // This removes the entry only; a form already sent keeps its button.
        entries.remove(slot);
    }

    @Override
    protected void buildEntry(int slot, FormBase entry) {
    }

    @Override
    public void putEntry(int slot, FormBase entry) {
        setFormButton(slot, entry);
    }

    /**
     * Makes this the open menu of its owner and sends the form to the player. An answered form is gone from the
     * player's screen: unless its answer opened another menu, it is no longer the open menu.
     */
    @Override
    @NotNull
    public CompletableFuture<EntityTaskResult> openAsync() {
        // This runs on the player's entity thread. The menu is opened before the form is sent, so
        // the answer handler sees it as the open menu.
        return UpgradeableSpawnersCore.getScheduler().runTaskAtEntity(owner.getPlayer(), () -> {
            owner.openInventory(this);
            // build() is called only to read the handler set by buildForm. The form sent comes
            // from the builder with the wrapping handler below.
            Consumer<String> answer = formBuilder.build().getResponseHandler();
            FloodgateApi.getInstance().sendForm(owner.getPlayer().getUniqueId(), formBuilder.responseHandler((form, data) -> {
                answer.accept(data);
                // The menu closes only if the answer did not open another one.
                if (owner.getOpenInventory() == this) {
                    owner.closeInventory();
                }
            }));
        }, null);
    }
}
