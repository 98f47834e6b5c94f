package me.selsarel.upgradeablespawners.core.command.subcommand.argument;

public enum ArgumentType {
    /** the name of a sub command */
    SUB_COMMAND,
    /** the word "confirm"; parsed to a Boolean */
    CONFIRM,
    STRING,
    /** parsed to an Integer */
    INTEGER,
    /** an online player; parsed to a Player */
    PLAYER,
    /** a player known to the plug-in, online or not; parsed to a PlayerInfo */
    OFFLINE_PLAYER
}
