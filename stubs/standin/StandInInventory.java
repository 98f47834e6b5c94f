// Stand-in host (Bukkit server): an inventory (slots of item stacks, holder, type, title, viewers).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();

    /**
     * A chest inventory of the given size (a multiple of 9, at most 54).
     */
    public StandInInventory(@Nullable InventoryHolder holder, int size, @NotNull String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        }
        this.holder = holder;
        this.type = InventoryType.CHEST;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public StandInInventory(@Nullable InventoryHolder holder, @NotNull InventoryType type, @NotNull String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[type.getDefaultSize()];
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * The slots addItem and removeItem work on (all, except for a player's armour and off hand).
     */
    protected int getStorageSize() {
        return items.length;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Nullable
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        if (item != null && (item.getAmount() <= 0 || item.getType().isAir())) {
            items[index] = null;
            return null;
        }
        return item;
    }

    @Override
    public void setItem(int index, @Nullable ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    @NotNull
    @Override
    public HashMap<Integer, ItemStack> addItem(@NotNull ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            if (stack == null) {
                throw new IllegalArgumentException("ItemStack cannot be null");
            }
            int remaining = stack.getAmount();
            int max = Math.min(getMaxStackSize(), stack.getMaxStackSize());
            for (int slot = 0; slot < getStorageSize() && remaining > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.isSimilar(stack) && current.getAmount() < max) {
                    int moved = Math.min(remaining, max - current.getAmount());
                    current.setAmount(current.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < getStorageSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    int moved = Math.min(remaining, max);
                    ItemStack placed = stack.clone();
                    placed.setAmount(moved);
                    items[slot] = placed;
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @NotNull
    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    @Override
    public void setContents(@NotNull ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public boolean contains(@NotNull Material material) {
        return first(material) >= 0;
    }

    @Override
    public boolean contains(@Nullable ItemStack item) {
        return item != null && first(item) >= 0;
    }

    @Override
    public boolean contains(@NotNull Material material, int amount) {
        if (amount <= 0) {
            return true;
        }
        int total = 0;
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() == material) {
                total += item.getAmount();
            }
        }
        return total >= amount;
    }

    @Override
    public int first(@NotNull Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack item = getItem(i);
            if (item != null && item.getType() == material) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int first(@NotNull ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (stack.equals(getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getStorageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void remove(@NotNull Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack item = getItem(i);
            if (item != null && item.getType() == material) {
                items[i] = null;
            }
        }
    }

    @Override
    public void remove(@NotNull ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (stack.equals(getItem(i))) {
                items[i] = null;
            }
        }
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @NotNull
    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    void addViewer(@NotNull HumanEntity viewer) {
        if (!viewers.contains(viewer)) {
            viewers.add(viewer);
        }
    }

    void removeViewer(@NotNull HumanEntity viewer) {
        viewers.remove(viewer);
    }

    @NotNull
    @Override
    public InventoryType getType() {
        return type;
    }

    @Nullable
    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @NotNull
    @Override
    public ListIterator<ItemStack> iterator() {
        // The iterator runs over a copied array, so its set and remove calls never reach the
        // inventory, unlike Bukkit's inventory iterator, whose set writes to the slot.
        return Arrays.asList(getContents()).listIterator();
    }

    @Nullable
    @Override
    public Location getLocation() {
        if (holder instanceof BlockState && ((BlockState) holder).isPlaced()) {
            return ((BlockState) holder).getLocation();
        }
        if (holder instanceof Entity) {
            return ((Entity) holder).getLocation();
        }
        return null;
    }
}
