// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum EntityType implements Keyed {
    BLAZE("blaze", Blaze.class, true, true),
    CAVE_SPIDER("cave_spider", CaveSpider.class, true, true),
    CREEPER("creeper", Creeper.class, true, true),
    DROWNED("drowned", Drowned.class, true, true),
    ELDER_GUARDIAN("elder_guardian", ElderGuardian.class, true, true),
    ENDER_DRAGON("ender_dragon", EnderDragon.class, true, true),
    ENDERMAN("enderman", Enderman.class, true, true),
    ENDERMITE("endermite", Endermite.class, true, true),
    EVOKER("evoker", Evoker.class, true, true),
    GHAST("ghast", Ghast.class, true, true),
    GIANT("giant", Giant.class, true, true),
    GUARDIAN("guardian", Guardian.class, true, true),
    HUSK("husk", Husk.class, true, true),
    ILLUSIONER("illusioner", Illusioner.class, true, true),
    MAGMA_CUBE("magma_cube", MagmaCube.class, true, true),
    PHANTOM("phantom", Phantom.class, true, true),
    PILLAGER("pillager", Pillager.class, true, true),
    RAVAGER("ravager", Ravager.class, true, true),
    SHULKER("shulker", Shulker.class, true, true),
    SILVERFISH("silverfish", Silverfish.class, true, true),
    SKELETON("skeleton", Skeleton.class, true, true),
    SKELETON_HORSE("skeleton_horse", SkeletonHorse.class, true, true),
    SLIME("slime", Slime.class, true, true),
    SPIDER("spider", Spider.class, true, true),
    STRAY("stray", Stray.class, true, true),
    VEX("vex", Vex.class, true, true),
    VINDICATOR("vindicator", Vindicator.class, true, true),
    WITCH("witch", Witch.class, true, true),
    WITHER("wither", Wither.class, true, true),
    WITHER_SKELETON("wither_skeleton", WitherSkeleton.class, true, true),
    ZOMBIE("zombie", Zombie.class, true, true),
    ZOMBIE_HORSE("zombie_horse", ZombieHorse.class, true, true),
    ZOMBIE_VILLAGER("zombie_villager", ZombieVillager.class, true, true),
    PIGLIN("piglin", Piglin.class, true, true),
    PIGLIN_BRUTE("piglin_brute", PiglinBrute.class, true, true),
    ZOMBIFIED_PIGLIN("zombified_piglin", PigZombie.class, true, true),
    HOGLIN("hoglin", Hoglin.class, true, true),
    ZOGLIN("zoglin", Zoglin.class, true, true),
    WARDEN("warden", Warden.class, true, true),
    IRON_GOLEM("iron_golem", IronGolem.class, true, true),
    SNOWMAN("snow_golem", Snowman.class, true, true),
    BREEZE("breeze", Breeze.class, true, true),
    BAT("bat", Bat.class, true, true),
    CAT("cat", Cat.class, true, true),
    CHICKEN("chicken", Chicken.class, true, true),
    COD("cod", Cod.class, true, true),
    COW("cow", Cow.class, true, true),
    DOLPHIN("dolphin", Dolphin.class, true, true),
    DONKEY("donkey", Donkey.class, true, true),
    FOX("fox", Fox.class, true, true),
    HORSE("horse", Horse.class, true, true),
    LLAMA("llama", Llama.class, true, true),
    TRADER_LLAMA("trader_llama", TraderLlama.class, true, true),
    MULE("mule", Mule.class, true, true),
    MUSHROOM_COW("mooshroom", MushroomCow.class, true, true),
    OCELOT("ocelot", Ocelot.class, true, true),
    PANDA("panda", Panda.class, true, true),
    PARROT("parrot", Parrot.class, true, true),
    PIG("pig", Pig.class, true, true),
    POLAR_BEAR("polar_bear", PolarBear.class, true, true),
    PUFFERFISH("pufferfish", PufferFish.class, true, true),
    RABBIT("rabbit", Rabbit.class, true, true),
    SALMON("salmon", Salmon.class, true, true),
    SHEEP("sheep", Sheep.class, true, true),
    SQUID("squid", Squid.class, true, true),
    TROPICAL_FISH("tropical_fish", TropicalFish.class, true, true),
    TURTLE("turtle", Turtle.class, true, true),
    WOLF("wolf", Wolf.class, true, true),
    STRIDER("strider", Strider.class, true, true),
    BEE("bee", Bee.class, true, true),
    WANDERING_TRADER("wandering_trader", WanderingTrader.class, true, true),
    VILLAGER("villager", Villager.class, true, true),
    GOAT("goat", Goat.class, true, true),
    AXOLOTL("axolotl", Axolotl.class, true, true),
    GLOW_SQUID("glow_squid", GlowSquid.class, true, true),
    ALLAY("allay", Allay.class, true, true),
    FROG("frog", Frog.class, true, true),
    TADPOLE("tadpole", Tadpole.class, true, true),
    SNIFFER("sniffer", Sniffer.class, true, true),
    CAMEL("camel", Camel.class, true, true),
    DROPPED_ITEM("item", Item.class, false, false),
    EXPERIENCE_ORB("experience_orb", ExperienceOrb.class, false, true),
    PLAYER("player", Player.class, true, false),
    ARMOR_STAND("armor_stand", ArmorStand.class, true, true),
    ARROW("arrow", Entity.class, false, true),
    SHULKER_BULLET("shulker_bullet", Entity.class, false, true),
    SNOWBALL("snowball", Entity.class, false, true),
    FIREBALL("fireball", Entity.class, false, true),
    BOAT("boat", Entity.class, false, true),
    CHEST_BOAT("chest_boat", Entity.class, false, true),
    MINECART("minecart", Entity.class, false, true),
    FALLING_BLOCK("falling_block", Entity.class, false, false),
    PRIMED_TNT("tnt", Entity.class, false, true),
    ITEM_FRAME("item_frame", Entity.class, false, true),
    PAINTING("painting", Entity.class, false, true),
    AREA_EFFECT_CLOUD("area_effect_cloud", Entity.class, false, true),
    LIGHTNING("lightning_bolt", Entity.class, false, false),
    FISHING_HOOK("fishing_bobber", Entity.class, false, false),
    UNKNOWN(null, null, false, false);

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
    private final boolean alive;
    private final boolean spawnable;

    EntityType(@Nullable String name, @Nullable Class<? extends Entity> clazz, boolean alive, boolean spawnable) {
        this.name = name;
        this.clazz = clazz;
        this.alive = alive;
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

    public boolean isAlive() {
        return alive;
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
