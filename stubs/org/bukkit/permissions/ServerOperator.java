// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
