// Stand-in for the Geyser Cumulus forms API (plug-in library, not served by any registry here): only the members this plug-in calls.
package org.geysermc.cumulus.impl;

import java.util.function.BiConsumer;

import org.geysermc.cumulus.ModalForm;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModalFormImpl extends FormImpl<ModalForm> implements ModalForm {
    private final String content;
    private final String button1;
    private final String button2;

    public ModalFormImpl(@NotNull String title, @NotNull String content, @NotNull String button1, @NotNull String button2,
                         @Nullable BiConsumer<ModalForm, String> responseHandler) {
        super(title, responseHandler);
        this.content = content;
        this.button1 = button1;
        this.button2 = button2;
    }

    @NotNull
    @Override
    public String getContent() {
        return content;
    }

    @NotNull
    @Override
    public String getButton1() {
        return button1;
    }

    @NotNull
    @Override
    public String getButton2() {
        return button2;
    }

    /**
     * "true" is the first button, "false" the second.
     */
    @NotNull
    @Override
    public ModalFormResponse parseResponse(@Nullable String data) {
        if (isClosed(data)) {
            return new Response(true, false, -1);
        }

        return switch (data.trim()) {
            case "true" -> new Response(false, true, 0);
            case "false" -> new Response(false, true, 1);
            default -> new Response(false, false, -1);
        };
    }

    private record Response(boolean closed, boolean correct, int clickedButtonId) implements ModalFormResponse {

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

    public static final class Builder extends FormBuilderImpl<ModalForm.Builder, ModalForm> implements ModalForm.Builder {
        private String content = "";
        private String button1 = "";
        private String button2 = "";

        @NotNull
        @Override
        public ModalForm.Builder content(@NotNull String content) {
            this.content = content;
            return this;
        }

        @NotNull
        @Override
        public ModalForm.Builder button1(@NotNull String button1) {
            this.button1 = button1;
            return this;
        }

        @NotNull
        @Override
        public ModalForm.Builder button2(@NotNull String button2) {
            this.button2 = button2;
            return this;
        }

        @NotNull
        @Override
        public ModalForm.Builder optionalButton1(@NotNull String button1, boolean shouldAdd) {
            return shouldAdd ? button1(button1) : this;
        }

        @NotNull
        @Override
        public ModalForm.Builder optionalButton2(@NotNull String button2, boolean shouldAdd) {
            return shouldAdd ? button2(button2) : this;
        }

        @NotNull
        @Override
        public ModalForm build() {
            return new ModalFormImpl(title, content, button1, button2, responseHandler);
        }
    }
}
