package me.selsarel.upgradeablespawners.sql;

public class SqlConstants {
    public static final int limit = 32;
}
