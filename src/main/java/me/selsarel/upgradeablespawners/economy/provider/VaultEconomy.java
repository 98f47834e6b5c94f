/*
 * Adapts a Vault Economy provider to the plugin's economy interface, forwarding balance, deposit,
 * withdraw and bank calls. Most methods wrap the provider call in try/catch, log what it throws,
 * and report false or a zero balance. The UUID overloads resolve an OfflinePlayer through Bukkit
 * and delegate, except give(UUID, double), which calls depositPlayer directly. Construction also
 * tries to create the bank named by getServerBankId, owned by the offline player for
 * AbstractStorageManager.RESERVED_UUID.
 */
package me.selsarel.upgradeablespawners.economy.provider;

import java.util.UUID;

import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.playerdata.AbstractStorageManager;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class VaultEconomy extends AbstractEconomy {

    /**
     * Every operation forwards to this provider; it is set once in the constructor.
     */
    protected final Economy economy;

    public VaultEconomy(Economy economy) {
        this.economy = economy;
        // bankCreate is final, so calling it from the constructor cannot reach a subclass override
        // before subclass fields are set. Its result is ignored; failures are only logged.
        bankCreate(getServerBankId(), Bukkit.getOfflinePlayer(AbstractStorageManager.RESERVED_UUID));
    }

    @Override
    public final boolean bankCreate(@NotNull String bankName, @NotNull OfflinePlayer owner) {
        // Spaces are removed before the empty check, so a name of only spaces returns false
        // without contacting the provider.
        bankName = bankName.replace(" ", "");

        if (!bankName.isEmpty()) {
            try {
                if (!this.economy.hasBankSupport()) {
                    UpgradeableSpawnersCore.warn("You configured server-bank in config.yml, but your economy plugin doesn't support banks. The option won't have any effect.");
                    return false;
                }

                // The existence check and the creation below both use the sanitized name.
                bankName = StringUtil.sanitize(bankName);

                // An existing bank of that name returns false with no warning.
                if (this.economy.getBanks().contains(bankName)) {
                    return false;
                }

                EconomyResponse response = this.economy.createBank(bankName, owner);
                if (!response.transactionSuccess()) {
                    UpgradeableSpawnersCore.warn("You configured server-bank in config.yml, but your economy plugin failed to create the bank account: " + response.errorMessage + " Bank-ID: " + bankName);
                    return false;
                }

                return true;
            } catch (Throwable throwable) {
                reportTransactionError(throwable, "create bank");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean bankDeposit(@NotNull String bankName, double amount) {
        if (economy.hasBankSupport()) {
            try {
                // Here the name only goes through sanitize, so unlike bankCreate its spaces are
                // kept. A null response counts as failure.
                EconomyResponse response = this.economy.bankDeposit(StringUtil.sanitize(bankName), amount);
                return response != null && response.transactionSuccess();
            } catch (Throwable throwable) {
                reportTransactionError(throwable, "bank deposit");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        // Resolved through Bukkit.getOfflinePlayer, so unlike the item and experience backends, a
        // player who is offline still has a balance.
        return this.getBalance(Bukkit.getOfflinePlayer(uuid));
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer offlinePlayer) {
        try {
            return this.economy.getBalance(offlinePlayer);
        } catch (Throwable throwable) {
            UpgradeableSpawnersCore.error("Your economy plugin failed to get a players balance. Player: " + offlinePlayer.getName(), throwable);
            return 0.0D;
        }
    }

    @Override
    public boolean give(@NotNull UUID uuid, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            // Success means the response type is exactly SUCCESS.
            return this.economy.depositPlayer(Bukkit.getOfflinePlayer(uuid), amount).type == EconomyResponse.ResponseType.SUCCESS;
        }
    }

    @Override
    public boolean give(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            try {
                return this.economy.depositPlayer(player, amount).type == EconomyResponse.ResponseType.SUCCESS;
            } catch (Throwable throwable) {
                UpgradeableSpawnersCore.error("Your economy plugin failed to deposit money in a players account. Player: " + player.getName(), throwable);
                return false;
            }
        }
    }

    @NotNull
    @Override
    public String getName() {
        // The provider's own name is appended, so the name reflects whichever economy plugin is
        // registered with Vault.
        return UpgradeableSpawnersCore.getInstance().getPlugin().getName() + "_Vault_" + this.economy.getName();
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        return this.has(Bukkit.getOfflinePlayer(uuid), amount);
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            try {
                return this.economy.has(player, amount);
            } catch (Throwable throwable) {
                UpgradeableSpawnersCore.error("Your economy plugin failed to check a players balance. Player: " + player.getName(), throwable);
                return false;
            }
        }
    }

    @Override
    public boolean take(@NotNull UUID uuid, double amount) {
        return this.take(Bukkit.getOfflinePlayer(uuid), amount);
    }

    @Override
    public boolean take(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else if (!this.has(player, amount)) {
            return false;
        } else {
            try {
                return this.economy.withdrawPlayer(player, amount).type == EconomyResponse.ResponseType.SUCCESS;
            } catch (Throwable throwable) {
                UpgradeableSpawnersCore.error("Your economy plugin failed to withdraw money from a players account. Player: " + player.getName(), throwable);
                return false;
            }
        }
    }
}
