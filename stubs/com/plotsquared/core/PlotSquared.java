// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core;

import com.plotsquared.core.plot.world.DefaultPlotAreaManager;
import com.plotsquared.core.plot.world.PlotAreaManager;

public class PlotSquared {
    private static final PlotSquared instance = new PlotSquared();

    private final PlotAreaManager plotAreaManager = new DefaultPlotAreaManager();

    public static PlotSquared get() {
        return instance;
    }

    public PlotAreaManager getPlotAreaManager() {
        return plotAreaManager;
    }
}
