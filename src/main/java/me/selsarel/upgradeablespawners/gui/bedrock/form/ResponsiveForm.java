package me.selsarel.upgradeablespawners.gui.bedrock.form;

import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.menu.paged.Menu;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.response.FormResponse;
import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defines a {@link ResponsiveForm}.
 */
public abstract class ResponsiveForm<T extends FormBuilder<T, F>, F extends Form, B extends FormResponse> extends FormBase {

    @Nullable
    private final Predicate<B> responsePredicate;

    protected ResponsiveForm(@NotNull final FormMenu<T, F> menu, @Nullable Predicate<B> responsePredicate, AbstractFormButton item, @Nullable String[] placeholderTexts, @Nullable Callable<String[]> placeholderSupplier) {
        super(item, placeholderTexts, placeholderSupplier);

        // Without a predicate, a response shows the menu again.
        this.responsePredicate = responsePredicate == null ? response -> {
            // The default predicate re-shows the menu and returns false.
            menu.show();
            return false;
        } : responsePredicate;
    }

    /**
     * Handle the response.
     *
     * @param player The player.
     * @param response The response.
     * @return The result of the response predicate.
     */
    public final boolean handleResponse(Player player, B response) {
        //Execute the action
        final @Nullable Consumer<Player> action = owner.action;

        // The item's action runs before the predicate; an exception is logged and not rethrown, so
        // the predicate still runs.
        if (action != null) {
            try {
                action.accept(player);
            } catch (Exception ex) {
                UpgradeableSpawnersCore.error("Failed to execute base item callable.", ex);
            }
        }

        // The constructor never leaves the predicate null, so the result is always the predicate's
        // own.
        return this.responsePredicate != null && this.responsePredicate.test(response);
    }

    public abstract void build(FormMenu<T, F> view, @NotNull FormImage.Type type, @Nullable String imageUrl);

    /**
     * Shows the form button if its item is enabled and plays the item's sound for the player.
     *
     * @param menu           The view.
     * @param type           The {@link FormImage.Type}.
     * @param imageUrl       The image url.
     */
    public final void show(@NotNull final FormMenu<T, F> menu, @NotNull FormImage.Type type, @Nullable final String imageUrl) {
        // A disabled item neither plays its sound nor adds a button, and this gives no signal to
        // the caller.
        if (owner.isEnabled()) {
            owner.playSound(menu.owner.getPlayer());
            build(menu, type, imageUrl);
        }
    }

    @Override
    public boolean refresh(@Nullable Menu<?, ?, ?, ?> menu) {
        // Always false; a form button is never refreshed in place.
        return false;
    }
}
