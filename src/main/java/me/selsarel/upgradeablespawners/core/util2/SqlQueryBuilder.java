/*
 * Builds SQL text over a collection of tables described by SQLNameable. The join query selects
 * every column of the main table plus one column from each sub table, filtered by a positional
 * parameter on the main join column. Each union query stacks one SELECT per table and tags every
 * row with a literal nameable column taken from the table's name or from a display name. The
 * column list is built once with a {0} placeholder, and the placeholder is then replaced for each
 * table.
 */
package me.selsarel.upgradeablespawners.core.util2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.selsarel.upgradeablespawners.api.framework.holder.SQLNameable;

import org.jetbrains.annotations.Nullable;

public class SqlQueryBuilder {

    private SqlQueryBuilder() {
        // Static utility class
    }

    @Nullable
    public static String buildJoinQuery(
            String queryFormat, Collection<? extends SQLNameable> nameables,
            String mainTable, String selectColumn, String joinColumnInMain,
            String joinColumnInSub) {

        // A null result here means no tables, and that null is passed straight on to the caller.
        String[] joinParts = DatabaseUtils.buildJoinClauses(nameables,
                mainTable, selectColumn, joinColumnInMain, joinColumnInSub);
        if (joinParts == null) {
            return null;
        }

        String selectClause = joinParts[0];
        String joinClause = joinParts[1];

        // For main table m and one sub table a, this gives "SELECT m.*, a.v FROM m LEFT JOIN a ON
        // m.id = a.sid WHERE m.id = ?;", and the caller binds the ? value.
        return "SELECT " + mainTable + ".*, " + selectClause +
                " FROM " + mainTable + " " + joinClause +
                " WHERE " + mainTable + "." + joinColumnInMain + " = ?;";
    }

    /**
     * ["x", "y"] gives "{0}.x,{0}.y", and ["x"] gives "{0}.x". An empty list reaches get(0) and
     * throws IndexOutOfBoundsException.
     */
    private static String buildColumnList(List<String> columns) {
        String columnList;
        if (columns.size() <2){
            columnList = "{0}." + columns.get(0);
        }
        else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                builder.append("{0}").append(".").append(columns.get(i));
                if (i < columns.size() - 1) {
                    builder.append(",");
                }
            }
            columnList = builder.toString();
        }
        return columnList;
    }

    @Nullable
    public static String buildUnionQuery(Collection<? extends SQLNameable> nameables, List<String> columns) {
        if (nameables.isEmpty()) {
            return null;
        }

        Iterator<? extends SQLNameable> iterator = nameables.iterator();
        String list = buildColumnList(columns);

        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            SQLNameable nameable = iterator.next();
            String tableName = nameable.getTableName();
            // replace substitutes every {0}, so each column is qualified with the current table
            // name.
            String result = list.replace("{0}", tableName);

            builder.append("SELECT ").append(result)
                    .append(", '").append(nameable.getName()).append("' AS nameable")
                    .append(" FROM ").append(tableName);

            // UNION drops duplicate rows, but the nameable literal differs per table, so only
            // identical rows from the same table merge. A table t1 named A with columns ["id"]
            // gives "SELECT t1.id, 'A' AS nameable FROM t1;".
            if (iterator.hasNext()) {
                builder.append(" UNION ");
            } else {
                builder.append(";");
                break;
            }
        }

        return builder.toString();
    }

    @Nullable
    public static String buildUnionQueryWhere(Collection<? extends SQLNameable> nameables, List<String> columns, String whereColumn, String whereValue) {
        if (nameables.isEmpty()) {
            return null;
        }

        Iterator<? extends SQLNameable> iterator = nameables.iterator();
        String list = buildColumnList(columns);

        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            SQLNameable nameable = iterator.next();
            String tableName = nameable.getTableName();
            String result = list.replace("{0}", tableName);

            builder.append("SELECT ").append(result)
                    .append(", '").append(nameable.getName()).append("' AS nameable")
                    .append(" FROM ").append(tableName)
                    .append(" WHERE ").append(tableName).append(".").append(whereColumn)
                    .append(" = ").append("'").append(whereValue).append("'");

            if (iterator.hasNext()) {
                builder.append(" UNION ");
            } else {
                builder.append(";");
                break;
            }
        }

        return builder.toString();
    }

    @Nullable
    public static String buildUnionQueryForTables(List<String> tableNames, List<String> displayNames, List<String> columns, String whereColumn, String whereValue) {
        if (tableNames.isEmpty()) {
            return null;
        }

        String list = buildColumnList(columns);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tableNames.size(); i++) {
            String tableName = tableNames.get(i);
            // displayNames is read at the same index as tableNames, so it needs at least as many
            // entries; otherwise get(i) throws IndexOutOfBoundsException.
            String result = list.replace("{0}", tableName);

            builder.append("SELECT ").append(result)
                    .append(", '").append(displayNames.get(i)).append("' AS nameable")
                    .append(" FROM ").append(tableName)
                    .append(" WHERE ").append(tableName).append(".").append(whereColumn)
                    .append(" = ").append("'").append(whereValue).append("'");

            if (i < tableNames.size() - 1) {
                builder.append(" UNION ");
            } else {
                builder.append(";");
            }
        }

        return builder.toString();
    }
}
