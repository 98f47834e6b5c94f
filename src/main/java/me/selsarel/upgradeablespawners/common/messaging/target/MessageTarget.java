package me.selsarel.upgradeablespawners.common.messaging.target;

/**
 * The side this server takes in passing data between the servers of a network.
 */
public enum MessageTarget {
    /**
     * This server holds the data and sends it to the others.
     */
    SENDER,
    /**
     * This server receives the data from the server that holds it.
     */
    RECEIVER
}
