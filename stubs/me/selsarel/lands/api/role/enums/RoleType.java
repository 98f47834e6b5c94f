// Stand-in for the Lands API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.lands.api.role.enums;

public enum RoleType {
    OWNER,
    MEMBER,
    VISITOR
}
