/*
 * Read-only view of one record with typed column getters. Numeric and timestamp getters may throw
 * SQLException. getSubRow gives a nested column as another row.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public abstract class DataRow {
    public abstract String getString(@NotNull String columnName);

    public abstract int getInt(@NotNull String columnName) throws SQLException;

    public abstract long getLong(@NotNull String columnName) throws SQLException;

    public abstract double getDouble(@NotNull String columnName) throws SQLException;

    public abstract Timestamp getTimestamp(@NotNull String columnName) throws SQLException;

    public abstract JsonArray getJsonArray(@NotNull String columnName);

    public abstract JsonObject getJsonObject(@NotNull String columnName);

    public abstract boolean hasColumn(@NotNull String columnName);

    public abstract DataRow getSubRow(@NotNull String columnName);
}
