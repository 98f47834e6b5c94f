// Stand-in for the WorldGuard API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldguard.protection.flags.Flag;

public class SimpleFlagRegistry implements FlagRegistry {
    private final Map<String, Flag<?>> flags = new ConcurrentHashMap<>();

    @Override
    public void register(Flag<?> flag) {
        flags.put(flag.getName().toLowerCase(), flag);
    }

    @Override
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
