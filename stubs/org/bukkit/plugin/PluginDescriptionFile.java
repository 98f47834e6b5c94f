// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.jetbrains.annotations.NotNull;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();

    public PluginDescriptionFile(@NotNull String pluginName, @NotNull String pluginVersion, @NotNull String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(@NotNull Reader reader) throws InvalidDescriptionException {
        Map<String, Object> map;
        try {
            map = new Yaml().load(reader);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new InvalidDescriptionException("name, version or main is not defined");
        }
        // The name is taken as written; Bukkit rejects names outside letters, digits, spaces,
        // underscores, dots and hyphens, and turns spaces into underscores.
        this.name = map.get("name").toString();
        this.version = map.get("version").toString();
        this.main = map.get("main").toString();

        Object rawCommands = map.get("commands");
        if (rawCommands instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) rawCommands).entrySet()) {
                Map<String, Object> command = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    ((Map<?, ?>) entry.getValue()).forEach((key, value) -> command.put(key.toString(), value));
                }
                commands.put(entry.getKey().toString(), command);
            }
        }

        Object rawPermissions = map.get("permissions");
        if (rawPermissions instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) rawPermissions).entrySet()) {
                Map<?, ?> perm = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Collections.emptyMap();
                Object rawDefault = perm.get("default");
                // An unknown default gives null here, so Permission makes it OP; Bukkit logs such
                // a permission as invalid and leaves it out.
                PermissionDefault def = rawDefault == null ? null : PermissionDefault.getByName(rawDefault.toString());
                Map<String, Boolean> children = new LinkedHashMap<>();
                Object rawChildren = perm.get("children");
                if (rawChildren instanceof Map) {
                    ((Map<?, ?>) rawChildren).forEach((key, value) -> children.put(key.toString(), Boolean.TRUE.equals(value)));
                } else if (rawChildren instanceof List) {
                    ((List<?>) rawChildren).forEach(child -> children.put(child.toString(), true));
                }
                Object description = perm.get("description");
                permissions.add(new Permission(entry.getKey().toString(), description == null ? null : description.toString(), def, children));
            }
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @NotNull
    public String getMain() {
        return main;
    }

    @NotNull
    public String getFullName() {
        return name + " v" + version;
    }

    @NotNull
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    @NotNull
    public List<Permission> getPermissions() {
        return permissions;
    }
}
