package me.selsarel.upgradeablespawners.gui.bedrock.form;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;

import org.geysermc.cumulus.ModalForm;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One of a modal form's two buttons, built into the first free button position.
 */
public class ModalFormView extends ResponsiveForm<ModalForm.Builder, ModalForm, ModalFormResponse> {

    protected ModalFormView(@NotNull FormMenu<ModalForm.Builder, ModalForm> view, @Nullable final Predicate<ModalFormResponse> responsePredicate, AbstractFormButton item, @Nullable String[] placeholderTexts, @Nullable Callable<String[]> placeholderSupplier) {
        super(view, responsePredicate, item, placeholderTexts, placeholderSupplier);
    }

    /**
     * Create a {@link ModalFormView}.
     * It is shown with image type {@link FormImage.Type#PATH} and no image url.
     *
     * @param view                The view.
     * @param key                 Item key.
     * @param placeholderTexts    Placeholder texts.
     * @param placeholderSupplier Supplier of placeholder values.
     * @param responsePredicate   The action to perform on response. Will default to showing the view if null.
     * @return The created item.
     */
    @NotNull
    public static ModalFormView create(final FormMenu<ModalForm.Builder, ModalForm> view, final String key, @Nullable final String[] placeholderTexts, @Nullable final Callable<String[]> placeholderSupplier, @Nullable final Predicate<ModalFormResponse> responsePredicate) {
        final ModalFormView form = new ModalFormView(view, responsePredicate, view.getSettings().getItem(key), placeholderTexts, placeholderSupplier);
        // Shown right away; the image type and null url are ignored by build, because modal
        // buttons carry no image.
        form.show(view, FormImage.Type.PATH, null);
        return form;
    }

    @Override
    public void build(FormMenu<ModalForm.Builder, ModalForm> view, FormImage.@NotNull Type type, String imageUrl) {
        view.applyBuilder(this, b -> {
            if (owner.closeOnSubmit) {
                // With 0 buttons so far this fills button 1 and with 1 it fills button 2; at 2 or
                // more nothing is added, silently.
                if (view.getButtonCount() < 1) {
                    // closeOnSubmit uses the optional button variant with the flag set to true.
                    b.optionalButton1(replacePlaceholders(view), true);
                } else if (view.getButtonCount() < 2) {
                    b.optionalButton2(replacePlaceholders(view), true);
                }
            } else {
                // Same positions as above, using the plain buttons.
                if (view.getButtonCount() < 1) {
                    b.button1(replacePlaceholders(view));
                } else if (view.getButtonCount() < 2) {
                    b.button2(replacePlaceholders(view));
                }
            }
        });
    }
}
