// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core;

public class PlotAPI {

    public PlotSquared getPlotSquared() {
        return PlotSquared.get();
    }
}
