/*
 * Fills a fixed set of public, mutable lookup sets with Bukkit materials, entity types, inventory
 * types, biomes and potion effects. Entries are looked up by name at run time, and names that the
 * running server's enums or tags do not define are skipped, so each set holds only what the server
 * knows. The static block makes every set empty, and they stay empty until initialize() runs.
 * initialize() adds to the existing sets without clearing them. Monster and animal types can be
 * replaced or extended through plugin config lists.
 */
package me.selsarel.upgradeablespawners.core.util2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Biome;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class CategorySets {

    public static final Set<Material> chestMaterials;
    public static final Set<Material> furnaceMaterials;
    public static final Set<Material> brewingIngredients;
    public static final Set<Material> dyeMaterials;
    public static final Set<Material> plantMaterials;
    public static final Set<Material> pottedPlantMaterials;
    public static final Set<Material> cropMaterials;
    public static final Set<Material> candleCakeMaterials;
    public static final Set<Material> containerMaterials;
    public static final Set<Material> candleMaterials;
    public static final Set<Material> mobBucketMaterials;
    public static final Set<Material> spawnEggMaterials;
    public static final Set<Material> iceAndSnowMaterials;

    public static final Set<EntityType> monsterTypes;
    public static final Set<EntityType> animalTypes;
    public static final Set<EntityType> boatTypes;
    public static final Set<InventoryType> inventoryTypes;
    public static final Set<Biome> oceanBiomes;
    public static final Set<Biome> waterAndCaveBiomes;
    public static final Set<PotionEffectType> negativeEffects;
    public static final Set<EntityType> spiderTypes;

    static {
        // The fields are final, so they must be assigned here; the sets themselves stay mutable,
        // and initialize() and any other caller can add to them.
        chestMaterials = new HashSet<>();
        furnaceMaterials = new HashSet<>();
        brewingIngredients = new HashSet<>();
        dyeMaterials = new HashSet<>();
        plantMaterials = new HashSet<>();
        pottedPlantMaterials = new HashSet<>();
        cropMaterials = new HashSet<>();
        candleCakeMaterials = new HashSet<>();
        containerMaterials = new HashSet<>();
        candleMaterials = new HashSet<>();
        mobBucketMaterials = new HashSet<>();
        spawnEggMaterials = new HashSet<>();
        iceAndSnowMaterials = new HashSet<>();
        monsterTypes = new HashSet<>();
        animalTypes = new HashSet<>();
        boatTypes = new HashSet<>();
        inventoryTypes = new HashSet<>();
        oceanBiomes = new HashSet<>();
        waterAndCaveBiomes = new HashSet<>();
        negativeEffects = new HashSet<>();
        spiderTypes = new HashSet<>();
    }

    /**
     * Only static members are used, so no instance is ever created.
     */
    private CategorySets() {
    }

    /**
     * Must run after the plugin instance and its config are available, because the monster and
     * animal steps read config through UpgradeableSpawnersCore.getInstance(). Later steps copy
     * earlier sets, so the order of the blocks matters.
     */
    public static void initialize() {
        /* Chest Materials */
        for (String mat : new String[]{"CHEST", "TRAPPED_CHEST", "ENDER_CHEST"}) {
            // Material.valueOf throws IllegalArgumentException for a name the server lacks;
            // catching it inside the loop skips just that name and keeps the rest.
            try {
                chestMaterials.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Furnace Materials */
        for (String mat : new String[]{"FURNACE", "BLAST_FURNACE", "SMOKER"}) {
            try {
                furnaceMaterials.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Container Materials - combine chests, furnaces and additional containers */
        containerMaterials.addAll(chestMaterials);
        // Copies whatever chestMaterials and furnaceMaterials hold at this moment, so their loops
        // must stay above this point; moved below, they would add nothing here.
        containerMaterials.addAll(furnaceMaterials);
        // Throwable is caught because a tag field the server lacks fails as a linkage Error, not
        // as an Exception.
        try {
            containerMaterials.addAll(Tag.SHULKER_BOXES.getValues());
        } catch (Throwable e) {
            // Shulker boxes not available
        }

        // Add additional container materials
        addMaterials(containerMaterials, "ENDER_CHEST", "BARREL", "FURNACE",
                "HOPPER", "BREWING_STAND", "DISPENSER", "DROPPER");

        /* Brewing Ingredients */
        for (String mat : new String[]{"NETHER_WART", "REDSTONE", "GLOWSTONE_DUST",
                "FERMENTED_SPIDER_EYE", "GUNPOWDER", "DRAGON_BREATH", "SUGAR"}) {
            try {
                brewingIngredients.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Dye Materials */
        for (String mat : new String[]{"INK_SAC", "GLOW_INK_SAC", "BLACK_DYE", "BLUE_DYE",
                "RED_DYE", "BROWN_DYE", "CYAN_DYE", "GRAY_DYE", "GREEN_DYE", "LIGHT_BLUE_DYE",
                "LIGHT_GRAY_DYE", "WHITE_DYE", "ORANGE_DYE", "MAGENTA_DYE", "YELLOW_DYE",
                "LIME_DYE", "PINK_DYE", "PURPLE_DYE"}) {
            try {
                dyeMaterials.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Plant Materials */
        try {
            // Takes every material in the server's flower tag, so the contents follow the server's
            // own tag definition.
            plantMaterials.addAll(Tag.FLOWERS.getValues());
        } catch (Throwable e) {
            // Tag not available
        }
        for (String mat : new String[]{"AIR", "CAVE_AIR", "VOID_AIR", "FERN",
                "LARGE_FERN", "VINE"}) {
            try {
                plantMaterials.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Potted Plant Materials */
        for (Material material : Material.values()) {
            // Matches by enum name prefix across all Material constants, so new potted variants on
            // newer servers are picked up with no list to maintain.
            if (material.toString().startsWith("POTTED_")) {
                pottedPlantMaterials.add(material);
            }
        }

        /* Crop Materials */
        try {
            // The crop and sapling tags get separate try blocks, so a failure in one still lets
            // the other and the explicit names below be added.
            cropMaterials.addAll(Tag.CROPS.getValues());
        } catch (Throwable e) {
            // Tag not available
        }
        try {
            cropMaterials.addAll(Tag.SAPLINGS.getValues());
        } catch (Throwable e) {
            // Tag not available
        }
        for (String mat : new String[]{"SWEET_BERRIES", "CACTUS", "SUGAR_CANE",
                "NETHER_WART", "COCOA_BEANS", "BROWN_MUSHROOM", "RED_MUSHROOM",
                "ATTACHED_PUMPKIN_STEM", "ATTACHED_MELON_STEM", "MELON", "PUMPKIN",
                "VINE", "TWISTING_VINES", "WEEPING_VINES", "WEEPING_VINES_PLANT",
                "GLOW_LICHEN", "MANGROVE_PROPAGULE", "SCULK_VEIN", "SCULK_VEIN",
                "BAMBOO_SAPLING"}) {
            try {
                // Names already present from the tags are ignored by the set, so overlap with
                // CROPS or SAPLINGS is harmless.
                cropMaterials.add(Material.valueOf(mat));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Spawn Egg Materials */
        for (Material material : Material.values()) {
            // Suffix match over Material.values(), so ZOMBIE_SPAWN_EGG and any later egg type are
            // included without a fixed list.
            if (material.toString().endsWith("_SPAWN_EGG")) {
                spawnEggMaterials.add(material);
            }
        }

        /* Candle Cake Materials */
        addMaterials(candleCakeMaterials, "BLACK_CANDLE_CAKE", "BLUE_CANDLE_CAKE", "BROWN_CANDLE_CAKE",
                "CAKE", "CANDLE_CAKE", "CYAN_CANDLE_CAKE", "GRAY_CANDLE_CAKE", "GREEN_CANDLE_CAKE",
                "LIGHT_BLUE_CANDLE_CAKE", "LIGHT_GRAY_CANDLE_CAKE", "LIME_CANDLE_CAKE", "MAGENTA_CANDLE_CAKE",
                "ORANGE_CANDLE_CAKE", "PINK_CANDLE_CAKE", "PURPLE_CANDLE_CAKE", "RED_CANDLE_CAKE",
                "WHITE_CANDLE_CAKE", "YELLOW_CANDLE_CAKE");

        /* Mob Bucket Materials */
        addMaterials(mobBucketMaterials, "AXOLOTL_BUCKET", "COD_BUCKET", "PUFFERFISH_BUCKET",
                "SALMON_BUCKET", "TADPOLE_BUCKET", "TROPICAL_FISH_BUCKET");

        /* Monster Types */
        addEntityTypesFromConfig("entities.monsters", monsterTypes,
                "BLAZE", "CAVE_SPIDER", "CREEPER", "CREEPER", "DROWNED", "ELDER_GUARDIAN",
                "ENDER_DRAGON", "ENDERMAN", "ENDERMITE", "EVOKER", "GHAST", "GIANT",
                "GUARDIAN", "HUSK", "ILLUSIONER", "MAGMA_CUBE", "PHANTOM", "PIG_ZOMBIE",
                "PILLAGER", "RAVAGER", "SHULKER", "SHULKER_BULLET", "SILVERFISH",
                "SKELETON", "SKELETON_HORSE", "SLIME", "SPIDER", "STRAY", "VEX",
                "VINDICATOR", "WITCH", "WITHER", "WITHER_SKELETON", "ZOMBIE",
                "ZOMBIE_HORSE", "ZOMBIE_VILLAGER", "PIGLIN", "PIGLIN_BRUTE",
                "ZOMBIFIED_PIGLIN", "HOGLIN", "WARDEN", "IRON_GOLEM",
                "SNOWMAN", "BOGGED", "BREEZE");

        /* Animal Types */
        addEntityTypesFromConfig("entities.animals", animalTypes,
                "BAT", "CAT", "CHICKEN", "COD", "COW", "DOLPHIN", "DONKEY",
                "FOX", "HORSE", "LLAMA", "MULE", "MUSHROOM_COW", "OCELOT",
                "PANDA", "PARROT", "PIG", "POLAR_BEAR", "PUFFERFISH", "RABBIT",
                "SALMON", "SHEEP", "SQUID", "TROPICAL_FISH", "TURTLE", "WOLF",
                "STRIDER", "SKELETON_HORSE", "ZOMBIE_HORSE", "BEE", "WANDERING_TRADER",
                "GOAT", "AXOLOTL", "GLOW_SQUID", "ALLAY", "FROG", "TADPOLE",
                "SNIFFER", "CAMEL");

        /* Boat Types */
        addEntityTypesFromConfig(null, boatTypes, "BOAT", "CHEST_BOAT");

        /* Spider Types */
        addEntityTypesFromConfig(null, spiderTypes, "SPIDER", "CAVE_SPIDER");

        /* Candle Materials */
        try {
            // With no CANDLES tag on the server, candleMaterials stays empty.
            candleMaterials.addAll(Tag.CANDLES.getValues());
        } catch (Throwable e) {
            // Tag not available
        }

        /* Inventory Types */
        for (String type : new String[]{"BARREL", "BLAST_FURNACE", "BREWING", "CHEST", "COMPOSTER",
                "DISPENSER", "DROPPER", "FURNACE", "HOPPER", "SHULKER_BOX", "SMOKER"}) {
            try {
                // InventoryType.valueOf is guarded like the material lookups; a missing constant
                // is skipped and the loop continues.
                inventoryTypes.add(InventoryType.valueOf(type));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Ocean Biomes */
        for (String biome : new String[]{"OCEAN", "COLD_OCEAN", "DEEP_OCEAN", "DEEP_COLD_OCEAN",
                "DEEP_FROZEN_OCEAN", "DEEP_LUKEWARM_OCEAN", "FROZEN_OCEAN", "LUKEWARM_OCEAN",
                "WARM_OCEAN", "RIVER", "FROZEN_RIVER", "STONY_SHORE", "BEACH", "SNOWY_BEACH"}) {
            try {
                // Rivers, beaches and stony shore are put in this set as well, not only the ocean
                // biomes.
                oceanBiomes.add(Biome.valueOf(biome));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Water and Cave Biomes - start with ocean biomes */
        waterAndCaveBiomes.addAll(oceanBiomes);
        // Add cave biomes
        for (String biome : new String[]{"DRIPSTONE_CAVES", "LUSH_CAVES"}) {
            try {
                // Runs after the ocean loop because it builds on the ocean biomes that addAll just
                // copied in.
                waterAndCaveBiomes.add(Biome.valueOf(biome));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }

        /* Negative Effects */
        String[] effects = new String[]{"BLINDNESS", "CONFUSION", "HARM", "HUNGER",
                "POISON", "SLOW", "SLOW_DIGGING",
                "UNLUCK", "WEAKNESS", "WITHER"};

        for (String e : effects) {
            // getByName returns null for an unknown name rather than throwing, so a null check
            // takes the place of try/catch here.
            PotionEffectType byName = PotionEffectType.getByName(e);
            if (byName != null) {
                negativeEffects.add(byName);
            }
        }

        /* Ice And Snow Materials */
        try {
            // The ICE and SNOW tags each have their own try block; each catches only the error
            // type it names, and any other failure propagates out of initialize().
            iceAndSnowMaterials.addAll(Tag.ICE.getValues());
        } catch (NullPointerException e) {
            // Not available in this version
        }
        try {
            iceAndSnowMaterials.addAll(Tag.SNOW.getValues());
        } catch (NoSuchFieldError e) {
            // Not available in this version
        }
    }

    /* Helpers */
    private static void addMaterials(Set<Material> set, String... names) {
        // Adds each name that Material defines and skips the rest, the same as the loops in
        // initialize().
        for (String name : names) {
            try {
                set.add(Material.valueOf(name));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }
    }

    /**
     * Same lookup-and-skip pattern as addMaterials, applied to InventoryType names.
     */
    private static void addInventoryTypes(Set<InventoryType> set, String... names) {
        for (String name : names) {
            try {
                set.add(InventoryType.valueOf(name));
            } catch (IllegalArgumentException e) {
                // Not available in this version
            }
        }
    }

    /**
     * A null path skips config entirely and adds only the defaults. For a config list, each entry
     * is uppercased and resolved, and an entry equal to "default" (in any case) also adds the
     * defaults. For example, ["zombie", "default"] gives ZOMBIE plus every default, ["zombie"]
     * gives only ZOMBIE, and an empty list gives an empty set.
     */
    private static void addEntityTypesFromConfig(@Nullable String path, Set<EntityType> set, String... defaults) {
        @Nullable List<String> entities = path != null ? UpgradeableSpawnersCore.getInstance().getConfig().findStringList(path) : null;
        // defaults are used without a config list, or when the list contains "default"
        boolean useDefaults = entities == null;

        // An empty but non-null list keeps useDefaults false, so the set is left empty, not filled
        // with the defaults.
        if (entities != null) {
            for (String entity : entities) {
                if (entity.equalsIgnoreCase("default")) {
                    useDefaults = true;
                } else {
                    try {
                        set.add(EntityType.valueOf(StringUtil.toUpperCase(entity)));
                    } catch (IllegalArgumentException e) {
                        // A bad config entry is logged and skipped, and the remaining entries are
                        // still processed.
                        UpgradeableSpawnersCore.warn("Invalid entity type in config: " + entity);
                    }
                }
            }
        }

        if (useDefaults) {
            for (String name : defaults) {
                try {
                    // Default names are fixed constants, so one the server lacks is skipped
                    // without a warning, unlike config entries.
                    set.add(EntityType.valueOf(name));
                } catch (IllegalArgumentException e) {
                    // Not available in this version
                }
            }
        }
    }
}
