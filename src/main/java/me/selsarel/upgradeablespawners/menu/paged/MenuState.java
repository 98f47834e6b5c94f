package me.selsarel.upgradeablespawners.menu.paged;

/**
 * Where a menu is in its life: being opened, shown to its owner, or closed again.
 */
public enum MenuState {
    OPENING,
    OPEN,
    CLOSED
}
