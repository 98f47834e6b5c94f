// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.plotsquared.core.location.Location;

/**
 * The plots of one world.
 */
public class PlotArea {
    private final String worldName;
    private final List<Plot> plots = new CopyOnWriteArrayList<>();

    public PlotArea(String worldName) {
        this.worldName = worldName;
    }

    public String getWorldName() {
        return worldName;
    }

    public void addPlot(Plot plot) {
        plots.add(plot);
    }

    public Plot getPlot(Location location) {
        for (Plot plot : plots) {
            if (plot.contains(location.getX(), location.getZ())) {
                return plot;
            }
        }
        return null;
    }
}
