/*
 * Loads the "events" YAML file into EventBranch objects keyed by lower-cased event name, and
 * serves them through getBranch. Each load clears the map and rebuilds it. Condition strings go
 * through parseCondition and command lists through GuiConfig.parseCommands. Entries that are
 * malformed or would run nothing are skipped instead of failing the whole load.
 */
package me.selsarel.upgradeablespawners.cxrwk.events;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.ConditionHolder;
import me.selsarel.upgradeablespawners.cxrwk.events.condition.EventAction;
import me.selsarel.upgradeablespawners.cxrwk.events.expression.Condition;
import me.selsarel.upgradeablespawners.config2.ConfigMode;
import me.selsarel.upgradeablespawners.config2.YamlConfigFile;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.items.NamedCondition;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.Nullable;

public class EventManager extends YamlConfigFile implements EventProvider {
    /**
     * Both the writes and getBranch lower-case the name, so lookups ignore case.
     */
    private final Map<String, EventBranch> branches = new HashMap<>();

    public EventManager() {
        super(UpgradeableSpawnersCore.getInstance().getPlugin(), "events");
        loadConfig();
    }

    @Override
    @Nullable
    public EventBranch getBranch(String event) {
        return branches.get(StringUtil.toLowerCase(event));
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    /**
     * Adds no defaults; when the file has no "events" section, onConfigLoaded leaves branches
     * empty.
     */
    @Override
    public void addDefaults(ImmutableMap.Builder<String, Object> builder) {
    }

    /**
     * Expected layout: events.<event>.cancel, events.<event>.commands.condition and
     * events.<event>.commands.groups.<group>.<entry>, where each entry has enabled, condition and
     * commands keys.
     */
    @Override
    protected void onConfigLoaded(FileConfiguration cfg) {
        branches.clear();

        ConfigurationSection all = cfg.getConfigurationSection("events");
        if (all == null) {
            return;
        }

        for (String event : all.getKeys(false)) {
            ConfigurationSection section = all.getConfigurationSection(event);
            if (section == null) {
                continue;
            }

            // A blank or invalid cancel string gives null, and the branch then has no cancel
            // holder. A blank event condition instead becomes always-true, while an invalid one
            // drops the whole event.
            Condition cancel = parseCondition(section.getString("cancel", ""), false);
            Condition eventCondition = parseCondition(section.getString("commands.condition", ""), true);
            if (eventCondition == null) {
                continue;
            }

            ConfigurationSection groups = section.getConfigurationSection("commands.groups");
            Map<String, List<EventAction>> groupMap = new HashMap<>();

            if (groups != null) {
                for (String group : groups.getKeys(false)) {
                    ConfigurationSection cfgGroup = groups.getConfigurationSection(group);
                    if (cfgGroup == null) {
                        continue;
                    }

                    List<EventAction> actions = new ArrayList<>();

                    for (String cmdS : cfgGroup.getKeys(false)) {
                        ConfigurationSection cmd = cfgGroup.getConfigurationSection(cmdS);
                        // Entries are enabled unless set otherwise. A blank condition means always
                        // run; an invalid condition or an empty command list drops only this
                        // entry.
                        if (cmd == null || !cmd.getBoolean("enabled", true)) {
                            continue;
                        }

                        Condition condition = parseCondition(cmd.getString("condition", ""), true);
                        if (condition == null) {
                            continue;
                        }

                        List<NamedCondition> commands = GuiConfig.parseCommands(cmd.getStringList("commands"));
                        if (commands.isEmpty()) {
                            continue;
                        }

                        actions.add(new CommandGroup(condition, commands));
                    }

                    if (actions.isEmpty()) {
                        continue;
                    }

                    groupMap.put(StringUtil.toLowerCase(group), actions);
                }
            }

            // An event without a usable group could never run anything, so no branch is stored for
            // it.
            if (groupMap.isEmpty()) {
                continue;
            }

            EventBranch branch = new EventBranch(eventCondition, cancel == null ? null : new ConditionHolder(cancel),
                    groupMap);
            branches.put(StringUtil.toLowerCase(event), branch);
        }
    }

    @Nullable
    protected Condition parseCondition(String condition, boolean allowEmpty) {
        // All spaces are removed first, including those inside quoted text, so a quoted "a b" is
        // compared as "ab".
        condition = condition.replace(" ", "");
        if (condition.isEmpty()) {
            return allowEmpty ? (player, values) -> true : null;
        }

        try {
            return Condition.parse(condition);
        } catch (Throwable exc) {
            log(Level.WARNING, "Invalid condition: " + condition + " Error: " + exc.getMessage());
            return null;
        }
    }
}
