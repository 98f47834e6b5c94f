// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {

    private Material type = Material.AIR;
    private int amount;
    private ItemMeta meta;

    protected ItemStack() {
    }

    public ItemStack(@NotNull Material type) {
        this(type, 1);
    }

    public ItemStack(@NotNull Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public ItemStack(@NotNull ItemStack stack) {
        this.type = stack.getType();
        this.amount = stack.getAmount();
        if (stack.meta != null) {
            this.meta = stack.meta.clone();
        }
    }

    @NotNull
    public Material getType() {
        return type;
    }

    public void setType(@NotNull Material type) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        if (meta != null) {
            meta = StandInItemMeta.convert(meta, type);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null && !StandInItemMeta.isEmpty(meta);
    }

    @Nullable
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? StandInItemMeta.forMaterial(type) : meta.clone();
    }

    public boolean setItemMeta(@Nullable ItemMeta itemMeta) {
        if (itemMeta == null) {
            this.meta = null;
            return true;
        }
        if (type.isAir()) {
            return false;
        }
        this.meta = StandInItemMeta.convert(itemMeta.clone(), type);
        return true;
    }

    @NotNull
    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public int getEnchantmentLevel(@NotNull Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    public void addUnsafeEnchantment(@NotNull Enchantment ench, int level) {
        ItemMeta itemMeta = meta == null ? StandInItemMeta.forMaterial(type) : meta;
        itemMeta.addEnchant(ench, level, true);
        meta = itemMeta;
    }

    public void addItemFlags(@NotNull ItemFlag... itemFlags) {
        ItemMeta itemMeta = meta == null ? StandInItemMeta.forMaterial(type) : meta;
        itemMeta.addItemFlags(itemFlags);
        meta = itemMeta;
    }

    public void removeItemFlags(@NotNull ItemFlag... itemFlags) {
        if (meta != null) {
            meta.removeItemFlags(itemFlags);
        }
    }

    @NotNull
    public Set<ItemFlag> getItemFlags() {
        return meta == null ? Collections.emptySet() : meta.getItemFlags();
    }

    public boolean isSimilar(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @NotNull
    @Override
    public ItemStack clone() {
        try {
            ItemStack itemStack = (ItemStack) super.clone();
            if (meta != null) {
                itemStack.meta = meta.clone();
            }
            return itemStack;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) obj;
        return amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amount;
        hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
