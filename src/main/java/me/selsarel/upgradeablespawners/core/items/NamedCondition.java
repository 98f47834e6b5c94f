/*
 * Condition base that carries a fixed key string, set once at construction.
 */
package me.selsarel.upgradeablespawners.core.items;

public abstract class NamedCondition implements Condition {
   public final String key;

   public NamedCondition(String key) {
      this.key = key;
   }
}
