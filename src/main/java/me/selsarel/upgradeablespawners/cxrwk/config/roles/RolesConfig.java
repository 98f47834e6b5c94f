/*
 * Loads roles.yml in NORMAL mode with no defaults and applies it to SimpleRole constants: each
 * section under "roles" names a role and sets its role and management settings and its display
 * name. The constructor loads at once, so the core's GroupSettings must already exist or the whole
 * file is skipped with a warning.
 */
package me.selsarel.upgradeablespawners.cxrwk.config.roles;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.upgradeablespawners.api.framework.roles.settings.ManagementSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.RoleSetting;
import me.selsarel.upgradeablespawners.api.framework.roles.settings.Setting;
import me.selsarel.upgradeablespawners.api.framework.trusted.SimpleRole;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.config2.ConfigMode;
import me.selsarel.upgradeablespawners.config2.YamlConfigFile;
import me.selsarel.upgradeablespawners.cxrwk.wrapper.GroupSettings;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.apache.commons.lang.WordUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The Class RolesConfig.
 */
public class RolesConfig extends YamlConfigFile {

    public RolesConfig(){
        super(UpgradeableSpawnersCore.getInstance().getPlugin2(), "roles");
        // Loading here means onConfigLoaded runs inside the constructor, before any field of this
        // subclass would be set.
        this.loadConfig();
    }

    @Override
    public ConfigMode getMode(){
        return ConfigMode.NORMAL;
    }
    
    @Override
    public void addDefaults(ImmutableMap.Builder<String, Object> builder){
    }

    @Override
    protected void onConfigLoaded(FileConfiguration cfg){
        final GroupSettings wrapper = UpgradeableSpawnersCore.getInstance().getGroupSettings();
        if(wrapper == null){
            UpgradeableSpawnersCore.warn("SimpleWrapper not initialized for simple roles.");
            return;
        }
        
        final RoleSetting[] roles = wrapper.getRoleSettings();
        final ManagementSetting[] managements = wrapper.getManagementSettings();
        final Collection<Setting> allSettings = new ArrayList<>();
        // One combined list lets a single flag name match either kind of setting.
        allSettings.addAll(Arrays.asList(roles));
        allSettings.addAll(Arrays.asList(managements));
        
        final ConfigurationSection roleSection = cfg.getConfigurationSection("roles");
        if(roleSection != null){
            for(String key : roleSection.getKeys(false)){
                SimpleRole role;
                try{
                    // The key, after StringUtil.toUpperCase, must equal a SimpleRole constant name
                    // exactly; otherwise valueOf throws and the entry is skipped.
                    role = SimpleRole.valueOf(StringUtil.toUpperCase(key));
                }catch(IllegalArgumentException ex){
                    this.log(Level.WARNING, "Invalid role name: " + key);
                    continue;
                }

                final ConfigurationSection roleConfig = roleSection.getConfigurationSection(key);
                if(roleConfig != null){
                    final Set<RoleSetting> roleSettings = new HashSet<>();
                    final Set<ManagementSetting> managementSettings = new HashSet<>();
                    
                    final Object object = roleConfig.get("flags");
                    // A string value grants everything only when it is "all" in any case; any
                    // other string leaves both sets empty.
                    if(object instanceof String){
                        if(((String)object).equalsIgnoreCase("all")){
                            roleSettings.addAll(Arrays.asList(roles));
                            managementSettings.addAll(Arrays.asList(managements));
                        }
                    }else{
                        // A missing or non-list "flags" yields an empty list, so the role ends up
                        // with no settings.
                        final List<String> flags = roleConfig.getStringList("flags");
                        
                        for(String flag : flags){
                            Setting setting = null;
                            for(Setting find : allSettings){
                                // Names match case-insensitively and the first match wins.
                                if(find.getName().equalsIgnoreCase(flag)){
                                    setting = find;
                                    break;
                                }
                            }
                            
                            if(setting == null){
                                this.log(Level.WARNING, "Invalid flag name: " + flag);
                                continue;
                            }
                            
                            // allSettings holds only the two arrays' elements, so a match that is
                            // not a RoleSetting came from the management array.
                            if(setting instanceof RoleSetting){
                                roleSettings.add((RoleSetting)setting);
                            }else{
                                managementSettings.add((ManagementSetting)setting);
                            }
                        }
                    }
                    
                    // Both sets replace the role's previous settings entirely, even when empty.
                    role.setRoleSettings(roleSettings);
                    role.setManagementSettings(managementSettings);
                    
                    // Without a "name" key the default comes from role.toString(), fully
                    // capitalized; a toString of "ADMIN" gives "Admin" before colorizing.
                    String name = roleConfig.getString("name", WordUtils.capitalizeFully(role.toString()));
                    assert name != null;
                    role.setName(StringUtil.colorize(name));
                }
            }
        }
    }

}
