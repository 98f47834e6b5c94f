/*
 * Converts colors between hex strings and RGB values.
 */
package me.selsarel.upgradeablespawners.core.util2;

import org.bukkit.Color;

public class ColorUtils {

    public static Color hexToColor(String hex) {
        String colorStr = hex.replace("#", "");
        // Reads two hex digits per channel after stripping "#"; "#FF8000" gives r=255, g=128, b=0.
        int r = Integer.valueOf(colorStr.substring(0, 2), 16);
        int g = Integer.valueOf(colorStr.substring(2, 4), 16);
        int b = Integer.valueOf(colorStr.substring(4, 6), 16);
        return Color.fromRGB(r, g, b);
    }

    public static String colorToHex(java.awt.Color color) {
        String hex = Integer.toHexString(color.getRGB());
        hex = "#" + hex.substring(2);
        return hex;
    }
}
