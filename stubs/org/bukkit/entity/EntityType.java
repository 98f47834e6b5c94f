// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only the constants listed here exist, so fromName gives null and valueOf throws for the many
 * other vanilla entity types that Bukkit defines.
 */
public enum EntityType implements Keyed {
    BLAZE("blaze", Blaze.class, true),
    CAVE_SPIDER("cave_spider", CaveSpider.class, true),
    CREEPER("creeper", Creeper.class, true),
    DROWNED("drowned", Drowned.class, true),
    ELDER_GUARDIAN("elder_guardian", ElderGuardian.class, true),
    ENDER_DRAGON("ender_dragon", EnderDragon.class, true),
    ENDERMAN("enderman", Enderman.class, true),
    ENDERMITE("endermite", Endermite.class, true),
    EVOKER("evoker", Evoker.class, true),
    GHAST("ghast", Ghast.class, true),
    GIANT("giant", Giant.class, true),
    GUARDIAN("guardian", Guardian.class, true),
    HUSK("husk", Husk.class, true),
    ILLUSIONER("illusioner", Illusioner.class, true),
    MAGMA_CUBE("magma_cube", MagmaCube.class, true),
    PHANTOM("phantom", Phantom.class, true),
    PILLAGER("pillager", Pillager.class, true),
    RAVAGER("ravager", Ravager.class, true),
    SHULKER("shulker", Shulker.class, true),
    SILVERFISH("silverfish", Silverfish.class, true),
    SKELETON("skeleton", Skeleton.class, true),
    SKELETON_HORSE("skeleton_horse", SkeletonHorse.class, true),
    SLIME("slime", Slime.class, true),
    SPIDER("spider", Spider.class, true),
    STRAY("stray", Stray.class, true),
    VEX("vex", Vex.class, true),
    VINDICATOR("vindicator", Vindicator.class, true),
    WITCH("witch", Witch.class, true),
    WITHER("wither", Wither.class, true),
    WITHER_SKELETON("wither_skeleton", WitherSkeleton.class, true),
    ZOMBIE("zombie", Zombie.class, true),
    ZOMBIE_HORSE("zombie_horse", ZombieHorse.class, true),
    ZOMBIE_VILLAGER("zombie_villager", ZombieVillager.class, true),
    PIGLIN("piglin", Piglin.class, true),
    PIGLIN_BRUTE("piglin_brute", PiglinBrute.class, true),
    ZOMBIFIED_PIGLIN("zombified_piglin", PigZombie.class, true),
    HOGLIN("hoglin", Hoglin.class, true),
    ZOGLIN("zoglin", Zoglin.class, true),
    WARDEN("warden", Warden.class, true),
    IRON_GOLEM("iron_golem", IronGolem.class, true),
    SNOWMAN("snow_golem", Snowman.class, true),
    BREEZE("breeze", Breeze.class, true),
    BAT("bat", Bat.class, true),
    CAT("cat", Cat.class, true),
    CHICKEN("chicken", Chicken.class, true),
    COD("cod", Cod.class, true),
    COW("cow", Cow.class, true),
    DOLPHIN("dolphin", Dolphin.class, true),
    DONKEY("donkey", Donkey.class, true),
    FOX("fox", Fox.class, true),
    HORSE("horse", Horse.class, true),
    LLAMA("llama", Llama.class, true),
    TRADER_LLAMA("trader_llama", TraderLlama.class, true),
    MULE("mule", Mule.class, true),
    MUSHROOM_COW("mooshroom", MushroomCow.class, true),
    OCELOT("ocelot", Ocelot.class, true),
    PANDA("panda", Panda.class, true),
    PARROT("parrot", Parrot.class, true),
    PIG("pig", Pig.class, true),
    POLAR_BEAR("polar_bear", PolarBear.class, true),
    PUFFERFISH("pufferfish", PufferFish.class, true),
    RABBIT("rabbit", Rabbit.class, true),
    SALMON("salmon", Salmon.class, true),
    SHEEP("sheep", Sheep.class, true),
    SQUID("squid", Squid.class, true),
    TROPICAL_FISH("tropical_fish", TropicalFish.class, true),
    TURTLE("turtle", Turtle.class, true),
    WOLF("wolf", Wolf.class, true),
    STRIDER("strider", Strider.class, true),
    BEE("bee", Bee.class, true),
    WANDERING_TRADER("wandering_trader", WanderingTrader.class, true),
    VILLAGER("villager", Villager.class, true),
    GOAT("goat", Goat.class, true),
    AXOLOTL("axolotl", Axolotl.class, true),
    GLOW_SQUID("glow_squid", GlowSquid.class, true),
    ALLAY("allay", Allay.class, true),
    FROG("frog", Frog.class, true),
    TADPOLE("tadpole", Tadpole.class, true),
    SNIFFER("sniffer", Sniffer.class, true),
    CAMEL("camel", Camel.class, true),
    DROPPED_ITEM("item", Item.class, false),
    EXPERIENCE_ORB("experience_orb", ExperienceOrb.class, true),
    PLAYER("player", Player.class, false),
    ARMOR_STAND("armor_stand", ArmorStand.class, true),
    /**
     * From here on, projectiles, vehicles, hanging entities and similar types report the plain
     * Entity class from getEntityClass, unlike Bukkit, which gives each its own interface, such as
     * Arrow for ARROW or Boat for BOAT.
     */
    ARROW("arrow", Entity.class, true),
    SHULKER_BULLET("shulker_bullet", Entity.class, true),
    SNOWBALL("snowball", Entity.class, true),
    FIREBALL("fireball", Entity.class, true),
    BOAT("boat", Entity.class, true),
    CHEST_BOAT("chest_boat", Entity.class, true),
    MINECART("minecart", Entity.class, true),
    FALLING_BLOCK("falling_block", Entity.class, false),
    PRIMED_TNT("tnt", Entity.class, true),
    ITEM_FRAME("item_frame", Entity.class, true),
    PAINTING("painting", Entity.class, true),
    AREA_EFFECT_CLOUD("area_effect_cloud", Entity.class, true),
    LIGHTNING("lightning_bolt", Entity.class, false),
    FISHING_HOOK("fishing_bobber", Entity.class, false),
    UNKNOWN(null, null, false);

    private static final Map<String, EntityType> NAME_MAP = new HashMap<>();

    static {
        for (EntityType type : values()) {
            if (type.name != null) {
                NAME_MAP.put(type.name, type);
            }
        }
    }

    private final String name;
    private final Class<? extends Entity> clazz;
    private final boolean spawnable;

    EntityType(@Nullable String name, @Nullable Class<? extends Entity> clazz, boolean spawnable) {
        this.name = name;
        this.clazz = clazz;
        this.spawnable = spawnable;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public NamespacedKey getKey() {
        if (name == null) {
            throw new IllegalArgumentException("EntityType doesn't have key! Is it UNKNOWN?");
        }
        return NamespacedKey.minecraft(name);
    }

    @Nullable
    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }

    public boolean isSpawnable() {
        return spawnable;
    }

    @Nullable
    public static EntityType fromName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        return NAME_MAP.get(name.toLowerCase(Locale.ROOT));
    }
}
