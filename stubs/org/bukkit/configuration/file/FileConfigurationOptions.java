// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileConfigurationOptions extends ConfigurationOptions {

    private List<String> header = Collections.emptyList();

    protected FileConfigurationOptions(@NotNull FileConfiguration configuration) {
        super(configuration);
    }

    @NotNull
    @Override
    public FileConfiguration configuration() {
        return (FileConfiguration) super.configuration();
    }

    @NotNull
    @Override
    public FileConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    @NotNull
    public List<String> getHeader() {
        return header;
    }

    @NotNull
    public FileConfigurationOptions setHeader(@Nullable List<String> value) {
        this.header = value == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(value));
        return this;
    }

    @Nullable
    public String header() {
        return header.isEmpty() ? null : String.join("\n", header);
    }

    @NotNull
    public FileConfigurationOptions header(@Nullable String value) {
        return setHeader(value == null ? null : Arrays.asList(value.split("\n")));
    }
}
