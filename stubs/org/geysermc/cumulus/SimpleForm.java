// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus;

import java.util.List;

import org.geysermc.cumulus.component.ButtonComponent;
import org.geysermc.cumulus.impl.SimpleFormImpl;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SimpleForm extends Form {

    @NotNull
    static Builder builder() {
        return new SimpleFormImpl.Builder();
    }

    @NotNull
    String getContent();

    @NotNull
    List<ButtonComponent> getButtons();

    @NotNull
    @Override
    SimpleFormResponse parseResponse(@Nullable String data);

    interface Builder extends FormBuilder<Builder, SimpleForm> {

        @NotNull
        Builder content(@NotNull String content);

        @NotNull
        Builder button(@NotNull String text);

        @NotNull
        Builder button(@NotNull String text, @NotNull FormImage.Type type, @NotNull String data);

        /**
         * Adds the button only when {@code shouldAdd} is true.
         */
        @NotNull
        Builder optionalButton(@NotNull String text, boolean shouldAdd);

        /**
         * Adds the button only when {@code shouldAdd} is true.
         */
        @NotNull
        Builder optionalButton(@NotNull String text, @NotNull FormImage.Type type, @NotNull String data, boolean shouldAdd);
    }
}
