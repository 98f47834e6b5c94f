package me.selsarel.upgradeablespawners.core.playerdata;

/**
 * Class is used to differentiate between two different database types.
 */
public enum DatabaseType {

	/**
	 * Constant order fixes ordinal() and values(); add new types at the end.
	 */
	SQLITE,
	MYSQL
}
