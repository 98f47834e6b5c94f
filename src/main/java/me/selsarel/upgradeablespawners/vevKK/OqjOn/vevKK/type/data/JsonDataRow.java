/*
 * Row backed by a Gson JsonObject, where each column is a member of that object. Scalar getters
 * convert the member with Gson's getAs methods. The array and object getters return null when the
 * member is missing or has another type. Nested rows keep this row's source, and deleteRow does
 * nothing.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class JsonDataRow extends AbstractDataRow {
    private final JsonObject json;

    public JsonDataRow(JsonObject json, DataSource source) {
        super(source);
        this.json = json;
    }

    @Override
    public String getString(@NotNull String columnName) {
        JsonElement element = this.json.get(columnName);
        // A JSON null maps to Java null rather than the string "null".
        return element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public int getInt(@NotNull String columnName) {
        return this.json.get(columnName).getAsInt();
    }

    @Override
    public long getLong(@NotNull String columnName) {
        return this.json.get(columnName).getAsLong();
    }

    @Override
    public double getDouble(@NotNull String columnName) {
        return this.json.get(columnName).getAsDouble();
    }

    @Override
    public void deleteRow() {
    }

    @Override
    public Timestamp getTimestamp(@NotNull String columnName) {
        // The member is read as a long and passed to Timestamp as epoch milliseconds.
        return new Timestamp(this.json.get(columnName).getAsLong());
    }

    @Override
    public JsonArray getJsonArray(@NotNull String columnName) {
        if (!this.json.has(columnName)) {
            return null;
        }

        JsonElement ele = this.json.get(columnName);
        // A member of another type, such as a string holding JSON, yields null rather than being
        // parsed.
        return ele.isJsonArray() ? ele.getAsJsonArray() : null;
    }

    @Override
    public JsonObject getJsonObject(@NotNull String columnName) {
        if (!this.json.has(columnName)) {
            return null;
        }

        JsonElement ele = this.json.get(columnName);
        return ele.isJsonObject() ? ele.getAsJsonObject() : null;
    }

    @Override
    public boolean hasColumn(@NotNull String columnName) {
        return this.json.has(columnName);
    }

    @Override
    public DataRow getSubRow(@NotNull String columnName) {
        JsonObject payloadObj = this.getJsonObject(columnName);
        return payloadObj == null ? null : new JsonDataRow(payloadObj, this.source);
    }
}
