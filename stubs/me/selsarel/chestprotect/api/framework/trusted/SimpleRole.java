// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.framework.trusted;

public enum SimpleRole {
    OWNER,
    ADMIN,
    MEMBER,
    VISITOR
}
