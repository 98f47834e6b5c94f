/*
 * Row backed by the current position of a JDBC ResultSet. Scalar getters read columns by label.
 * Array and object getters parse the column's string text as JSON. deleteRow goes through
 * SqlUtils.deleteIfUpdatable. Sub-rows parsed from a column become JsonDataRow instances with the
 * same source.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import lombok.SneakyThrows;

import me.selsarel.upgradeablespawners.sql.SqlUtils;

import org.jetbrains.annotations.NotNull;

public class ResultSetDataRow extends AbstractDataRow {
    private final ResultSet resultSet;

    public ResultSetDataRow(ResultSet resultSet, DataSource source) {
        super(source);

        this.resultSet = resultSet;
    }

    @Override
    @SneakyThrows
    public String getString(@NotNull String columnName) {
        return resultSet.getString(columnName);
    }

    @Override
    public int getInt(@NotNull String columnName) throws SQLException {
        return resultSet.getInt(columnName);
    }

    @Override
    public long getLong(@NotNull String columnName) throws SQLException {
        return resultSet.getLong(columnName);
    }

    @Override
    public double getDouble(@NotNull String columnName) throws SQLException {
        return resultSet.getDouble(columnName);
    }

    @Override
    public void deleteRow() throws SQLException {
        SqlUtils.deleteIfUpdatable(resultSet);
    }

    @Override
    public @NotNull Timestamp getTimestamp(@NotNull String columnName) throws SQLException {
        return resultSet.getTimestamp(columnName);
    }

    @Override
    public JsonArray getJsonArray(@NotNull String columnName) {
        String str = this.getString(columnName);
        // Unlike getJsonObject, text that parses to something other than an array throws instead
        // of returning null.
        return str == null ? null : JsonParser.parseString(str).getAsJsonArray();
    }

    @Override
    public JsonObject getJsonObject(@NotNull String columnName) {
        String str = this.getString(columnName);

        if (str == null) {
            return null;
        }

        JsonElement ele = JsonParser.parseString(str);
        return ele.isJsonObject() ? ele.getAsJsonObject() : null;
    }

    @Override
    public boolean hasColumn(@NotNull String columnName) {
        try {
            // findColumn throws SQLException for an unknown label, which is read as the column
            // being absent.
            this.resultSet.findColumn(columnName);
            return true;
        } catch (SQLException x) {
            return false;
        }
    }

    @Override
    public DataRow getSubRow(@NotNull String columnName) {
        JsonObject payloadObj = this.getJsonObject(columnName);
        // The sub-row is detached JSON, so its deleteRow does nothing to the database.
        return payloadObj == null ? null : new JsonDataRow(payloadObj, this.source);
    }
}
