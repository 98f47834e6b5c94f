// Stand-in for the Spigot server's config class: an empty marker so the platform detection sees a Spigot server.
package org.spigotmc;

/**
 * Empty in this stub; Spigot's real class holds the spigot.yml settings.
 */
public class SpigotConfig {
}
