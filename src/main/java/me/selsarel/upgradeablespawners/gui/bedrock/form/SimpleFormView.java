package me.selsarel.upgradeablespawners.gui.bedrock.form;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;

import org.geysermc.cumulus.SimpleForm;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button of a simple form, optionally carrying an image.
 */
public class SimpleFormView extends ResponsiveForm<SimpleForm.Builder, SimpleForm, SimpleFormResponse> {

    protected SimpleFormView(@NotNull FormMenu<SimpleForm.Builder, SimpleForm> view, @Nullable final Predicate<SimpleFormResponse> responsePredicate, AbstractFormButton item, @Nullable String[] placeholderTexts, @Nullable Callable<String[]> placeholderSupplier) {
        super(view, responsePredicate, item, placeholderTexts, placeholderSupplier);
    }

    /**
     * Create a {@link SimpleFormView} with the image configured for the item.
     *
     * @param view                The view.
     * @param key                 Item key.
     * @param placeholderTexts    Placeholder texts.
     * @param placeholderSupplier Supplier of placeholder values.
     * @param responsePredicate   The action to perform on response. Will default to showing the view if null.
     * @return The created item.
     */
    @NotNull
    public static SimpleFormView create(final FormMenu<SimpleForm.Builder, SimpleForm> view, final String key, @Nullable final String[] placeholderTexts, @Nullable final Callable<String[]> placeholderSupplier, @Nullable final Predicate<SimpleFormResponse> responsePredicate) {
        // Reads the image settings from the configured item; the overload below resolves the same
        // key again for the form.
        final AbstractFormButton item = view.getSettings().getItem(key);
        return create(view, key, item.image, item.imageUrl, placeholderTexts, placeholderSupplier, responsePredicate);
    }

    /**
     * Create a {@link SimpleFormView}.
     *
     * @param view                The view.
     * @param key                 Item key.
     * @param type                The {@link FormImage.Type} of the image.
     * @param imageUrl            The url to the image.
     * @param placeholderTexts    Placeholder texts.
     * @param placeholderSupplier Supplier of placeholder values.
     * @param responsePredicate   The action to perform on response. Will default to showing the view if null.
     * @return The created item.
     */
    @NotNull
    public static SimpleFormView create(final FormMenu<SimpleForm.Builder, SimpleForm> view, final String key, final FormImage.Type type, final String imageUrl, @Nullable final String[] placeholderTexts, @Nullable final Callable<String[]> placeholderSupplier, @Nullable final Predicate<SimpleFormResponse> responsePredicate) {
        final SimpleFormView form = new SimpleFormView(view, responsePredicate, view.getSettings().getItem(key), placeholderTexts, placeholderSupplier);
        // Shown as soon as it is created; the item must be enabled, or no button is added.
        form.show(view, type, imageUrl);
        return form;
    }

    @Override
    public void build(FormMenu<SimpleForm.Builder, SimpleForm> view, FormImage.@NotNull Type type, String imageUrl) {
        // Four cases: closeOnSubmit picks the optional variant, and imageUrl decides whether an
        // image is attached.
        view.applyBuilder(this, b -> {
            if (owner.closeOnSubmit) {
                // Only imageUrl decides here; when it is null the type argument is ignored.
                if (imageUrl == null) {
                    b.optionalButton(replacePlaceholders(view), true);
                } else {
                    // A non-null url is passed on with whatever type was given, including a null
                    // one.
                    b.optionalButton(replacePlaceholders(view), type, imageUrl, true);
                }
            } else if (imageUrl == null) {
                b.button(replacePlaceholders(view));
            } else {
                b.button(replacePlaceholders(view), type, imageUrl);
            }
        });
    }

}
