/*
 * Uses a configured physical item as currency, counting and moving stacks in an online player's
 * inventory. The currency item comes from the GUI config entry "currency" through
 * createCurrencyItem. isSameCurrency decides which inventory stacks count: ItemUtil.isSimilar in
 * strict mode, otherwise material plus custom model data. Amounts are cast to int, so fractions
 * are dropped, and offline players have a zero balance. Banks are not supported.
 */
package me.selsarel.upgradeablespawners.economy.provider;

import java.util.UUID;

import me.selsarel.upgradeablespawners.core.economy.provider.AbstractEconomy;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.gui.config.GuiConfig;
import me.selsarel.upgradeablespawners.core.menu.ItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemEconomy extends AbstractEconomy {

    /**
     * Read once per instance; changing the config later does not affect an existing instance.
     * Field initializers run before the constructor body, so the log line below reports the
     * configured value.
     */
    protected final boolean strictMode = UpgradeableSpawnersCore.getInstance().getConfig().getBoolean("integration.economy.items.strict");

    public ItemEconomy() {
        this(true);
    }

    public ItemStack createCurrencyItem(CommandSender sender) {
        // The sender argument is not used, so every caller gets the same item; setupFormat passes
        // null.
        return GuiConfig.getDefault().requirePhysicalItem("currency").toItemStack(null, null, null, null, null, false);
    }

    public ItemEconomy(boolean log) {
        // Passing false skips the startup log line.
        if (log) {
            UpgradeableSpawnersCore.info("Using default item currency for economy. You can edit the currency item for each locale in the corresponding GUI language files. Strict mode: " + strictMode);
        }
    }

    @Override
    public boolean bankCreate(@NotNull String bankName, @NotNull OfflinePlayer owner) {
        return false;
    }

    @Override
    public boolean bankDeposit(@NotNull String bankName, double amount) {
        return false;
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);

        if (player == null) {
            return 0.0D;
        } else {
            int amount = 0;
            ItemStack currency = createCurrencyItem(player);

            for (ItemStack content : player.getInventory().getContents()) {
                // Empty slots come back as null and are skipped.
                if (content != null && isSameCurrency(currency, content)) {
                    amount += content.getAmount();
                }
            }

            return amount;
        }
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer offlinePlayer) {
        return this.getBalance(offlinePlayer.getUniqueId());
    }

    @Override
    public boolean give(@NotNull UUID uuid, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            Player player = Bukkit.getPlayer(uuid);

            if (player == null) {
                return false;
            } else {
                Inventory inv = player.getInventory();
                // Cloned so giveItems works on its own copy of the template.
                ItemStack currency = createCurrencyItem(player).clone();
                // The int cast drops fractions, so 2.9 gives 2 items. true is returned whatever
                // giveItems does with the items.
                ItemUtil.giveItems(inv, currency, (int) amount);
                return true;
            }
        }
    }

    @Override
    public boolean give(@NotNull OfflinePlayer player, double amount) {
        return this.give(player.getUniqueId(), amount);
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            Player player = Bukkit.getPlayer(uuid);

            if (player == null) {
                return false;
            } else {
                Inventory inventory = player.getInventory();
                // The amount is truncated, e.g. 3.7 needs 3 items. The loop returns as soon as
                // matching stacks reach that count.
                int needed = (int) amount;
                int found = 0;
                ItemStack currency = createCurrencyItem(player);

                for (ItemStack content : inventory.getContents()) {
                    if (content != null && isSameCurrency(currency, content)) {
                        found += content.getAmount();

                        if (found >= needed) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        return this.has(player.getUniqueId(), amount);
    }

    @NotNull
    @Override
    public String getName() {
        return UpgradeableSpawnersCore.getInstance().getPlugin().getName() + "_Items";
    }

    @Override
    public boolean take(@NotNull UUID uuid, double amount) {
        if (amount <= 0.0D) {
            return true;
        } else {
            // has runs first, so nothing is removed unless the full amount is present; the loop
            // below then drains matching stacks in slot order.
            if (!has(uuid, amount)) {
                return false;
            } else {
                Player player = Bukkit.getPlayer(uuid);

                if (player == null) {
                    return false;
                } else {
                    Inventory inventory = player.getInventory();
                    int needed = (int) amount;
                    ItemStack currency = createCurrencyItem(player);

                    for (ItemStack content : inventory.getContents()) {
                        if (content != null && isSameCurrency(currency, content)) {
                            int stackAmount = content.getAmount();

                            // Example: needing 5 with stacks of 3 and 4, the first is set to 0
                            // (needed becomes 2) and the second to 2.
                            if (stackAmount >= needed) {
                                content.setAmount(stackAmount - needed);
                                return true;
                            } else {
                                content.setAmount(0);
                                needed -= stackAmount;
                            }
                        }
                    }

                    return false;
                }
            }
        }
    }

    @Override
    public boolean take(@NotNull OfflinePlayer player, double amount) {
        return this.take(player.getUniqueId(), amount);
    }

    private boolean isSameCurrency(ItemStack currency, ItemStack item) {
        // Strict mode leaves the full comparison to ItemUtil.isSimilar.
        if (strictMode) {
            return ItemUtil.isSimilar(currency, item);
        } else {
            // The materials must match. If the currency has custom model data, the item must carry
            // the same value. A currency without custom model data matches any item of that
            // material, whatever its name or other data.
            if (currency.getType() != item.getType()) {
                return false;
            } else {
                ItemMeta currencyMeta = currency.getItemMeta();
                ItemMeta itemMeta = item.getItemMeta();
                if (currencyMeta != null) {
                    if (!currencyMeta.hasCustomModelData()) {
                        return true;
                    } else {
                        return itemMeta != null && itemMeta.hasCustomModelData() ? currencyMeta.getCustomModelData() == itemMeta.getCustomModelData() : false;
                    }
                } else {
                    return itemMeta == null || !itemMeta.hasCustomModelData();
                }
            }
        }
    }
}
