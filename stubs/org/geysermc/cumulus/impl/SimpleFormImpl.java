// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import org.geysermc.cumulus.SimpleForm;
import org.geysermc.cumulus.component.ButtonComponent;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimpleFormImpl extends FormImpl<SimpleForm> implements SimpleForm {
    private final String content;
    private final List<ButtonComponent> buttons;

    public SimpleFormImpl(@NotNull String title, @NotNull String content, @NotNull List<ButtonComponent> buttons,
                          @Nullable BiConsumer<SimpleForm, String> responseHandler) {
        super(title, responseHandler);
        this.content = content;
        this.buttons = Collections.unmodifiableList(new ArrayList<>(buttons));
    }

    @NotNull
    @Override
    public String getContent() {
        return content;
    }

    @NotNull
    @Override
    public List<ButtonComponent> getButtons() {
        return buttons;
    }

    /**
     * The response is the index of the clicked button.
     */
    @NotNull
    @Override
    public SimpleFormResponse parseResponse(@Nullable String data) {
        if (isClosed(data)) {
            return new Response(true, false, -1);
        }

        try {
            int id = Integer.parseInt(data.trim());
            if (id >= 0 && id < buttons.size()) {
                return new Response(false, true, id);
            }
        } catch (NumberFormatException ignored) {
        }

        return new Response(false, false, -1);
    }

    private record Response(boolean closed, boolean correct, int clickedButtonId) implements SimpleFormResponse {

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public boolean isCorrect() {
            return correct;
        }

        @Override
        public int getClickedButtonId() {
            return clickedButtonId;
        }
    }

    public static final class Builder extends FormBuilderImpl<SimpleForm.Builder, SimpleForm> implements SimpleForm.Builder {
        private String content = "";
        private final List<ButtonComponent> buttons = new ArrayList<>();

        @NotNull
        @Override
        public SimpleForm.Builder content(@NotNull String content) {
            this.content = content;
            return this;
        }

        @NotNull
        @Override
        public SimpleForm.Builder button(@NotNull String text) {
            buttons.add(ButtonComponent.of(text, null));
            return this;
        }

        @NotNull
        @Override
        public SimpleForm.Builder button(@NotNull String text, @NotNull FormImage.Type type, @NotNull String data) {
            buttons.add(ButtonComponent.of(text, FormImage.of(type, data)));
            return this;
        }

        @NotNull
        @Override
        public SimpleForm.Builder optionalButton(@NotNull String text, boolean shouldAdd) {
            return shouldAdd ? button(text) : this;
        }

        @NotNull
        @Override
        public SimpleForm.Builder optionalButton(@NotNull String text, @NotNull FormImage.Type type, @NotNull String data, boolean shouldAdd) {
            return shouldAdd ? button(text, type, data) : this;
        }

        @NotNull
        @Override
        public SimpleForm build() {
            return new SimpleFormImpl(title, content, buttons, responseHandler);
        }
    }
}
