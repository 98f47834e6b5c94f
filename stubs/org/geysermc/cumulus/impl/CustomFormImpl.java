// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.component.Component;
import org.geysermc.cumulus.component.InputComponent;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomFormImpl extends FormImpl<CustomForm> implements CustomForm {
    private final List<Component> content;

    public CustomFormImpl(@NotNull String title, @NotNull List<Component> content, @Nullable BiConsumer<CustomForm, String> responseHandler) {
        super(title, responseHandler);
        this.content = Collections.unmodifiableList(new ArrayList<>(content));
    }

    @NotNull
    @Override
    public List<Component> getContent() {
        return content;
    }

    /**
     * The response is a JSON array with one value per component, e.g. {@code ["some text"]}.
     */
    @NotNull
    @Override
    public CustomFormResponse parseResponse(@Nullable String data) {
        if (isClosed(data)) {
            return new Response(true, false, null);
        }

        try {
            JsonElement element = JsonParser.parseString(data.trim());
            if (element.isJsonArray() && element.getAsJsonArray().size() == content.size()) {
                return new Response(false, true, element.getAsJsonArray());
            }
        } catch (JsonParseException ignored) {
        }

        return new Response(false, false, null);
    }

    private final class Response implements CustomFormResponse {
        private final boolean closed;
        private final boolean correct;
        @Nullable
        private final JsonArray values;

        private Response(boolean closed, boolean correct, @Nullable JsonArray values) {
            this.closed = closed;
            this.correct = correct;
            this.values = values;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public boolean isCorrect() {
            return correct;
        }

        @Nullable
        @Override
        public String getInput(int index) {
            if (values == null || index < 0 || index >= values.size() || !(content.get(index) instanceof InputComponent)) {
                return null;
            }

            JsonElement value = values.get(index);
            return value.isJsonPrimitive() ? value.getAsString() : null;
        }
    }

    public static final class Builder extends FormBuilderImpl<CustomForm.Builder, CustomForm> implements CustomForm.Builder {
        private final List<Component> content = new ArrayList<>();

        @NotNull
        @Override
        public CustomForm.Builder input(@NotNull String text) {
            content.add(InputComponent.of(text));
            return this;
        }

        @NotNull
        @Override
        public CustomForm build() {
            return new CustomFormImpl(title, content, responseHandler);
        }
    }
}
