// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    /**
     * @return ALLOW for a flag made with default true, null (no state) otherwise
     */
    public State getDefault() {
        return def ? State.ALLOW : null;
    }

    public enum State {
        ALLOW,
        DENY
    }
}
