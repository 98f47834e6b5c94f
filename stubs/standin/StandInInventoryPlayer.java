// Stand-in host (Bukkit server): a player's inventory (0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand).
package standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInInventoryPlayer extends StandInInventory implements PlayerInventory {

    private final HumanEntity owner;
    private int heldItemSlot;

    public StandInInventoryPlayer(@NotNull HumanEntity owner) {
        super(owner, InventoryType.PLAYER, "Player");
        this.owner = owner;
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }

    private int slotOf(EquipmentSlot slot) {
        switch (slot) {
            case HAND:
                return heldItemSlot;
            case OFF_HAND:
                return 40;
            case FEET:
                return 36;
            case LEGS:
                return 37;
            case CHEST:
                return 38;
            default:
                return 39;
        }
    }

    @NotNull
    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[]{getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    @NotNull
    @Override
    public ItemStack getItem(@NotNull EquipmentSlot slot) {
        ItemStack item = getItem(slotOf(slot));
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(@NotNull EquipmentSlot slot, @Nullable ItemStack item) {
        setItem(slotOf(slot), item);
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

    @Override
    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot " + slot + " is not between 0 and 8 inclusive");
        }
        this.heldItemSlot = slot;
    }

    @Nullable
    @Override
    public HumanEntity getHolder() {
        return owner;
    }
}
