// Stand-in host (Bukkit server): the world and player lines of the stand-in console (give, hold, place, break, click, chat, move, show ...).
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;
import net.milkbowl.vault.economy.Economy;
import net.skinsrestorer.api.SimpleSkinsRestorer;
import net.skinsrestorer.api.SkinsRestorerProvider;
import net.skinsrestorer.api.property.SkinProperty;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Actions {

    private static final Pattern COLOR_CODES = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");
    private static final Random RANDOM = new Random(0);

    private Actions() {
    }

    /**
     * Runs one console line if it is a world or player line; false when it is none of them.
     */
    public static boolean handle(@NotNull String line) {
        String trimmed = line.trim();
        String[] args = trimmed.split("\\s+");
        try {
            switch (args[0]) {
                case "give":
                    if (args.length >= 3) {
                        give(args);
                        return true;
                    }
                    return false;
                case "hold":
                    if (args.length == 3) {
                        hold(args[1], Integer.parseInt(args[2]));
                        return true;
                    }
                    return false;
                case "show":
                    if (args.length == 2) {
                        show(args[1]);
                        return true;
                    }
                    return false;
                case "block":
                    if (args.length == 4) {
                        showBlock(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                        return true;
                    }
                    return false;
                case "entities":
                    if (args.length == 1) {
                        showEntities();
                        return true;
                    }
                    return false;
                case "kill":
                    if (args.length == 2 || args.length == 3) {
                        kill(args[1], args.length == 3 ? args[2] : "CUSTOM");
                        return true;
                    }
                    return false;
                case "chunk":
                    if (args.length == 4 && (args[1].equals("load") || args[1].equals("unload"))) {
                        World world = Bukkit.getWorlds().get(0);
                        if (args[1].equals("load")) {
                            world.loadChunk(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                        } else {
                            world.unloadChunk(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                        }
                        return true;
                    }
                    return false;
                case "money":
                    if (args.length == 3) {
                        money(args[1], Double.parseDouble(args[2]));
                        return true;
                    }
                    return false;
                case "skin":
                    if (args.length == 3) {
                        skin(args[1], args[2]);
                        return true;
                    }
                    return false;
                case "claim":
                    StandInClaims.claim(args);
                    return true;
                case "lands":
                    StandInClaims.lands(args);
                    return true;
                default:
                    return playerAction(trimmed);
            }
        } catch (NumberFormatException e) {
            out().println("Not a number: " + e.getMessage());
            return true;
        }
    }

    private static boolean playerAction(String line) {
        int colon = line.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        String name = line.substring(0, colon).trim();
        String rest = line.substring(colon + 1).trim();
        String[] args = rest.split("\\s+");
        switch (args[0]) {
            case "place":
            case "break":
            case "rightclick":
            case "leftclick":
                if (args.length != 4) {
                    return false;
                }
                Player player = player(name);
                if (player != null) {
                    int x = Integer.parseInt(args[1]);
                    int y = Integer.parseInt(args[2]);
                    int z = Integer.parseInt(args[3]);
                    if (args[0].equals("place")) {
                        place(player, x, y, z);
                    } else if (args[0].equals("break")) {
                        breakBlock(player, x, y, z);
                    } else {
                        interact(player, x, y, z, args[0].equals("rightclick"));
                    }
                }
                return true;
            case "click":
                if (args.length != 2 && args.length != 3) {
                    return false;
                }
                player = player(name);
                if (player != null) {
                    click(player, Integer.parseInt(args[1]), args.length == 3 ? args[2] : "left");
                }
                return true;
            case "close":
                if (args.length != 1) {
                    return false;
                }
                player = player(name);
                if (player != null) {
                    player.closeInventory();
                }
                return true;
            case "chat":
                if (args.length < 2) {
                    return false;
                }
                player = player(name);
                if (player != null) {
                    player.chat(rest.substring(4).trim());
                }
                return true;
            case "form":
                if (args.length < 2) {
                    return false;
                }
                player = player(name);
                if (player != null && FloodgateApi.getInstance().getPlayer(player.getUniqueId()) instanceof StandInBedrockPlayer bedrock) {
                    bedrock.answer(rest.substring(4).trim());
                } else if (player != null) {
                    out().println(name + " is not a Bedrock player");
                }
                return true;
            case "move":
                if (args.length != 4) {
                    return false;
                }
                player = player(name);
                if (player != null) {
                    move(player, Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                }
                return true;
            default:
                return false;
        }
    }

    private static PrintStream out() {
        return StandInServer.out();
    }

    @Nullable
    private static Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            out().println("No player " + name + " is online");
        }
        return player;
    }

    // ---- give / hold

    private static void give(String[] args) {
        Player player = player(args[1]);
        if (player == null) {
            return;
        }
        Material material = Material.getMaterial(args[2].toUpperCase(Locale.ROOT));
        if (material == null || material.isAir()) {
            out().println("Unknown material " + args[2]);
            return;
        }
        int amount = args.length >= 4 && !args[3].contains(":") ? Integer.parseInt(args[3]) : 1;
        ItemStack item = new ItemStack(material, amount);
        for (int i = 3; i < args.length; i++) {
            if (!args[i].contains(":")) {
                continue;
            }
            String[] parts = args[i].split(":", 2);
            Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(parts[0].toLowerCase(Locale.ROOT)));
            if (enchantment == null) {
                enchantment = Enchantment.getByName(parts[0]);
            }
            if (enchantment == null) {
                out().println("Unknown enchantment " + parts[0]);
                return;
            }
            item.addUnsafeEnchantment(enchantment, Integer.parseInt(parts[1]));
        }
        for (ItemStack rest : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), rest);
        }
    }

    private static void hold(String name, int slot) {
        Player player = player(name);
        if (player == null) {
            return;
        }
        if (slot < 0 || slot > 8) {
            out().println("The held slot is 0 to 8, not " + slot);
            return;
        }
        player.getInventory().setHeldItemSlot(slot);
    }

    // ---- blocks

    /**
     * Places the held block the way the server does: the block is set first, BlockPlaceEvent follows, and a cancelled
     * event puts the old block back; otherwise one item of the held stack is used up.
     */
    private static void place(Player player, int x, int y, int z) {
        PlayerInventory inventory = player.getInventory();
        ItemStack hand = inventory.getItemInMainHand();
        if (hand.getType().isAir() || !hand.getType().isBlock()) {
            out().println(player.getName() + " holds no block");
            return;
        }
        StandInWorld world = (StandInWorld) player.getWorld();
        Block block = world.getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        StandInBlockState placed = StandInBlockState.create(hand.getType());
        ItemMeta meta = hand.getItemMeta();
        if (meta instanceof BlockStateMeta && ((BlockStateMeta) meta).hasBlockState()) {
            placed = (StandInBlockState) ((BlockStateMeta) meta).getBlockState();
        }
        world.putState(x, y, z, placed);
        // canBuild is always true here, so only a listener can stop the place; the server passes
        // false where building is not allowed, as inside spawn protection.
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), hand, player, true, EquipmentSlot.HAND);
        StandInWorld.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            world.putState(x, y, z, replaced.getType().isAir() ? null : (StandInBlockState) replaced);
            return;
        }
        hand.setAmount(hand.getAmount() - 1);
        if (hand.getAmount() <= 0 && inventory.getItemInMainHand() == hand) {
            inventory.setItemInMainHand(null);
        }
    }

    /**
     * BlockBreakEvent; when not cancelled the block goes, with its drops (if the event keeps them), its container
     * contents and its experience.
     */
    private static void breakBlock(Player player, int x, int y, int z) {
        World world = player.getWorld();
        Block block = world.getBlockAt(x, y, z);
        if (block.isEmpty()) {
            out().println("There is no block at " + x + " " + y + " " + z);
            return;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        if (block.getType() == Material.SPAWNER) {
            // Only a spawner gets experience here, from one uniform draw over 15 to 43 from a
            // generator seeded with 0, so runs repeat; the game adds two draws of 0 to 14 to 15,
            // and it also sets experience for other blocks, such as ores.
            event.setExpToDrop(15 + RANDOM.nextInt(29));
        }
        StandInWorld.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        List<ItemStack> drops = new ArrayList<>();
        if (event.isDropItems()) {
            drops.addAll(block.getDrops());
        }
        BlockState state = block.getState();
        if (state instanceof Container) {
            for (ItemStack item : ((Container) state).getInventory().getContents()) {
                if (item != null) {
                    drops.add(item.clone());
                }
            }
        }
        block.setType(Material.AIR);
        Location center = block.getLocation().add(0.5, 0.5, 0.5);
        for (ItemStack drop : drops) {
            world.dropItemNaturally(center, drop);
        }
        if (event.getExpToDrop() > 0) {
            ((StandInWorld) world).addEntity(new StandInEntityOrb(center, event.getExpToDrop()), CreatureSpawnEvent.SpawnReason.DEFAULT);
        }
    }

    private static void interact(Player player, int x, int y, int z, boolean right) {
        Block block = player.getWorld().getBlockAt(x, y, z);
        ItemStack hand = player.getInventory().getItemInMainHand();
        Action action = block.isEmpty()
                ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR)
                : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
        // The clicked face is always UP here, whatever side the player would have hit.
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, hand.getType().isAir() ? null : hand,
                block.isEmpty() ? null : block, BlockFace.UP, EquipmentSlot.HAND);
        StandInWorld.callEvent(event);
        // a spawn egg used on a spawner sets its mob type and is used up
        if (right && !event.isCancelled() && block.getState() instanceof CreatureSpawner spawner && hand.getType().name().endsWith("_SPAWN_EGG")) {
            spawner.setSpawnedType(EntityType.fromName(hand.getType().name().replace("_SPAWN_EGG", "")));
            spawner.update();
            hand.setAmount(hand.getAmount() - 1);
        }
    }

    // ---- entities

    /**
     * The first mob of the type takes damage of its health with the cause (EntityDamageEvent); when the event is not
     * cancelled it dies.
     */
    private static void kill(String typeName, String causeName) {
        EntityType type;
        EntityDamageEvent.DamageCause cause;
        try {
            type = EntityType.valueOf(typeName.toUpperCase(Locale.ROOT));
            cause = EntityDamageEvent.DamageCause.valueOf(causeName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            out().println("Unknown entity type or damage cause: " + typeName + " " + causeName);
            return;
        }
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getType() == type && entity instanceof LivingEntity && !(entity instanceof Player)) {
                    LivingEntity living = (LivingEntity) entity;
                    EntityDamageEvent event = new EntityDamageEvent(living, cause, living.getHealth());
                    StandInWorld.callEvent(event);
                    if (!event.isCancelled()) {
                        living.setHealth(Math.max(0, living.getHealth() - event.getFinalDamage()));
                    }
                    return;
                }
            }
        }
        out().println("There is no " + type.name());
    }

    // ---- inventories

    /**
     * A click on a raw slot of the open view (InventoryClickEvent); when not cancelled the click does what it does in
     * the game: pick up, place, swap with the cursor, move to the other inventory, or drop.
     */
    private static void click(Player player, int rawSlot, String how) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.countSlots()) {
            out().println("Slot " + rawSlot + " is outside the open inventory (0-" + (view.countSlots() - 1) + ")");
            return;
        }
        ClickType click;
        try {
            click = ClickType.valueOf(how.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            out().println("Unknown click " + how);
            return;
        }
        ItemStack current = view.getItem(rawSlot);
        ItemStack cursor = player.getItemOnCursor();
        boolean hasCurrent = current != null && !current.getType().isAir();
        boolean hasCursor = !cursor.getType().isAir();
        InventoryAction action = InventoryAction.NOTHING;
        switch (click) {
            case LEFT:
                if (hasCurrent && hasCursor) {
                    // A similar stack always reports PLACE_ALL here, even when the slot can take
                    // only part of the cursor or none of it; the server reports PLACE_SOME or
                    // NOTHING for those, while apply here moves what fits, which is none for a
                    // full slot.
                    action = current.isSimilar(cursor) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
                } else if (hasCurrent) {
                    action = InventoryAction.PICKUP_ALL;
                } else if (hasCursor) {
                    action = InventoryAction.PLACE_ALL;
                }
                break;
            case RIGHT:
                if (hasCurrent && hasCursor) {
                    action = current.isSimilar(cursor) ? InventoryAction.PLACE_ONE : InventoryAction.SWAP_WITH_CURSOR;
                } else if (hasCurrent) {
                    action = InventoryAction.PICKUP_HALF;
                } else if (hasCursor) {
                    action = InventoryAction.PLACE_ONE;
                }
                break;
            case SHIFT_LEFT:
            case SHIFT_RIGHT:
                if (hasCurrent) {
                    action = InventoryAction.MOVE_TO_OTHER_INVENTORY;
                }
                break;
            case DROP:
                if (hasCurrent && !hasCursor) {
                    action = InventoryAction.DROP_ONE_SLOT;
                }
                break;
            default:
                break;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, view.getSlotType(rawSlot), rawSlot, click, action);
        StandInWorld.callEvent(event);
        if (!event.isCancelled()) {
            apply(player, view, rawSlot, action);
        }
    }

    private static void apply(Player player, InventoryView view, int rawSlot, InventoryAction action) {
        ItemStack current = view.getItem(rawSlot);
        ItemStack cursor = player.getItemOnCursor();
        switch (action) {
            case PICKUP_ALL:
                player.setItemOnCursor(current);
                view.setItem(rawSlot, null);
                break;
            case PICKUP_HALF: {
                int taken = (current.getAmount() + 1) / 2;
                ItemStack picked = current.clone();
                picked.setAmount(taken);
                player.setItemOnCursor(picked);
                ItemStack left = current.clone();
                left.setAmount(current.getAmount() - taken);
                view.setItem(rawSlot, left);
                break;
            }
            case PLACE_ALL:
            case PLACE_ONE: {
                int have = current == null || current.getType().isAir() ? 0 : current.getAmount();
                int wanted = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                int moved = Math.min(wanted, cursor.getMaxStackSize() - have);
                if (moved <= 0) {
                    break;
                }
                ItemStack placed = cursor.clone();
                placed.setAmount(have + moved);
                view.setItem(rawSlot, placed);
                ItemStack left = cursor.clone();
                left.setAmount(cursor.getAmount() - moved);
                player.setItemOnCursor(left.getAmount() > 0 ? left : null);
                break;
            }
            case SWAP_WITH_CURSOR:
                view.setItem(rawSlot, cursor);
                player.setItemOnCursor(current);
                break;
            case MOVE_TO_OTHER_INVENTORY: {
                Inventory other = rawSlot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
                Collection<ItemStack> left = other.addItem(current.clone()).values();
                view.setItem(rawSlot, left.isEmpty() ? null : left.iterator().next());
                break;
            }
            case DROP_ONE_SLOT: {
                ItemStack dropped = current.clone();
                dropped.setAmount(1);
                ItemStack left = current.clone();
                left.setAmount(current.getAmount() - 1);
                view.setItem(rawSlot, left);
                player.getWorld().dropItemNaturally(player.getEyeLocation(), dropped);
                break;
            }
            default:
                break;
        }
    }

    private static void move(Player player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        StandInWorld.callEvent(event);
        if (!event.isCancelled() && event.getTo() != null) {
            ((StandInEntity) player).setLocation(event.getTo());
        }
    }

    // ---- other plug-ins

    /**
     * Deposits the amount through the installed economy (Vault) and prints the player's balance.
     */
    private static void money(String name, double amount) {
        RegisteredServiceProvider<Economy> economy = Bukkit.getServicesManager().getRegistration(Economy.class);
        Player player = player(name);
        if (economy == null || player == null) {
            out().println(economy == null ? "There is no economy (install Vault)" : "");
            return;
        }
        economy.getProvider().depositPlayer(player, amount);
        out().println(name + " has " + economy.getProvider().getBalance(player));
    }

    /**
     * SkinsRestorer gives the player the skin with the texture URL.
     */
    private static void skin(String name, String url) {
        Player player = player(name);
        if (player == null || !Bukkit.getPluginManager().isPluginEnabled("SkinsRestorer")) {
            out().println(player == null ? "" : "SkinsRestorer is not installed");
            return;
        }
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
        ((SimpleSkinsRestorer) SkinsRestorerProvider.get()).applySkin(player, SkinProperty.of(
                Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)), "signature"));
    }

    // ---- printing

    private static String strip(String text) {
        return COLOR_CODES.matcher(text).replaceAll("");
    }

    @NotNull
    static String describe(@Nullable ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return "AIR";
        }
        StringBuilder builder = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            builder.append(" name=\"").append(strip(meta.getDisplayName())).append('"');
        }
        if (meta != null && meta.hasLore()) {
            builder.append(" lore=[");
            List<String> lore = meta.getLore();
            for (int i = 0; i < lore.size(); i++) {
                builder.append(i > 0 ? ", " : "").append('"').append(strip(lore.get(i))).append('"');
            }
            builder.append(']');
        }
        if (meta instanceof SkullMeta skull && skull.getOwnerProfile() != null && skull.getOwnerProfile().getTextures().getSkin() != null) {
            builder.append(" skin=").append(skull.getOwnerProfile().getTextures().getSkin());
        }
        if (!item.getEnchantments().isEmpty()) {
            builder.append(" enchants=[");
            item.getEnchantments().forEach((enchantment, level) -> builder.append(builder.charAt(builder.length() - 1) == '[' ? "" : ", ")
                    .append(enchantment.getKey().getKey()).append(':').append(level));
            builder.append(']');
        }
        return builder.toString();
    }

    private static void show(String name) {
        Player player = player(name);
        if (player == null) {
            return;
        }
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        if (top.getType() == InventoryType.CRAFTING) {
            out().println(name + " has no inventory open");
        } else {
            out().println(name + " has \"" + strip(view.getTitle()) + "\" open (" + top.getSize() + " slots)");
            for (int slot = 0; slot < top.getSize(); slot++) {
                ItemStack item = top.getItem(slot);
                if (item != null && !item.getType().isAir()) {
                    out().println("  slot " + slot + ": " + describe(item));
                }
            }
        }
        out().println(name + " holds " + describe(player.getInventory().getItemInMainHand())
                + " (slot " + player.getInventory().getHeldItemSlot() + ")");
        for (KeyedBossBar bar : StandInServer.get().bossBars()) {
            if (bar.getPlayers().contains(player) && bar.isVisible()) {
                out().println(String.format(Locale.ROOT, "%s sees boss bar \"%s\" (%.2f)", name, strip(bar.getTitle()), bar.getProgress()));
            }
        }
        Location at = player.getLocation();
        out().println(String.format(Locale.ROOT, "%s is at %s %.1f %.1f %.1f", name, at.getWorld().getName(), at.getX(), at.getY(), at.getZ()));
    }

    private static void showBlock(int x, int y, int z) {
        List<World> worlds = Bukkit.getWorlds();
        if (worlds.isEmpty()) {
            out().println("There is no world");
            return;
        }
        Block block = worlds.get(0).getBlockAt(x, y, z);
        BlockState state = block.getState();
        Hopper hopper = UpgradeableHoppersAPI.getInstance().getHopper(block.getLocation());
        out().println("block " + x + " " + y + " " + z + ": " + (state instanceof StandInBlockStateSpawner ? state.toString() : block.getType().name())
                + (hopper == null ? "" : " of UpgradeableHoppers holding " + hopper.getItems().stream().map(Actions::describe).toList()));
    }

    private static void showEntities() {
        boolean any = false;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Player) {
                    continue;
                }
                any = true;
                Location at = entity.getLocation();
                StringBuilder builder = new StringBuilder(entity.getType().name())
                        .append(String.format(Locale.ROOT, " %s %.1f %.1f %.1f", world.getName(), at.getX(), at.getY(), at.getZ()));
                if (entity.getCustomName() != null) {
                    builder.append(" name=\"").append(strip(entity.getCustomName())).append('"');
                }
                if (entity instanceof Item) {
                    builder.append(" item=").append(describe(((Item) entity).getItemStack()));
                }
                if (entity instanceof ExperienceOrb) {
                    builder.append(" exp=").append(((ExperienceOrb) entity).getExperience());
                }
                if (entity instanceof LivingEntity && !((LivingEntity) entity).hasAI()) {
                    builder.append(" no-ai");
                }
                out().println(builder);
            }
        }
        if (!any) {
            out().println("There are no entities");
        }
    }
}
