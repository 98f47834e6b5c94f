// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.impl;

import java.util.function.BiConsumer;

import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.util.FormBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FormBuilderImpl<T extends FormBuilder<T, F>, F extends Form> implements FormBuilder<T, F> {
    protected String title = "";
    @Nullable
    protected BiConsumer<F, String> responseHandler;

    @NotNull
    @Override
    public T title(@NotNull String title) {
        this.title = title;
        return self();
    }

    @NotNull
    @Override
    public T responseHandler(@NotNull BiConsumer<F, String> responseHandler) {
        this.responseHandler = responseHandler;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }
}
