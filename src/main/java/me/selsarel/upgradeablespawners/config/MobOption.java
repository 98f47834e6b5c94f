/*
 * Holds one mob type a spawner can be set to: its cost, display name, head item, flags and an
 * optional list of drop rules. generateDrops rolls each DropEntry once and keeps only the stacks
 * that come out non-null. Equality and hashing use only the entity type, so two options for the
 * same mob match in sets and maps whatever their cost or drops.
 */
package me.selsarel.upgradeablespawners.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

import me.selsarel.upgradeablespawners.gui.config.GuiConfig;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class MobOption {

    @Nullable
    public final Collection<DropEntry> dropEntries;
    public final EntityType entityType;
    private final double cost;
    private final ItemStack item;
    private final String name;
    public final boolean forceButcher;
    public final boolean noConditions;
    @Nullable
    public final String bedrockImage;

    /**
     * Builds a new list on each call; with no drop rules it returns the immutable empty list
     * instead, so callers must not add to the result.
     */
    public Collection<ItemStack> generateDrops() {
        if (dropEntries == null) {
            return Collections.emptyList();
        }

        Collection<ItemStack> drops = new ArrayList<>();

        for (DropEntry entry : dropEntries) {
            ItemStack result = entry.rollItem();
            
            if (result != null) {
                drops.add(result);
            }
        }

        return drops;
    }
    
   public MobOption(EntityType entityType, String name, double cost, @Nullable Collection<DropEntry> dropEntries, boolean forceButcher, boolean noConditions, @Nullable String bedrockImage) {
       this.cost = cost;
       this.forceButcher = forceButcher;
       this.name = name;
       this.entityType = entityType;
       // The head item is looked up by entity type name in the default GUI config, so that config
       // has to exist before any option is built.
       this.item = GuiConfig.getDefault().getSkull(entityType.toString());
       this.dropEntries = dropEntries;
       this.noConditions = noConditions;
       
       // Blank or whitespace-only image names are stored as null, so callers need only a null
       // check.
       if (bedrockImage == null || bedrockImage.trim().isEmpty()) {
           this.bedrockImage = null;
       } else {
           this.bedrockImage = bedrockImage;
       }
   }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MobOption)) {
            return false;
        }

        return ((MobOption) o).entityType == entityType;
    }
    
    public double getCost() {
        return cost;
    }

    public String getName() {
        return name;
    }

    /**
     * Permission node built from the lowercased entity type, e.g. ZOMBIE gives
     * uspawners.mob.zombie.
     */
    public String getPermission() {
        return "uspawners.mob." + entityType.toString().toLowerCase();
    }
    
    public ItemStack getItem() {
        return item;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public String getEntityTypeName() {
        return entityType.toString();
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityType);
    }

    @Override
    public String toString() {
        return entityType.toString();
    }
    
    public static class DropEntry {
        protected final static Random RANDOM = new Random();

        public final Material material;
        public final int minAmount;
        public final int maxAmount;

        public DropEntry(Material material, int minAmount, int maxAmount) {
            this.material = material;
            this.minAmount = minAmount;
            // Stored one higher because nextInt has an exclusive bound, so a configured maximum of
            // 3 makes rolls of 0 to 3 possible; a configured maximum below 0 makes nextInt throw.
            this.maxAmount = maxAmount+1;
       }
        
        @Nullable
        public ItemStack rollItem() {
            int random = RANDOM.nextInt(maxAmount);
            
            // Rolls below the minimum are raised to it: with minimum 1 and maximum 3, a roll of 0
            // becomes 1, while 2 or 3 stay as they are.
            if (random < minAmount) {
                random = minAmount;
            }
            
            // A zero amount can only come out when the minimum is 0 or less, and yields null so
            // that no empty stack is dropped.
            return random != 0 ? new ItemStack(material, random) : null;
        }
    }
}
