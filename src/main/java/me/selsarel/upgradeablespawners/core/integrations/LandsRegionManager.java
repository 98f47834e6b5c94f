/*
 * Protection manager that narrows the enabled providers to integrations that support members.
 * registerProvider adds a provider to its own list only when the base registration returns true
 * and the provider reports supportsMembers. getEnabledProviders returns that list, so every base
 * check that goes through enabled providers sees only those.
 */
package me.selsarel.upgradeablespawners.core.integrations;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.upgradeablespawners.protection.LandsProtection;
import me.selsarel.upgradeablespawners.protection.ProtectionIntegration;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandsRegionManager extends ProtectionManager {
    private final Collection<ProtectionIntegration> enabledProviders = new ArrayList<>();

    public LandsRegionManager(@NotNull Plugin plugin, boolean verboseLog, @NotNull ProviderType[] enabledTypes, @Nullable String label, boolean provide, boolean debug) {
        super(plugin, verboseLog, enabledTypes, label, provide, debug);
    }

    /**
     * Accepts every provider type and turns verbose logging off.
     */
    public LandsRegionManager(@NotNull Plugin plugin, @Nullable String label, boolean provide, boolean debug) {
        super(plugin, false, ProviderType.values(), label, provide, debug);
    }

    @Override
    public void registerDefault(@NotNull Plugin plugin) {
        // Builds the LandsProtection integration; ProtectionManager.onLoad then looks it up under
        // the name "lands".
        new LandsProtection(plugin, "Lands");
    }

    @Override
    public Collection<ProtectionIntegration> getEnabledProviders() {
        return enabledProviders;
    }

    @Override
    public boolean registerProvider(final @NotNull ProtectionIntegration protection) {
        // The base method also returns true, without storing the provider, when its type is not
        // among the enabled types; such a provider still joins this list if it supports members.
        if (super.registerProvider(protection) && protection.supportsMembers()) {
            enabledProviders.add(protection);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initSubIntegrations() {

    }
}
