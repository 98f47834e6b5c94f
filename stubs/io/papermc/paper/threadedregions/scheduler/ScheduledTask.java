// Stand-in for the Paper/Folia API (server fork, compile-only: this plug-in reaches it only on Paper/Folia): only the members this plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {

    void cancel();

    boolean isCancelled();
}
