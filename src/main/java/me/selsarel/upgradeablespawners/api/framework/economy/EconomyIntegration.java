package me.selsarel.upgradeablespawners.api.framework.economy;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * The currency that upgrades, entities and teleports are paid with.
 */
public interface EconomyIntegration {
    @NotNull
    String getName();

    /**
     * @return whether the player has at least the amount
     */
    boolean has(@NotNull UUID uuid, double amount);

    boolean has(@NotNull OfflinePlayer player, double amount);

    /**
     * Takes the amount from the player.
     *
     * @return false if the player couldn't pay it
     */
    boolean take(@NotNull UUID uuid, double amount);

    boolean take(@NotNull OfflinePlayer player, double amount);

    /**
     * Gives the amount to the player.
     *
     * @return whether it was given
     */
    boolean give(@NotNull UUID uuid, double amount);

    boolean give(@NotNull OfflinePlayer player, double amount);

    double getBalance(@NotNull UUID uuid);

    double getBalance(@NotNull OfflinePlayer player);

    /**
     * Creates a bank account, if the currency has banks.
     *
     * @return whether it was created
     */
    boolean bankCreate(@NotNull String bankName, @NotNull OfflinePlayer owner);

    boolean bankDeposit(@NotNull String bankName, double amount);
}
