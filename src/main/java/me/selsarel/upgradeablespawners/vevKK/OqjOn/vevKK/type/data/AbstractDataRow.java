/*
 * Row base with a source tag and an optional key-value map besides the column getters.
 */
package me.selsarel.upgradeablespawners.vevKK.OqjOn.vevKK.type.data;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDataRow extends DataRow {
    protected final DataSource source;
    private final Map<String, Object> values;

    protected AbstractDataRow(DataSource source) {
        // The default map is immutable and empty, so getValue returns null for every key.
        this(source, Collections.emptyMap());
    }

    protected AbstractDataRow(DataSource source, Map<String, Object> values) {
        this.source = source;
        this.values = values;
    }

    public final <T> T getValue(@NotNull String key) {
        // Unchecked cast: a wrong type only fails as ClassCastException where the caller uses the
        // result.
        return (T) values.get(key);
    }

    public final DataSource getSource() {
        return source;
    }

    public abstract void deleteRow() throws SQLException;

    public enum DataSource {
        REDIS, DATABASE;
    }
}
