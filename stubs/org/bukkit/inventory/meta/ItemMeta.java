// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory.meta;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ItemMeta extends Cloneable, PersistentDataHolder {

    boolean hasDisplayName();

    @NotNull
    String getDisplayName();

    void setDisplayName(@Nullable String name);

    boolean hasLore();

    @Nullable
    List<String> getLore();

    void setLore(@Nullable List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(@Nullable Integer data);

    int getEnchantLevel(@NotNull Enchantment ench);

    @NotNull
    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(@NotNull Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(@NotNull ItemFlag... itemFlags);

    void removeItemFlags(@NotNull ItemFlag... itemFlags);

    @NotNull
    Set<ItemFlag> getItemFlags();

    boolean hasAttributeModifiers();

    void setAttributeModifiers(@Nullable Multimap<Attribute, AttributeModifier> attributeModifiers);

    @NotNull
    ItemMeta clone();
}
