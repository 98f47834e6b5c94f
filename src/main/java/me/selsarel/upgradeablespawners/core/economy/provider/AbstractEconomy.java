package me.selsarel.upgradeablespawners.core.economy.provider;

import me.selsarel.upgradeablespawners.api.economy.EconomyProvider;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the economy providers (Vault, items, experience, levels).
 */
public abstract class AbstractEconomy implements EconomyProvider {

    /**
     * @return the configured server bank (integration.economy.Vault.server-bank), or "" if none
     */
    @NotNull
    protected String getServerBankId() {
        String bank = UpgradeableSpawnersCore.getInstance().getConfig().getStringValue("integration.economy.Vault.server-bank");
        // An unset key gives "", so callers need no null check; an empty id means no server bank.
        return bank == null ? "" : bank;
    }

    protected void reportTransactionError(@NotNull Throwable throwable, @NotNull String action) {
        UpgradeableSpawnersCore.error("Your economy plugin failed to " + action + ". Economy: " + getName(), throwable);
    }
}
