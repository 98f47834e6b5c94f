package me.selsarel.upgradeablespawners.sql;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class DatabaseConfig {
    public final String database;
    public final String username;
    public final String password;
    public final String tablePrefix;
    public final String port;
    public final String host;
    public final DatabaseType type;
    public final int concurrency;
    public final String identifierQuote;

    public DatabaseConfig(DatabaseType type, String host, String port, String database, String username, String password, String tablePrefix) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        // Spaces are stripped so quotePrefixed yields one identifier; equals and hashCode compare
        // the stripped prefix.
        this.tablePrefix = tablePrefix.replace(" ", "");

        // SQLite gets read-only result sets and every other type asks for updatable ones, which
        // decides whether deleteIfUpdatable can delete rows.
        this.concurrency = type == DatabaseType.SQLITE ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE;
        // Backticks for every type except PostgreSQL, which takes double quotes.
        this.identifierQuote = type != DatabaseType.POSTGRESQL ? "`" : "\"";
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.host, this.port, this.database, this.username, this.password, this.tablePrefix);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DatabaseConfig) {
            DatabaseConfig other = (DatabaseConfig) o;

            return other.type == this.type
                    && other.host.equals(host)
                    && other.port.equals(port)
                    && other.database.equals(database)
                    && other.username.equals(username)
                    && other.password.equals(password)
                    && other.tablePrefix.equals(tablePrefix);

        }

        return false;
    }

    public String quote(String string) {
        return this.identifierQuote + string + this.identifierQuote;
    }

    public String quotePrefixed(String string) {
        // With MySQL and prefix "us_", quotePrefixed("data") gives `us_data`.
        return this.identifierQuote + this.tablePrefix + string + this.identifierQuote;
    }

    public enum DatabaseType {
        SQLITE, MYSQL, POSTGRESQL, JSON;

        @NotNull
        public String formatTimestamp(Timestamp timestamp) {
            // SQLite stores epoch milliseconds; other types get the JDBC text form "yyyy-mm-dd
            // hh:mm:ss.fffffffff".
            return this == SQLITE ? String.valueOf(timestamp.getTime()) : timestamp.toString();
        }
    }
}
