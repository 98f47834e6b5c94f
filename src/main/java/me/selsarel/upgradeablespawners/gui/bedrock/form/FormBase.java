/*
 * Base for form buttons that builds a button label from the owner's display name, with
 * placeholders replaced by fixed texts and by values from a supplier, and carries an id that
 * starts at 0 until it is set.
 */
package me.selsarel.upgradeablespawners.gui.bedrock.form;

import java.util.concurrent.Callable;

import me.selsarel.upgradeablespawners.forms.component.AbstractFormButton;
import me.selsarel.upgradeablespawners.core.menu.item.base.PlaceholderBase;
import me.selsarel.upgradeablespawners.core.gui.menu.form.FormMenu;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for {@link ResponsiveForm}.
 */
public abstract class FormBase extends PlaceholderBase<AbstractFormButton> {

    protected FormBase(AbstractFormButton item, @Nullable String[] placeholderTexts, @Nullable Callable<String[]> placeholderSupplier) {
        super(item, placeholderTexts, placeholderSupplier);
    }

    @NotNull
    protected final String replacePlaceholders(@Nullable final FormMenu<?, ?> menu) {
        // The count of fixed texts, or 0 when they are null, is passed to mergeSupplied; with two
        // fixed texts it receives 2.
        return StringUtils.replaceEach(owner.displayName, mergePlaceholders(menu, placeholderTexts), mergeSupplied(menu, placeholderSupplier, placeholderTexts == null ? 0 : placeholderTexts.length));
    }

    public int getId() {
        return id;
    }

    /**
     * Stays 0 until setId is called.
     */
    private int id = 0;
    public void setId(final int id) {
        this.id = id;
    }
}
