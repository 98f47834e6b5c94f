// Stand-in for the PlotSquared API (plug-in, not served by any registry here): only the members this plug-in calls.
package com.plotsquared.core.plot.flag;

public abstract class PlotFlag<T, F extends PlotFlag<T, F>> {
    private final T value;

    protected PlotFlag(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }
}
