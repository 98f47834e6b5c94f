// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus;

import java.util.List;

import org.geysermc.cumulus.component.Component;
import org.geysermc.cumulus.impl.CustomFormImpl;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.geysermc.cumulus.util.FormBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CustomForm extends Form {

    @NotNull
    static Builder builder() {
        return new CustomFormImpl.Builder();
    }

    @NotNull
    List<Component> getContent();

    @NotNull
    @Override
    CustomFormResponse parseResponse(@Nullable String data);

    interface Builder extends FormBuilder<Builder, CustomForm> {

        @NotNull
        Builder input(@NotNull String text);
    }
}
