// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.util;

import java.util.function.BiConsumer;

import org.geysermc.cumulus.Form;
import org.jetbrains.annotations.NotNull;

public interface FormBuilder<T extends FormBuilder<T, F>, F extends Form> {

    @NotNull
    T title(@NotNull String title);

    @NotNull
    T responseHandler(@NotNull BiConsumer<F, String> responseHandler);

    @NotNull
    F build();
}
