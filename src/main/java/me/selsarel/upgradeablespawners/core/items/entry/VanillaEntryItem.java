/*
 * Fixed ENTRY item keyed "vanilla_entry". It is a stone stack with empty name and lore, and its
 * all-null sound array means playSound does nothing.
 */
package me.selsarel.upgradeablespawners.core.items.entry;

import java.util.Collections;

import me.selsarel.upgradeablespawners.core.items.type.ItemType;

import org.bukkit.Material;

public class VanillaEntryItem extends DefaultItem {
   public VanillaEntryItem() {
      super(ItemType.ENTRY, "vanilla_entry", Material.STONE.toString(), "", Collections.emptyList(), false, false, 1, null, true, Collections.emptyMap(), null, false, new Object[3], Collections.emptyList(), false, false);
   }
}
