package me.selsarel.upgradeablespawners.api.spawner.level;

import org.jetbrains.annotations.NotNull;

/**
 * One configured level of an upgrade: its index, the cost to reach it and the value it gives.
 */
public final class Level {
    private final UpgradeType type;
    private final int index;
    private final double cost;
    private final int value;

    public Level(@NotNull UpgradeType type, int index, double cost, int value) {
        this.type = type;
        this.index = index;
        this.cost = cost;
        this.value = value;
    }

    @NotNull
    public UpgradeType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public double getCost() {
        return cost;
    }

    public int getValue() {
        return value;
    }
}
