// Stand-in for the ChestProtect API (plug-in, not served by any registry; written from this plug-in's calls): only the members this plug-in calls.
package me.selsarel.chestprotect.api.protection.hook;

/**
 * What another plug-in attaches to protections it is responsible for.
 */
public interface ProtectionHook {

    void register();
}
