// Stand-in host (Bukkit server): the item meta of an ItemStack (name, lore, enchantments, flags, model data, persistent data).
package standin;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Multimap<Attribute, AttributeModifier> attributeModifiers;
    private StandInWorld.DataContainer data = new StandInWorld.DataContainer();

    /**
     * The meta a fresh item of this material gets: skull meta for heads, block-state meta for blocks with a tile
     * entity (spawners, containers, signs), plain meta otherwise.
     */
    @NotNull
    public static ItemMeta forMaterial(@NotNull Material material) {
        // Only three kinds of meta are made here, whereas Bukkit's item factory also gives book,
        // potion, banner, leather armour and other typed metas for those materials, and gives no
        // meta at all for air, where this returns plain meta.
        String name = material.name();
        if (name.endsWith("_HEAD") || name.endsWith("_SKULL")) {
            return new StandInItemMetaSkull();
        }
        if (StandInBlockState.hasTileState(material)) {
            return new StandInItemMetaBlockState(material);
        }
        return new StandInItemMeta();
    }

    /**
     * The given meta when it suits the material, else a meta of the right kind carrying over the common parts.
     */
    @NotNull
    public static ItemMeta convert(@NotNull ItemMeta meta, @NotNull Material material) {
        ItemMeta fresh = forMaterial(material);
        if (fresh.getClass() == meta.getClass()
                && (!(meta instanceof StandInItemMetaBlockState) || ((StandInItemMetaBlockState) meta).getMaterial() == material)) {
            return meta;
        }
        ((StandInItemMeta) fresh).copyCommon((StandInItemMeta) meta);
        return fresh;
    }

    public static boolean isEmpty(@NotNull ItemMeta meta) {
        return ((StandInItemMeta) meta).isEmpty();
    }

    private void copyCommon(StandInItemMeta other) {
        displayName = other.displayName;
        lore = other.lore == null ? null : new ArrayList<>(other.lore);
        customModelData = other.customModelData;
        enchants = new LinkedHashMap<>(other.enchants);
        flags = EnumSet.copyOf(other.flags);
        attributeModifiers = other.attributeModifiers == null ? null : LinkedHashMultimap.create(other.attributeModifiers);
        data = other.data.copy();
    }

    protected boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && enchants.isEmpty()
                && flags.isEmpty() && attributeModifiers == null && data.isEmpty();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(@Nullable String name) {
        this.displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Nullable
    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(@Nullable List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(@Nullable Integer data) {
        this.customModelData = data;
    }

    @Override
    public int getEnchantLevel(@NotNull Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @NotNull
    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return ImmutableMap.copyOf(enchants);
    }

    @Override
    public boolean addEnchant(@NotNull Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public void addItemFlags(@NotNull ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public void removeItemFlags(@NotNull ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.remove(flag);
        }
    }

    @NotNull
    @Override
    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @Override
    public boolean hasAttributeModifiers() {
        return attributeModifiers != null && !attributeModifiers.isEmpty();
    }

    @Override
    public void setAttributeModifiers(@Nullable Multimap<Attribute, AttributeModifier> attributeModifiers) {
        this.attributeModifiers = attributeModifiers == null ? null : LinkedHashMultimap.create(attributeModifiers);
    }

    @NotNull
    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @NotNull
    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta clone = (StandInItemMeta) super.clone();
            clone.copyCommon(this);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        StandInItemMeta other = (StandInItemMeta) obj;
        return Objects.equals(displayName, other.displayName)
                && Objects.equals(lore, other.lore) && Objects.equals(customModelData, other.customModelData)
                && enchants.equals(other.enchants) && flags.equals(other.flags)
                && Objects.equals(attributeModifiers, other.attributeModifiers) && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, enchants, flags, attributeModifiers, data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("meta{");
        if (displayName != null) {
            builder.append("name=").append(displayName).append(", ");
        }
        if (lore != null) {
            builder.append("lore=").append(lore).append(", ");
        }
        if (customModelData != null) {
            builder.append("model=").append(customModelData).append(", ");
        }
        if (!enchants.isEmpty()) {
            builder.append("enchants=").append(enchants).append(", ");
        }
        if (!flags.isEmpty()) {
            builder.append("flags=").append(flags).append(", ");
        }
        if (!data.isEmpty()) {
            builder.append("data=").append(data).append(", ");
        }
        if (builder.length() > 5) {
            builder.setLength(builder.length() - 2);
        }
        return builder.append('}').toString();
    }
}
