/*
 * Describes the outcome of a numeric permission lookup: a value, how a delta is applied to it, and
 * whether the player is allowed at all.
 */
package me.selsarel.upgradeablespawners.cxrwk.permission;

public abstract class PermissionLimit {
   protected final int value;

   public PermissionLimit(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   public abstract int applyDelta(int amount);

   public abstract boolean isAllowed();

   public static class FiniteLimit extends PermissionLimit {
      public FiniteLimit(int value) {
         super(value);
      }

      @Override
      public int applyDelta(int value) {
         return this.value + value;
      }

      @Override
      public boolean isAllowed() {
         return true;
      }
   }

   public static class DeniedLimit extends PermissionLimit {
      public DeniedLimit(int value) {
         super(value);
      }

      @Override
      public int applyDelta(int value) {
         // Ignores both the delta and the stored value, always yielding 0.
         return 0;
      }

      @Override
      public boolean isAllowed() {
         return false;
      }
   }

   public static class UnlimitedLimit extends PermissionLimit {
      public UnlimitedLimit() {
         super(Integer.MAX_VALUE);
      }

      @Override
      public int applyDelta(int value) {
         // Growth stays pinned at Integer.MAX_VALUE so it can't overflow, while a negative delta
         // lowers it, e.g. -5 gives MAX_VALUE - 5.
         return value >= 0 ? this.value : this.value + value;
      }

      @Override
      public boolean isAllowed() {
         return true;
      }
   }
}
