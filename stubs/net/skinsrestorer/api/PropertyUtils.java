// Stand-in for the SkinsRestorer API (plug-in, not served by any registry here): only the members this plug-in calls.
package net.skinsrestorer.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.skinsrestorer.api.property.SkinProperty;

import org.jetbrains.annotations.Nullable;

public class PropertyUtils {

    /**
     * Reads textures.SKIN.url from the property's value (base64 of the textures JSON).
     */
    @Nullable
    public static String getSkinTextureUrl(SkinProperty property) {
        try {
            String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
            JsonElement url = skin == null ? null : skin.get("url");
            return url == null || !url.isJsonPrimitive() ? null : url.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
