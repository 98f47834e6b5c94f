/*
 * Keeps a map of numbered block positions, a world-filtered list of them, and the placeholder
 * tokens and values used to render each entry. It also carries out the teleport to a position
 * after checking permission and, when an economy is present, balance. It records whether any entry
 * was removed. filterByWorld must run before getCount or any read of filteredPositions, which
 * starts out null.
 */
package me.selsarel.upgradeablespawners.gui.teleport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.upgradeablespawners.api.framework.blockutil.impl.OfflineBlockCoordinate;
import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;
import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.player.AbstractPlayerData;
import me.selsarel.upgradeablespawners.teleport.Teleport;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.World;
import org.jetbrains.annotations.Nullable;

public class SpawnerPositions {
    protected final AbstractPlayerData owner;
    protected final AbstractPlayerData manager;
    protected final Map<Integer, ? extends BlockPosition> spawners;
    protected final World world;
    @Nullable
    public final String[] placeholders;
    /**
     * Null until filterByWorld runs. It is a separate list, so later removals from the map do not
     * show up until it runs again.
     */
    public List<? extends BlockPosition> filteredPositions;
    @Nullable
    protected Object data;
    /**
     * Set only by removeSpawner and never reset in this class.
     */
    private boolean changed;

    public SpawnerPositions(
            AbstractPlayerData owner,
            AbstractPlayerData manager,
            @Nullable World world,
            Map<Integer, ? extends BlockPosition> spawners,
            String[] extra) {

        this.owner = owner;
        this.manager = manager;
        this.spawners = spawners;
        this.world = world;

        // Tokens are the four coordinate keys followed by the caller's extras. With null extras,
        // commons-lang returns just the four.
        this.placeholders = (String[]) ArrayUtils.addAll(new String[]{
                "{world}",
                "{x}",
                "{y}",
                "{z}"}, extra);
    }

    public final String[] getPlaceholders(BlockPosition position, String[] extra) {
        // Values line up index by index with placeholders, so the extra values must match, in
        // count and order, the extra tokens given to the constructor.
        return (String[]) ArrayUtils.addAll(new String[]{
                position.world.getName(),
                String.valueOf(position.getX()),
                String.valueOf(position.getY()),
                String.valueOf(position.getZ())
        }, extra);
    }

    /**
     * Linear scan that returns the first key whose value equals the position, or null when none
     * does.
     */
    public Integer getSpawnerId(BlockPosition position) {
        for (java.util.Map.Entry<Integer, ? extends BlockPosition> entry : spawners.entrySet()) {
            if (entry.getValue().equals(position)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public enum TeleportResult {
        SUCCESS,
        FAILURE_COST,
        FAILURE_PERMISSION;
    }

    public static SpawnerPositions.TeleportResult teleport(
            Enum<?> type,
            AbstractPlayerData player,
            BlockPosition position,
            double cost) {

        // Permission is checked first, so a player without it gets FAILURE_PERMISSION even if they
        // also could not pay.
        if (player.getPlayer().hasPermission(UpgradeableSpawnersCore.getInstance().getPermissionPrefix() + ".teleport")) {
            EconomyIntegration economyIntegration = UpgradeableSpawnersCore.getInstance().getEconomyIntegration();

            // Without an economy integration the balance is not checked at all, and the teleport
            // goes ahead.
            if (economyIntegration != null && !economyIntegration.has(player.getPlayer(), cost)) {
                return TeleportResult.FAILURE_COST;
            } else {
                // Target the centre of the block, one block above it
                new Teleport.Builder(type, player, new OfflineBlockCoordinate(
                        UpgradeableSpawnersCore.getInstance().getServerIdentifier(),
                        position.getWorld().getName(),
                        position.getX() + 0.5,
                        position.getY() + 1,
                        position.getZ() + 0.5
                )).setCost(cost).setCheckPermission(false).build();

                // SUCCESS is returned once the builder has run. The builder was told to skip its
                // permission check because permission was already tested above.
                return TeleportResult.SUCCESS;
            }
        } else {
            return TeleportResult.FAILURE_PERMISSION;
        }
    }

    public static class ClickResult {
        public final boolean handled;
        public final boolean result;

        public ClickResult(boolean handled, boolean result) {
            this.handled = handled;
            this.result = result;
        }
    }

    public final void filterByWorld() {
        // A null world keeps every position; otherwise only positions whose world equals this one
        // are kept.
        this.filteredPositions = this.world == null ? new ArrayList<>(this.spawners.values()) : this.spawners.values().stream().filter((position) -> {
            return position.world.equals(this.world);
        }).collect(Collectors.toList());
    }

    public int getCount() {
        return this.filteredPositions.size();
    }

    public final void removeSpawner(int id) {
        this.spawners.remove(id);
        this.changed = true;
    }

    public boolean hasPendingChanges() {
        // Changes count as pending only while the manager is offline, so save does nothing while
        // that player is online.
        return this.changed && !this.manager.isOnline();
    }
}
