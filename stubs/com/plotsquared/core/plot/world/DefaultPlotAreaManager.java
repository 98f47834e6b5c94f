// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.plotsquared.core.location.Location;
import com.plotsquared.core.plot.PlotArea;

/**
 * One plot area per world name.
 */
public class DefaultPlotAreaManager implements PlotAreaManager {
    private final Map<String, PlotArea> areas = new ConcurrentHashMap<>();

    public void addPlotArea(PlotArea area) {
        areas.put(area.getWorldName(), area);
    }

    @Override
    public boolean hasPlotArea(String world) {
        return areas.containsKey(world);
    }

    @Override
    public PlotArea getPlotArea(Location location) {
        return areas.get(location.getWorldName());
    }
}
