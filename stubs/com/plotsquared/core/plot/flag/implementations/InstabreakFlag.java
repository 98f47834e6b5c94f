// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot.flag.implementations;

import com.plotsquared.core.plot.flag.PlotFlag;

public class InstabreakFlag extends PlotFlag<Boolean, InstabreakFlag> {

    /**
     * The default: off.
     */
    public InstabreakFlag() {
        this(false);
    }

    public InstabreakFlag(boolean value) {
        super(value);
    }
}
