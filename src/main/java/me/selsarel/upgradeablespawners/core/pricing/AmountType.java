/*
 * Names two ways an amount can be given: PERCENTAGE or TOTAL.
 */
package me.selsarel.upgradeablespawners.core.pricing;

public enum AmountType {
	PERCENTAGE,
	TOTAL
}
