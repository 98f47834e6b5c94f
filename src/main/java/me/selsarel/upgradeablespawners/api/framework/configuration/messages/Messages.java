/*
 * Names the common string lookup for messages without adding any members.
 */
package me.selsarel.upgradeablespawners.api.framework.configuration.messages;

import me.selsarel.upgradeablespawners.api.framework.configuration.CommonConfiguration;

public interface Messages extends CommonConfiguration {

}
