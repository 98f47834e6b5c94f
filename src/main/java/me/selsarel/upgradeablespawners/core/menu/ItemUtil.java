package me.selsarel.upgradeablespawners.core.menu;

import com.google.common.collect.MultimapBuilder;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;
import me.selsarel.upgradeablespawners.core.util.reflection.SkullUtil;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemUtil {

    /**
     * Gives the meta an enchantment glint by adding level-1 DIG_SPEED, ignoring level
     * restrictions; the caller must still set the meta back on its stack.
     */
    public static void addGlow(ItemMeta meta) {
        meta.addEnchant(Enchantment.DIG_SPEED, 1, true);
    }

    /**
     * Same as the meta overload, but it writes the meta back and returns the very stack it was
     * given, not a copy.
     */
    public static ItemStack addGlow(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.addEnchant(Enchantment.DIG_SPEED, 1, true);

        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Create an ItemStack from a named material or a head value.
     * <p>
     * If {@code name} matches a {@link Material} name, the material is used. Otherwise,
     * the value is applied to a PLAYER_HEAD using {@link SkullUtil#applyOwner(SkullMeta, String)}.
     * </p>
     *
     * @param name material name or head value
     * @return a new ItemStack for the material or head
     */
    public static @NotNull ItemStack createItem(String name) {
        try {
            // Any name that is not exactly a Material constant after upper-casing falls through to
            // the head branch, so a misspelt material yields a head rather than an error.
            Material material = Material.valueOf(StringUtil.toUpperCase(name));
            return new ItemStack(material);

        } catch (IllegalArgumentException e) {
            ItemStack stack = new ItemStack(Material.PLAYER_HEAD);

            SkullMeta skullMeta = (SkullMeta) stack.getItemMeta();
            SkullUtil.applyOwner(skullMeta, name);
            stack.setItemMeta(skullMeta);

            return stack;
        }
    }

    /**
     * Create a PLAYER_HEAD ItemStack from a raw texture string.
     * <p>
     * Delegates applying the texture to the platform implementation.
     * </p>
     *
     * @param texture raw texture value or URL/ID
     * @return an ItemStack representing a player head with the given texture
     */
    public static ItemStack createHeadFromTexture(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);

        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        UpgradeableSpawnersCore.getInstance().getPlatform().setSkinUrl(skullMeta, texture);
        head.setItemMeta(skullMeta);

        return head;
    }


    /**
     * Create a material item if the name matches a {@link Material}; otherwise, create a head
     * using the name as a texture string.
     *
     * @param materialOrHead material name or skull texture
     * @return ItemStack of the requested material or player head
     */
    public static @NotNull ItemStack createMaterialOrHead(String materialOrHead) {
        try {
            // Unlike createItem, a value that is not a material goes to the platform as a texture
            // rather than to SkullUtil.applyOwner.
            Material material = Material.valueOf(StringUtil.toUpperCase(materialOrHead));
            return new ItemStack(material);
        } catch (IllegalArgumentException ignored) {
        }

        return createHeadFromTexture(materialOrHead);
    }

    /**
     * Normalize a skull texture string to a usable URL/ID value.
     * <ul>
     *     <li>If the value already looks like a URL, it is returned as-is.</li>
     *     <li>If it looks like a raw texture ID, it is prefixed with the standard Mojang URL.</li>
     * </ul>
     *
     * @param textureOrUrl raw texture string or full URL
     * @return normalized texture URL/ID value
     */
    public static String toTextureUrl(String textureOrUrl) {
        // If it's already a URL, just return it
        if (textureOrUrl.startsWith("http")) {
            // The check is a case-sensitive prefix test, so both http and https values pass
            // through unchanged.
            return textureOrUrl;
        }
        // If it's a raw texture ID
        return "https://textures.minecraft.net/texture/" + textureOrUrl;
    }

    /**
     * Wrap plain text into lines up to a maximum length, preserving color codes and
     * handling simple word-based wrapping.
     *
     * @param text   string to wrap (may contain color codes)
     * @param maxLen maximum line length
     * @return list of wrapped lines
     */
    public static List<String> wrapLines(String text, int maxLen) {
        List<String> lines = new ArrayList<>();
        // Index of the last line in the list; it stays -1 until the first word adds a line.
        int currentLine = -1;
        @NotNull String lastColors = "";

        for (String word : text.split(" ")) {
            // Tokens from split(" ") never contain a plain space, so this only counts leading tabs
            // or other whitespace, each kept as one space when the word starts a new line.
            String spaces = "";
            for (char c : word.toCharArray()) {
                if (Character.isWhitespace(c)) {
                    spaces += " ";
                } else {
                    break;
                }
            }

            word = word.trim();

            // The joining space and any color codes are not counted. For example, with maxLen 10,
            // "hello" plus "world" is 10, which is not over the limit, so the line becomes "hello
            // world" at 11 characters. A word longer than maxLen is never split; it gets its own
            // line.
            if (lines.isEmpty() || lines.get(currentLine).length() + word.length() > maxLen) {
                // A new line is prefixed with the last color seen so far, so the color carries
                // across the break.
                lines.add(lastColors + spaces + word);
                currentLine++;
            } else {
                lines.set(currentLine, lines.get(currentLine) + " " + word);
            }

            // Only a word that has color codes updates lastColors, so plain words do not reset the
            // carried color.
            String wordColors = ChatColor.getLastColors(word);
            if (!wordColors.isEmpty()) {
                lastColors = wordColors;
            }
        }

        return lines;
    }

    /**
     * Get the texture value for a player head; returns material name if not a head.
     *
     * @param item ItemStack to inspect
     * @return texture value or {@link Material#PLAYER_HEAD} name or material name
     */
    public static @NotNull String getSkullTexture(ItemStack item) {
        // A null item returns the same PLAYER_HEAD name as a head without a texture, so callers
        // cannot tell the two apart.
        if (item == null) {
            return Material.PLAYER_HEAD.toString();
        }

        if (item.getType() != Material.PLAYER_HEAD) {
            return item.getType().toString();
        }

        SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
        Property property = null;

        try {
            // getDeclaredField looks only in the meta's exact runtime class. If that class has no
            // "profile" field, the trace is printed and the material name is returned.
            Field profileField = skullMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            GameProfile gameProfile = (GameProfile) profileField.get(skullMeta);
            if (gameProfile == null) {
                return item.getType().toString();
            }

            Collection<Property> textures = gameProfile.getProperties().get("textures");
            if (textures.isEmpty()) {
                return item.getType().toString();
            }

            // Only the first "textures" property is used.
            property = textures.iterator().next();
            return property.getValue();

        } catch (NoSuchMethodError err) {
            // getValue() is missing: fall back to the value() accessor

            if (property != null) {
                // property is non-null here only when the lookup got as far as getValue, so the
                // value() accessor is tried on that same property.
                try {
                    Class<?> propClass = property.getClass();
                    Method valueMethod = propClass.getDeclaredMethod("value");
                    return valueMethod.invoke(property).toString();
                } catch (Exception ignored) {
                }
            }

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Every failure path ends here with the material name instead of a texture.
        return item.getType().toString();
    }

    /**
     * Get the skull texture URL if available; otherwise returns material name.
     *
     * @param item ItemStack to inspect
     * @return texture URL or material name
     */
    public static @NotNull String getSkullUrl(ItemStack item) {
        if (item == null) {
            return Material.PLAYER_HEAD.toString();
        }

        // This tests the meta type, not the item type as getSkullTexture does.
        if (item.getItemMeta() instanceof SkullMeta) {
            SkullMeta skullMeta = (SkullMeta) item.getItemMeta();

            URL url = UpgradeableSpawnersCore.getInstance().getPlatform().getSkinUrl(skullMeta);
            if (url != null) {
                return url.toString();
            }

            // A head with no skin URL gives the same PLAYER_HEAD string as a null item.
            return Material.PLAYER_HEAD.toString();
        }

        return item.getType().toString();
    }

    /**
     * Each line is colorized first, then measured without its color codes; a line within the limit
     * is kept whole. A longer line becomes at most two lines, and the second takes every remaining
     * word with no limit.
     */
    public static List<String> wrapLore(List<String> lore, int maxLineLength) {
        List<String> wrappedLore = new ArrayList<>();

        for (String line : lore) {
            line = StringUtil.colorize(line);

            if (net.md_5.bungee.api.ChatColor.stripColor(line).length() <= maxLineLength) {
                wrappedLore.add(line);
                continue;
            }

            StringBuilder builder = new StringBuilder();
            StringBuilder nextLine = new StringBuilder();
            // Once set, every later word goes to the second line, even words that would fit on the
            // first.
            boolean flag = false;
            for (String word : line.split(" ")) {
                word = word.replace(" ", "");

                // The length is checked before appending, so the first line can run over by one
                // word. For example, with limit 10, "aaaa bbbb cccc dddd" gives "aaaa bbbb cccc "
                // (15 characters) and "dddd ". Both lengths include color codes and a trailing
                // space.
                if (builder.length() <= maxLineLength && !flag) {
                    if (builder.length() != 0) {
                        builder.append(word).append(" ");
                    } else {
                        if (line.startsWith(" ")) {
                            builder.append(" ").append(word).append(" ");
                        } else {
                            builder.append(word).append(" ");
                        }
                    }
                } else {
                    flag = true;
                    if (nextLine.length() != 0) {
                        nextLine.append(word).append(" ");
                    } else {
                        // The second line starts with the first line's last colors so the color
                        // continues.
                        nextLine.append(ChatColor.getLastColors(builder.toString())).append(word).append(" ");
                    }
                }
            }

            wrappedLore.add(builder.toString());

            String nextLineString = nextLine.toString();
            if (nextLineString.length() != 0) {
                wrappedLore.add(nextLineString);
            }
        }

        return wrappedLore;
    }

    /**
     * Clone an item stack and hide all {@link ItemFlag}s on it.
     *
     * @param itemStack stack to clone
     * @return new ItemStack clone with flags hidden
     */
    public static ItemStack cloneHidingFlags(@NotNull ItemStack itemStack) {
        // The input stack is cloned, so it is left untouched.
        ItemStack clonedItemStack = itemStack.clone();
        ItemMeta meta = clonedItemStack.getItemMeta();

        hideFlags(meta, ItemFlag.values());
        clonedItemStack.setItemMeta(meta);

        return clonedItemStack;
    }

    /**
     * Gives the meta an explicit, empty attribute-modifier map when it has none, and leaves
     * existing modifiers as they are, before the flags are added.
     */
    public static void hideFlags(@NotNull ItemMeta meta, ItemFlag... flags) {
        if (!meta.hasAttributeModifiers()) {
            meta.setAttributeModifiers(MultimapBuilder.hashKeys().hashSetValues().build());
        }

        meta.addItemFlags(flags);
    }

    /**
     * Create an item and hide all attributes, or null if the material is invalid.
     *
     * @param materialName material name to build
     * @return new ItemStack or null if not a valid material
     */
    public static @Nullable ItemStack createItemOrNull(String materialName) {
        ItemStack item;

        try {
            // Unlike createItem there is no head fallback; an unknown name returns null.
            item = new ItemStack(Material.valueOf(StringUtil.toUpperCase(materialName)));
        } catch (IllegalArgumentException e) {
            return null;
        }

        ItemMeta meta = item.getItemMeta();
        hideFlags(meta, ItemFlag.values());

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Adds the amount of the item to the inventory, in stacks of the item's maximum size. What doesn't fit is
     * dropped at the inventory's holder.
     *
     * @return true if items were dropped, false if all fit
     */
    public static boolean giveItems(@NotNull Inventory inventory, @NotNull ItemStack item, int amount) {
        List<ItemStack> stacks = new ArrayList<>();
        // Clamped to at least 1 so a zero max stack size cannot loop forever. For example, 100
        // items with a max of 64 become stacks of 64 and 36.
        int maxStackSize = Math.max(1, item.getMaxStackSize());

        // An amount of zero or less builds no stacks, adds nothing and returns false.
        while (amount > 0) {
            ItemStack stack = item.clone();
            stack.setAmount(Math.min(amount, maxStackSize));
            amount -= stack.getAmount();
            stacks.add(stack);
        }

        Map<Integer, ItemStack> leftover = inventory.addItem(stacks.toArray(new ItemStack[0]));

        if (leftover.isEmpty()) {
            return false;
        }

        InventoryHolder holder = inventory.getHolder();
        // Entity holders drop at the entity; otherwise the inventory's own location is used, which
        // may be null.
        Location location = holder instanceof Entity ? ((Entity) holder).getLocation() : inventory.getLocation();

        // With no location or world, the leftovers are not dropped anywhere, yet true is still
        // returned.
        if (location != null && location.getWorld() != null) {
            for (ItemStack stack : leftover.values()) {
                location.getWorld().dropItemNaturally(location, stack);
            }
        }

        return true;
    }

    /**
     * @return whether the items are the same apart from their amount
     */
    public static boolean isSimilar(@Nullable ItemStack a, @Nullable ItemStack b) {
        // Two nulls count as similar, and a null a with a non-null b does not. A non-null a with a
        // null b is left to ItemStack.isSimilar.
        return a == null ? b == null : a.isSimilar(b);
    }
}
