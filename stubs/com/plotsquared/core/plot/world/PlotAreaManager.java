// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot.world;

import com.plotsquared.core.location.Location;
import com.plotsquared.core.plot.PlotArea;

public interface PlotAreaManager {

    boolean hasPlotArea(String world);

    PlotArea getPlotArea(Location location);
}
