/*
 * Names the common string lookup for GUI configuration without adding any members.
 */
package me.selsarel.upgradeablespawners.api.framework.configuration.gui;

import me.selsarel.upgradeablespawners.api.framework.configuration.CommonConfiguration;

public interface GUIConfiguration extends CommonConfiguration {

}
