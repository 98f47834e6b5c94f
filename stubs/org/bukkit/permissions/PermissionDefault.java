// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE:
                return true;
            case OP:
                return op;
            case NOT_OP:
                return !op;
            default:
                return false;
        }
    }

    public static PermissionDefault getByName(String name) {
        // Bukkit also accepts isoperator, admin, isadmin, !admin and notadmin; this stub returns
        // null for them.
        switch (name.toLowerCase(java.util.Locale.ROOT).replace("-", "").replace("_", "")) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "op":
            case "isop":
            case "operator":
                return OP;
            case "!op":
            case "notop":
            case "!operator":
            case "notoperator":
                return NOT_OP;
            default:
                return null;
        }
    }
}
