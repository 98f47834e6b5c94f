// Stand-in for the Bukkit API (host program): only the members this plug-in calls.
package org.bukkit;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import standin.StandInBlockTag;

/**
 * The Bukkit tags take their values from the server's tag registry, but these stub tags match
 * Material names against fixed name patterns, so their contents can differ from a real server's.
 */
public interface Tag<T extends Keyed> extends Keyed {

    Tag<Material> SHULKER_BOXES = StandInBlockTag.of("shulker_boxes", name -> name.endsWith("SHULKER_BOX"));
    Tag<Material> FLOWERS = StandInBlockTag.of("flowers", name -> name.equals("DANDELION") || name.equals("POPPY")
            || name.equals("BLUE_ORCHID") || name.equals("ALLIUM") || name.equals("AZURE_BLUET") || name.endsWith("_TULIP")
            || name.equals("OXEYE_DAISY") || name.equals("CORNFLOWER") || name.equals("LILY_OF_THE_VALLEY")
            || name.equals("WITHER_ROSE") || name.equals("TORCHFLOWER") || name.equals("PINK_PETALS") || name.equals("SUNFLOWER")
            || name.equals("LILAC") || name.equals("ROSE_BUSH") || name.equals("PEONY") || name.equals("SPORE_BLOSSOM")
            || name.equals("FLOWERING_AZALEA") || name.equals("FLOWERING_AZALEA_LEAVES") || name.equals("MANGROVE_PROPAGULE")
            || name.equals("CHERRY_LEAVES"));
    Tag<Material> CROPS = StandInBlockTag.of("crops", name -> name.equals("WHEAT") || name.equals("CARROTS")
            || name.equals("POTATOES") || name.equals("BEETROOTS") || name.equals("MELON_STEM") || name.equals("PUMPKIN_STEM")
            || name.equals("TORCHFLOWER_CROP") || name.equals("PITCHER_CROP"));
    Tag<Material> SAPLINGS = StandInBlockTag.of("saplings", name -> (name.endsWith("_SAPLING") && !name.equals("BAMBOO_SAPLING"))
            || name.equals("AZALEA") || name.equals("FLOWERING_AZALEA") || name.equals("MANGROVE_PROPAGULE"));
    Tag<Material> CANDLES = StandInBlockTag.of("candles", name -> name.equals("CANDLE") || name.endsWith("_CANDLE"));
    Tag<Material> ICE = StandInBlockTag.of("ice", name -> name.equals("ICE") || name.equals("PACKED_ICE")
            || name.equals("BLUE_ICE") || name.equals("FROSTED_ICE"));
    Tag<Material> SNOW = StandInBlockTag.of("snow", name -> name.equals("SNOW") || name.equals("SNOW_BLOCK")
            || name.equals("POWDER_SNOW"));

    @NotNull
    Set<T> getValues();
}
