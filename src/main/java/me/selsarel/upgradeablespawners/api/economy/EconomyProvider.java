/*
 * Extends the economy integration contract without adding any members.
 */
package me.selsarel.upgradeablespawners.api.economy;

import me.selsarel.upgradeablespawners.api.framework.economy.EconomyIntegration;

public interface EconomyProvider extends EconomyIntegration {

}
