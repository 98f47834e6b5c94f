package me.selsarel.upgradeablespawners.util2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonHelper {

    private JsonHelper() {
    }

    /**
     * @return the string at the key, or null if the key is missing or null
     */
    @Nullable
    public static String getString(@NotNull JsonObject object, @NotNull String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
