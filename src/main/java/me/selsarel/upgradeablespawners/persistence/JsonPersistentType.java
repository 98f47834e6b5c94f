/*
 * Lets Bukkit persistent data containers hold Gson JsonElement values by storing them as JSON
 * text.
 */
package me.selsarel.upgradeablespawners.persistence;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class JsonPersistentType implements PersistentDataType<String, JsonElement> {

    @NotNull
    @Override
    public Class<String> getPrimitiveType() {
        return String.class;
    }

    @NotNull
    @Override
    public Class<JsonElement> getComplexType() {
        return JsonElement.class;
    }

    @NotNull
    @Override
    public String toPrimitive(@NotNull JsonElement complex, @NotNull PersistentDataAdapterContext context) {
        // The compact JSON from toString is what gets stored. fromPrimitive parses it back, and
        // malformed stored text makes the parser throw.
        return complex.toString();
    }

    @NotNull
    @Override
    public JsonElement fromPrimitive(@NotNull String primitive, @NotNull PersistentDataAdapterContext context) {
        return new JsonParser().parse(primitive);
    }
}
