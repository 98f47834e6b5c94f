// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus;

import org.geysermc.cumulus.impl.ModalFormImpl;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.geysermc.cumulus.util.FormBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModalForm extends Form {

    @NotNull
    static Builder builder() {
        return new ModalFormImpl.Builder();
    }

    @NotNull
    String getContent();

    @NotNull
    String getButton1();

    @NotNull
    String getButton2();

    @NotNull
    @Override
    ModalFormResponse parseResponse(@Nullable String data);

    interface Builder extends FormBuilder<Builder, ModalForm> {

        @NotNull
        Builder content(@NotNull String content);

        @NotNull
        Builder button1(@NotNull String button1);

        @NotNull
        Builder button2(@NotNull String button2);

        /**
         * Sets the first button only when {@code shouldAdd} is true.
         */
        @NotNull
        Builder optionalButton1(@NotNull String button1, boolean shouldAdd);

        /**
         * Sets the second button only when {@code shouldAdd} is true.
         */
        @NotNull
        Builder optionalButton2(@NotNull String button2, boolean shouldAdd);
    }
}
