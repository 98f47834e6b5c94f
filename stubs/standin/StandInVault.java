// Stand-in for the Vault plug-in (not served by any registry here): registers a plain in-memory economy when enabled.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Install under the name "Vault": its economy keeps the balances by player UUID (0 until deposited) and the banks.
 */
public class StandInVault extends JavaPlugin {

    private final Money economy = new Money();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    private static final class Money implements Economy {
        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
        private final Map<String, Double> banks = new ConcurrentHashMap<>();

        @Override
        public String getName() {
            return "StandInEconomy";
        }

        @Override
        public boolean hasBankSupport() {
            return true;
        }

        @Override
        public List<String> getBanks() {
            return new ArrayList<>(banks.keySet());
        }

        @Override
        public EconomyResponse createBank(String name, OfflinePlayer player) {
            banks.putIfAbsent(name, 0D);
            return new EconomyResponse(0, banks.get(name), EconomyResponse.ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse bankDeposit(String name, double amount) {
            if (!banks.containsKey(name)) {
                return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "That bank does not exist!");
            }
            return new EconomyResponse(amount, banks.merge(name, amount, Double::sum), EconomyResponse.ResponseType.SUCCESS, null);
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0D);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum), EconomyResponse.ResponseType.SUCCESS, null);
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            if (!has(player, amount)) {
                return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
            }
            return new EconomyResponse(amount, balances.merge(player.getUniqueId(), -amount, Double::sum), EconomyResponse.ResponseType.SUCCESS, null);
        }
    }
}
