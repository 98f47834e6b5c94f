// Stand-in host (Bukkit server): the equipment of a living entity; a player's is its inventory.
package standin;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInEntityEquipment implements EntityEquipment {

    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private final Entity holder;
    private final PlayerInventory inventory;
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    public StandInEntityEquipment(@NotNull Entity holder, @Nullable PlayerInventory inventory) {
        this.holder = holder;
        this.inventory = inventory;
    }

    @NotNull
    @Override
    public ItemStack getItem(@NotNull EquipmentSlot slot) {
        if (inventory != null) {
            return inventory.getItem(slot);
        }
        // The stored item itself is returned, so changing it changes the equipment; Bukkit hands
        // back a copy.
        ItemStack item = slots.get(slot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item) {
        if (inventory != null) {
            inventory.setItem(slot, item);
        } else if (item == null || item.getType().isAir()) {
            slots.remove(slot);
        } else {
            slots.put(slot, item.clone());
        }
    }

    @NotNull
    @Override
    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(@Nullable ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    @NotNull
    @Override
    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @NotNull
    @Override
    public ItemStack[] getArmorContents() {
        ItemStack[] armor = new ItemStack[ARMOR.length];
        for (int i = 0; i < ARMOR.length; i++) {
            armor[i] = getItem(ARMOR[i]);
        }
        return armor;
    }

    @Override
    public void clear() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            setItem(slot, null);
        }
    }

    @Nullable
    @Override
    public Entity getHolder() {
        return holder;
    }
}
