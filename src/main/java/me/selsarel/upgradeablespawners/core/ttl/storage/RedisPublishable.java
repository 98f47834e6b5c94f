/*
 * Defines what an object must offer to be cached through the storage backend: a key, a JSON form
 * and save operations. It also holds static helpers for the wire format and for ids. toRedisJson
 * wraps an object in an envelope carrying this server's name, and isFromOtherServer reads that
 * name back to skip a server's own writes. writeDigits and parseId convert between a 26-digit
 * base-32 text form and the two longs of a UniqueId, using ID_DIGITS as the digit table.
 */
package me.selsarel.upgradeablespawners.core.ttl.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import me.selsarel.upgradeablespawners.core2.PluginCore;
import me.selsarel.upgradeablespawners.util2.UniqueId;

import org.jetbrains.annotations.NotNull;

public interface RedisPublishable {

    boolean exists();

    @NotNull
    String getMapName();

    @NotNull
    CompletableFuture<Void> save();

    @NotNull
    String getKey();

    @NotNull
    CompletableFuture<Void> saveAndPublishToRedis();

    @NotNull
    JsonElement toJson();

    static @NotNull JsonObject toRedisJson(@NotNull RedisPublishable object) {

        final JsonObject json = new JsonObject();
        // The server name comes from the running service's config, so both helpers depend on the
        // plugin core being initialised.
        json.addProperty("server", PluginCore.getInstance().getService().getConfig().getServerName());
        json.add("object", object.toJson());
        return json;
    }

    static boolean isFromOtherServer(@NotNull JsonObject json) {
        return !PluginCore.getInstance().getService().getConfig().getServerName().equals(json.get("server").getAsString());
    }
    /**
     * Writes the lowest count * 5 bits of value as count base-32 digits at offset.
     */
    static void writeDigits(char @NotNull [] chars, long value, int count, int offset) {
        // Fills digits from the right, taking five bits each time. For value 33 and count 2, the
        // last digit is 33 & 31 = 1, value becomes 1, and the first digit is 1, giving "11".
        for (int i = count - 1; i >= 0; i--) {
            chars[offset + i] = ID_DIGITS.charAt((int) (value & 31));
            value >>>= 5;
        }
    }

    /**
     * Parses the 26 base-32 digits that {@link UniqueId#toString()} writes.
     */
    static @NotNull UniqueId parseId(@NotNull String input) {
        if (input.length() != 26) {
            throw new IllegalArgumentException("Invalid id: " + input);
        }
        // The 26 digits split into 10, 8 and 8 digits of 50, 40 and 40 bits. The middle group's
        // top 16 bits fill the low end of the first long, and its low 24 bits go above the last
        // group's 40 bits in the second long. For example, a leading group of "0000000001" makes
        // the first long 1 << 16 = 65536.
        long timestamp = readDigits(input, 0, 10);
        long middle = readDigits(input, 10, 18);
        long low = readDigits(input, 18, 26);
        return new UniqueId((timestamp << 16) | (middle >>> 24), ((middle & 0xffffffL) << 40) | low);
    }

    private static long readDigits(String input, int from, int to) {
        long value = 0;
        for (int i = from; i < to; i++) {
            // Lowercase input is accepted through toUpperCase. Any character outside the table
            // gives -1 and is rejected.
            int digit = ID_DIGITS.indexOf(Character.toUpperCase(input.charAt(i)));
            if (digit < 0) {
                throw new IllegalArgumentException("Invalid id: " + input);
            }
            value = (value << 5) | digit;
        }
        return value;
    }

    /**
     * An interface field, so it is implicitly public, static and final. A character's index in the
     * string is its digit value, from 0 to 31.
     */
    String ID_DIGITS = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";
}
